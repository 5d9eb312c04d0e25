/*
 * Page indicator that shows a white one-based counter instead of dots. setup stores the page count
 * and alignment, then setCurrent rewrites the text.
 */
package com.example.insai.ui.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.example.insai.ui.rollviewpager.PageIndicator;

public class TextHintView extends TextView implements PageIndicator {
    private int count;

    public TextHintView(Context context) {
        super(context);
    }

    public TextHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setup(int pageCount, int gravity) {
        count = pageCount;
        this.setTextColor(Color.WHITE);
        // Uses the same gravity codes as the dot indicators: 0 left, 1 centre, 2 right.
        switch (gravity) {
            case 0:
                this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 1:
                this.setGravity(Gravity.CENTER);
                break;
            case 2:
                this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
        }
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {

        // There is no range check: index 2 with count 5 shows 3/5, and any index is printed as
        // given plus one.
        this.setText((current + 1) + "/" + count);
    }
}
