/*
 * Supplies ShapeHintView with dots drawn from two drawable resources, one for the selected page
 * and one for the rest. When size is positive, toBitmap rasterises each resource and scaleDrawable
 * resamples it into a size-by-size bitmap. Otherwise the resource drawable is returned as loaded.
 * ShapeHintView.setup calls each create method once per setup.
 */
package com.example.insai.ui.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.example.insai.ui.rollviewpager.DimenUtils;

public class DrawableHintView extends ShapeHintView {
    private int selectedRes;
    private int  unselectedRes;
    /**
     * Target edge in pixels for both axes; it defaults to 32 dp, and zero or a negative value
     * skips scaling.
     */
    private int size;


    public DrawableHintView(Context context, @DrawableRes int selectedRes, @DrawableRes int  unselectedRes) {
        this(context, selectedRes, unselectedRes, DimenUtils.dpToPx(context, 32.0F));
    }

    /**
     * Takes size already in pixels, unlike the dp value that the shorter constructor converts.
     */
    public DrawableHintView(Context context, @DrawableRes int selectedRes, @DrawableRes int  unselectedRes, int size) {
        super(context);
        this.selectedRes = selectedRes;
        this.unselectedRes = unselectedRes;
        this.size = size;
    }

    @Override
    public Drawable createSelectedDrawable() {
        Drawable temp = getContext().getResources().getDrawable(selectedRes);
        if (size > 0) {
            return  scaleDrawable(temp, size, size);
        } else {
            return temp;
        }
    }

    @Override
    public Drawable createUnselectedDrawable() {

        Drawable temp = getContext().getResources().getDrawable(unselectedRes);

        if (size > 0) {
            return  scaleDrawable(temp, size, size);
        } else {
            return temp;
        }
    }


    /**
     * Scale factors map the intrinsic size onto w by h. For example, 64x64 scaled to 32 gives 0.5
     * on each axis. A shape or colour with no intrinsic size is drawn at w by h.
     */
    private Drawable scaleDrawable(Drawable drawable, int w, int h) {
        // Falls back to w and h when there is no intrinsic size. This matches the size toBitmap
        // uses, because both callers pass size for w and h.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        Bitmap oldbmp = toBitmap(drawable);
        Matrix matrix = new Matrix();

        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        // The crop covers the whole width-by-height source, so the matrix alone yields a w-by-h
        // bitmap, with filtering smoothing the resample.
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(null, newbmp);
    }


    /**
     * Renders the drawable at its intrinsic size into a new bitmap, or at the hint's size when it
     * has none.
     */
    private Bitmap toBitmap(Drawable drawable) {

        int intrinsicWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int intrinsicHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        // Drawables that are not fully opaque need the alpha channel of ARGB_8888; opaque ones use
        // the smaller RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

}
