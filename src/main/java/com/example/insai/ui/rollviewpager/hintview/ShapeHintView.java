/*
 * Base of the dot indicators: a horizontal LinearLayout holding one ImageView per page, with
 * backgrounds taken from the two drawables a subclass builds. setup must run before setCurrent,
 * since it creates the dots and drawables that setCurrent swaps. setCurrent then moves the
 * selected drawable from the previous dot to the new one.
 */
package com.example.insai.ui.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.insai.ui.rollviewpager.PageIndicator;

public abstract class ShapeHintView extends LinearLayout implements PageIndicator {
    private int count = 0;
    private ImageView[] dots;
    private int currentIndex = 0;
    /**
     * One instance of each drawable is shared as the background of every dot.
     */
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    public ShapeHintView(Context context) {
        super(context);
    }

    public ShapeHintView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public abstract Drawable createSelectedDrawable();


    public abstract Drawable createUnselectedDrawable();

    @Override
    public void setup(int pageCount, int gravity) {

        removeAllViews();
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity 0, 1 and 2 mean left, centre and right; any other value leaves the layout's
        // gravity as it was.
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
        count = pageCount;
        dots = new ImageView[pageCount];
        selectedDrawable = createSelectedDrawable();
        unselectedDrawable = createUnselectedDrawable();

        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, ten on each side, so neighbouring dots sit twenty pixels
            // apart.
            params.setMargins(10, 0, 10, 0);
            dots[i].setLayoutParams(params);
            dots[i].setBackgroundDrawable(unselectedDrawable);
            this.addView(dots[i]);
        }
        // Reset first, because an index left from a longer earlier page count would fall outside
        // the new dots array.
        currentIndex = 0;
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {

        // Out-of-range indexes are ignored, which covers every index when there are no pages.
        if (current < 0 || current > count - 1) {
            return;
        }

        dots[currentIndex].setBackgroundDrawable(unselectedDrawable);
        dots[current].setBackgroundDrawable(selectedDrawable);
        currentIndex = current;
    }
}
