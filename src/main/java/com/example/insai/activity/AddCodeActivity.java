/*
 * Lets the user enter an invitation code and posts it to /joinactivity; the shared joinCallback
 * parses the reply and closes the screen only when the code is 200. Every reply's message is shown
 * as a toast, so server rejections reach the user as sent.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.insai.R;
import com.example.insai.bean.RegisterRequestJson;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 添加邀请码：通过邀请码参加对应的活动
 */
public class AddCodeActivity extends Activity implements View.OnClickListener {

	private EditText codeEdit;
	private RelativeLayout sureLayout;
	private RelativeLayout backLayout;

	//参加活动请求回调
	private Callback.CommonCallback<String> joinCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// Feedback is given only when the device is offline; other failures end silently and
			// leave the screen open so the user can retry.
			if (!CommonUtils.isNetworkAvailable()) {
				CommonUtils.showShortToast("当前没有网络,请检查网络设置");
			}
		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(String result) {
			// Parsed as RegisterRequestJson because only Code and Message are read here.
			RegisterRequestJson jsonBean = new Gson().fromJson(result, RegisterRequestJson.class);
			CommonUtils.showShortToast(jsonBean.getMessage());
			if (jsonBean.getCode() == 200) {
				//回到积分页，活动列表在onResume中重新加载
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_code);
		codeEdit = (EditText) findViewById(R.id.et_code);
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
				// Whitespace-only input counts as empty, and the trimmed value is what gets sent,
				// so leading or trailing spaces never reach the server.
				if (codeEdit.getText().toString().trim().equals("")) {
					Toast.makeText(AddCodeActivity.this, "邀请码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("code", codeEdit.getText().toString().trim());
					// The request is asynchronous, and its outcome is handled later in
					// joinCallback rather than here.
					HttpHelper.postSigned("/joinactivity", params, joinCallback, CommonUtils.getDeviceId2());
				}
				break;
		}
	}

}
