/*
 * Supplies ShapeHintView with solid-colour dots: each create method builds a new GradientDrawable
 * filled with one of the two colours given at construction, 8 dp square with a 4 dp corner radius.
 */
package com.example.insai.ui.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.example.insai.ui.rollviewpager.DimenUtils;

public class ColorHintView extends ShapeHintView {
    private int selectedColor ;
    private int  unselectedColor ;

    public ColorHintView(Context context, int selectedColor, int unSelectedColor) {
        super(context);
        this.selectedColor = selectedColor;
        this.unselectedColor = unSelectedColor;
    }

    @Override
    public Drawable createSelectedDrawable() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(selectedColor);
        // A radius of half the 8 dp side rounds the square fully, so the dot draws as a circle.
        gd.setCornerRadius((float) DimenUtils.dpToPx(getContext(), 4.0F));
        gd.setSize(DimenUtils.dpToPx(getContext(), 8.0F), DimenUtils.dpToPx(getContext(), 8.0F));
        return gd;
    }

    @Override
    public Drawable createUnselectedDrawable() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(unselectedColor);
        gd.setCornerRadius((float) DimenUtils.dpToPx(getContext(), 4.0F));
        gd.setSize(DimenUtils.dpToPx(getContext(), 8.0F), DimenUtils.dpToPx(getContext(), 8.0F));
        return gd;
    }
}
