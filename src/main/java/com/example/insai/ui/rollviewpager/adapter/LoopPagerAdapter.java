/*
 * Serves a RollPagerView its pages in an endless loop. Subclasses give the view for a real index,
 * and the adapter maps each virtual position onto that index. It adds and removes the page views
 * itself, tells the pager the real current index, and re-runs the pager's setup when the data
 * changes.
 */
package com.example.insai.ui.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.insai.ui.rollviewpager.RollPagerView;

/**
 * 循环页面适配器：多于一页时页数近乎无限，第position页显示第position % getRealCount()张
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
	/**
	 * The owning pager: it receives the real current index and is set up again on every data
	 * change.
	 */
	private RollPagerView viewPager;

	public LoopPagerAdapter(RollPagerView viewPager) {
		this.viewPager = viewPager;
	}

	public abstract View getView(ViewGroup container, int position);

	protected abstract int getRealCount();

	@Override
	public int getCount() {
		// With one page or none the real count is used, so a single page does not scroll; two or
		// more pages give Integer.MAX_VALUE virtual positions.
		return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Only reached when getCount is above zero, so the modulo never divides by zero; with 3
		// real pages, position 7 shows page 7 % 3 = 1. The view itself is returned as the page
		// key, and isViewFromObject compares it by identity.
		View view = getView(container, position % getRealCount());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (getRealCount() > 0) {
			// Passes the real index, so the pager sees 0 to realCount - 1 rather than the virtual
			// position.
			viewPager.setCurrent(position % getRealCount());
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs the pager's setup with the new real count after the base class has told the
		// ViewPager to refresh.
		viewPager.setup(getRealCount());
	}
}
