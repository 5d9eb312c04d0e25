/*
 * Base Activity whose layout setter also colours the status bar.
 */
package com.example.insai.ui;

import android.app.Activity;

import com.example.insai.R;
import com.example.insai.utils.StatusBarUtils;

/**
 * 带标题栏颜色状态栏的Activity基类：布局设置后，状态栏染成与标题栏相同的header_bg
 */
public class BaseActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Only the int overload is overridden, so setContentView(View) leaves the status bar
		// untinted.
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.header_bg));
	}
}
