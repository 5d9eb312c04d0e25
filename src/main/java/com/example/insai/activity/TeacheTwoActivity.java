/*
 * Shows the second teaching screen; tapping its image opens TeacheThreeActivity.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.insai.R;

/**
 * 教学界面2
 */
public class TeacheTwoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_teachtwo);
		ImageView twoIv = (ImageView) findViewById(R.id.iv_two);
		
		twoIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(TeacheTwoActivity.this,TeacheThreeActivity.class);
				
				startActivity(intent);
				// Finishing right after starting the next screen takes this one off the back
				// stack, so Back from the third screen does not return here.
				finish();
			}
		});
	}

}
