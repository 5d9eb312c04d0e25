/*
 * Supplies a RollPagerView with a looping pager of full-size, center-cropped images taken from a
 * fixed drawable list; getRealCount reports how many there are.
 */
package com.example.insai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.insai.R;
import com.example.insai.ui.rollviewpager.RollPagerView;
import com.example.insai.ui.rollviewpager.adapter.LoopPagerAdapter;

public class PointLoopAdapter extends LoopPagerAdapter {
    private int[] imgs = {
            R.drawable.image_paiming,
            R.drawable.image_jifen,

    };
    public PointLoopAdapter(RollPagerView viewPager) {
        super(viewPager);

    }


    @Override
    public View getView(ViewGroup container, int position) {
        // A fresh ImageView is built on every call.
        ImageView view = new ImageView(container.getContext());
        // position indexes imgs directly, so it must be below getRealCount(), that is 0 or 1.
        view.setImageResource(imgs[position]);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected int getRealCount() {
        return imgs.length;
    }

}
