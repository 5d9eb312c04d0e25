/*
 * Collects an enterprise ID and a unit name, requires both to be non-blank after trimming, and
 * returns them to the caller in the result Intent under the keys aid and cname.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.insai.R;

/**
 * 填写企业ID和单位名称，以结果码3返回设置页面
 */
public class AddIDActivity extends Activity implements View.OnClickListener {

	private EditText idEdit;
	private EditText nameEdit;
	private RelativeLayout sureLayout;
	private RelativeLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_id);
		idEdit = (EditText) findViewById(R.id.et_id);
		nameEdit = (EditText) findViewById(R.id.et_cname);
		sureLayout = (RelativeLayout) findViewById(R.id.rl_sure);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		sureLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.rl_sure:
				String aid = idEdit.getText().toString().trim();
				String cname = nameEdit.getText().toString().trim();
				// The ID is checked first, so when both fields are blank only the ID toast
				// appears.
				if (aid.equals("")) {
					Toast.makeText(AddIDActivity.this, "企业ID不能为空", Toast.LENGTH_SHORT).show();
				} else if (cname.equals("")) {
					Toast.makeText(AddIDActivity.this, "单位名称不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Intent data = new Intent();
					data.putExtra("aid", aid);
					data.putExtra("cname", cname);
					// Result code 3 is used rather than RESULT_OK, so the caller must match on 3
					// to read the extras. Backing out finishes without setResult, so the caller
					// then gets RESULT_CANCELED.
					setResult(3, data);
					finish();
				}
				break;
		}
	}

}
