/*
 * Shows the calendar layout and does nothing beyond inflating it.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.insai.R;

/**
 * 日历界面<br>
 */
public class CalendarActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
	}
	
	
}
