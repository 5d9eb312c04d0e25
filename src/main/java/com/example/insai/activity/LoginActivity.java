/*
 * Handles phone-and-password login. login() checks both fields and posts them to /login, and
 * loginCallback handles the reply. On code 200 it stores the token, timeout, registration time and
 * user id through PreferenceUtils, then restarts MainActivity as the only activity in a fresh
 * task; any other code shows the server message. Links open registration and password reset, and
 * onResume and onPause bracket the page for MobclickAgent.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.insai.R;
import com.example.insai.userresult.UserInfo;
import com.example.insai.userresult.UserJsonInfo;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backLayout;
	private EditText phoneEdit;
	private EditText pswEdit;
	private RelativeLayout loginLayout;
	private TextView registerText;
	private TextView forgetText;

	//登录请求完成后的回调类
	private Callback.CommonCallback<String> loginCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// Only an offline device produces feedback; other failures leave the form unchanged
			// and show no message.
			if (!CommonUtils.isNetworkAvailable()) {
				CommonUtils.showShortToast("当前没有网络,请检查网络设置");
			}
		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(String result) {
			handleResponse(result);
		}

		//处理服务器返回结果
		public void handleResponse(String result) {
			// Gson maps the reply onto UserJsonInfo, and a body that is not valid JSON throws here
			// inside the callback.
			UserJsonInfo jsonBean = new Gson().fromJson(result, UserJsonInfo.class);
			Log.i("code", jsonBean.getCode() + "");
			if (jsonBean.getCode() == 200) {
				UserInfo userInfo = jsonBean.getUserInfo();
				// All four values are written before MainActivity is started, so they are already
				// in place when it opens.
				PreferenceUtils.putValue(x.app(), "token", userInfo.getToken());
				PreferenceUtils.putValue(x.app(), "tokenOut", userInfo.getTimeout());
				PreferenceUtils.putValue(x.app(), "registertime", userInfo.getRegistertime());
				// The id is stored as a String by concatenating it with an empty string, so
				// readers must fetch it as a string.
				PreferenceUtils.putValue(x.app(), "userId", userInfo.getId() + "");
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				//回到首页，任务中只留一个首页
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				// CLEAR_TASK only takes effect together with NEW_TASK. Combined, they remove this
				// login screen and everything beneath it, so pressing back from MainActivity
				// leaves the app instead of returning here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			} else {
				CommonUtils.showShortToast(jsonBean.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		phoneEdit = (EditText) findViewById(R.id.et_phoneNum);
		pswEdit = (EditText) findViewById(R.id.et_psw);
		loginLayout = (RelativeLayout) findViewById(R.id.rl_login);
		registerText = (TextView) findViewById(R.id.tv_register);
		forgetText = (TextView) findViewById(R.id.tv_forget);

		//注册页面带过来的手机号；没有时填入注册成功或绑定手机时保存的手机号和密码
		String phone = getIntent().getStringExtra("phone");
		// When the extra is present the password field is left empty; saved credentials are filled
		// in only when it is absent.
		if (phone != null) {
			phoneEdit.setText(phone);
		} else {
			phoneEdit.setText(PreferenceUtils.getString2(x.app(), "userPhone"));
			pswEdit.setText(PreferenceUtils.getString2(x.app(), "userPsw"));
		}

		backLayout.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		registerText.setOnClickListener(this);
		forgetText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_back:
				finish();
				break;
			//登录
			case R.id.rl_login:
				login();
				break;
			//跳转到注册页面
			case R.id.tv_register:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			//跳转到忘记密码页面
			case R.id.tv_forget:
				startActivity(new Intent(this, ResetPswActivity.class));
				break;
		}
	}

	/**
	 * 登录请求
	 */
	private void login() {
		if (phoneEdit.getText().toString().trim().equals("")) {
			Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (pswEdit.getText().toString().trim().equals("")) {
			Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// Emptiness is tested on trimmed text, but the untrimmed text is sent, so spaces
			// around the phone number or password reach the server.
			params.put("phone", phoneEdit.getText().toString());
			params.put("pwd", pswEdit.getText().toString());
			HttpHelper.postSigned("/login", params, loginCallback, CommonUtils.getDeviceId2());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause so the two calls pair
		// up.
		MobclickAgent.onPageStart("Login");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Login");
	}
}
