/*
 * Shows the first tutorial screen. Tapping its image opens TeacheTwoActivity and finishes this
 * screen, so pressing back from the next screen does not return here.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.insai.R;

public class TeacheOneActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacheone);
		ImageView oneIv = (ImageView) findViewById(R.id.iv_one);
		oneIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeacheOneActivity.this,
						TeacheTwoActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
