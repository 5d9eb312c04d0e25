/*
 * Shows one summary card from the ActivityInfo passed in the launching Intent under
 * "activityInfo": a day value, a count with a 次 suffix and an H币 amount. The cancel image closes
 * the screen. Analytics page-start and page-end events for "MyState" are sent from onResume and
 * onPause.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.ActivityInfo;
import com.umeng.analytics.MobclickAgent;

public class MyStateActivity extends Activity {

	private TextView dayText;
	private TextView timesText;
	private TextView hcoinText;
	private ImageView cancelView;
	private ActivityInfo activityInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_state);
		dayText = (TextView) findViewById(R.id.tv_day);
		timesText = (TextView) findViewById(R.id.tv_cishu);
		hcoinText = (TextView) findViewById(R.id.tv_hb);
		cancelView = (ImageView) findViewById(R.id.iv_cancel);
		Intent intent = getIntent();
		// The extra must be present, because the setText calls below read from the object without
		// a null check.
		activityInfo = (ActivityInfo) intent.getSerializableExtra("activityInfo");
		// Appending "" turns the value into a String, so it is shown as text and never taken as a
		// resource id.
		dayText.setText(activityInfo.getDay()+"");
		timesText.setText(activityInfo.getNum()+"次");
		hcoinText.setText(activityInfo.getHcoin()+"H币");
		cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyState");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyState");
	}
}
