/*
 * Shows the activity_usehb layout and has no other behavior.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.insai.R;

/**
 * 使用红包
 */
public class UseHbActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usehb);
	}
}
