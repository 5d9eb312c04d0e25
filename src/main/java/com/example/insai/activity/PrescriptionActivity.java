/*
 * Shows the static activity_prescription layout; it loads no data and sets no listeners.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.insai.R;

public class PrescriptionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prescription);

	}

}
