/*
 * Shows the app's label and installed version name under a back bar that closes the screen.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;

/**
 * 关于我们界面：应用名称和版本号
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView nameText = (TextView) findViewById(R.id.tv_about_name);
		TextView versionText = (TextView) findViewById(R.id.tv_about_version);
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		PackageManager pm = getPackageManager();
		// The label comes from the application info, so it follows whatever the manifest declares
		// rather than a fixed string.
		nameText.setText(getApplicationInfo().loadLabel(pm));
		try {
			versionText.setText("版本号：" + pm.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
