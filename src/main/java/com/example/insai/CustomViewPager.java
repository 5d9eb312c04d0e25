/*
 * A plain ViewPager subclass with no added behavior; both constructors pass straight through, and
 * the two-argument one is the one used when it is inflated from XML.
 */
package com.example.insai;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 跟做运动页面的ViewPager（布局activity_sprot_details）
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
