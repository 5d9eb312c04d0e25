/*
 * Shows the third tutorial screen, which closes itself when its image is tapped and returns to the
 * activity beneath it in the task.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.insai.R;

public class TeacheThreeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachthree);
		ImageView threeIv = (ImageView) findViewById(R.id.iv_three);
		threeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
