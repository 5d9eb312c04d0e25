/*
 * RelativeLayout hosting a full-size ViewPager, with a 24 dp ColorHintView overlaid along the
 * bottom as its PageIndicator. Callers set a LoopPagerAdapter, call setup with the real page
 * count, and report each real position through setCurrent. The view does not listen to page
 * changes itself.
 */
package com.example.insai.ui.rollviewpager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.insai.ui.rollviewpager.adapter.LoopPagerAdapter;
import com.example.insai.ui.rollviewpager.hintview.ColorHintView;

/**
 * 循环轮播图：一个ViewPager，底部居中一排页码圆点
 */
public class RollPagerView extends RelativeLayout {
	private ViewPager viewPager;
	private PageIndicator hintView;

	public RollPagerView(Context context) {
		this(context, null);
	}

	public RollPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		// A generated id gives the ViewPager a view id so its state can be saved and restored.
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ColorHintView hint = new ColorHintView(context, Color.WHITE, Color.parseColor("#80FFFFFF"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 24));
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(hint, params);
		hintView = hint;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setAdapter(LoopPagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 按真实页数重建圆点；多于一页时从中间一轮的第一页开始，两个方向都能一直滑
	 */
	public void setup(int realCount) {
		hintView.setup(realCount, 1);
		if (realCount > 1) {
			int middle = Integer.MAX_VALUE / 2;
			// Starts at a multiple of realCount near the middle, so the position maps to real page
			// 0. With 3 pages, middle is 1073741823, which is already 0 mod 3, so it is used
			// unchanged. With one page or none, the current item is left as it is.
			viewPager.setCurrentItem(middle - middle % realCount, false);
		}
	}

	public void setCurrent(int realPosition) {
		hintView.setCurrent(realPosition);
	}
}
