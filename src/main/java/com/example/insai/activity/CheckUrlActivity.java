/*
 * Lets the user edit the server address stored under the "ChangeUrl" preference. On open, a saved
 * non-empty value is put in the field. Confirm saves whatever the field holds, even an empty
 * string, and closes the screen.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.utils.PreferenceUtils;

import org.xutils.x;

public class CheckUrlActivity extends Activity {
	private EditText urlInput;
	private TextView confirmButton, resetButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkurl);
		urlInput = (EditText) findViewById(R.id.et_url);
		confirmButton = (TextView) findViewById(R.id.tv_url_sure);
		resetButton = (TextView) findViewById(R.id.tv_url_change);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String address = urlInput.getText().toString();
				PreferenceUtils.putValue(x.app(), "ChangeUrl",address);
				finish();
			}
		});
		
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset only fills the field with the built-in default; nothing is saved until
				// confirm is tapped.
				urlInput.setText("https://8h.service.example/api");
			}
		});
		
		// A null or empty stored value leaves the field as the layout defines it.
		String savedAddress = PreferenceUtils.getString2(x.app(), "ChangeUrl");
		if(savedAddress !=null && !"".equals(savedAddress)){
			urlInput.setText(savedAddress);
		}
	}

}
