/*
 * Runs the sign-up screen: the user types a phone number, asks for an SMS code, enters a password
 * twice and the code, then submits. sendSmsCode builds a four-digit code locally, keeps it in
 * smsCode and posts it with the phone number, and smsCallback then starts a 60-second countdown on
 * the send button. register shows a loading dialog, runs validateInputs, which compares the typed
 * code with smsCode, and posts the account to "/reg". registerCallback parses the reply and, on
 * code 200, stores the credentials and moves to LoginActivity, so a successful code request must
 * come before registration can pass.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.insai.R;
import com.example.insai.bean.RegisterRequestJson;
import com.example.insai.ui.LoadingDialog;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.example.insai.utils.VerifyCodeTimer;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.x;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private Button sendCodeButton;
	private RelativeLayout sendCodeLayout;
	private EditText phoneEdit;
	private EditText pswEdit;
	private EditText pswConfirmEdit;
	private EditText codeEdit;
	private RelativeLayout registerLayout;
	private TextView loginText;
	/**
	 * Set when the send-code button is clicked; register reads phoneEdit again rather than this
	 * field.
	 */
	private String phone;

	/**
	 * Stays null until sendSmsCode runs, so both the focus check and validateInputs report a code
	 * typed before any request as wrong; each new request replaces it.
	 */
	private String smsCode;//本地生成并随短信发送的验证码
	/**
	 * A new instance is created by every register call, and the callbacks dismiss whichever
	 * instance is current.
	 */
	private LoadingDialog loadingDialog;//注册中的loading框

	//验证码发送完成后的回调类
	private Callback.CommonCallback<String> smsCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {

		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(String result) {
			handleSmsResult(result);
		}

		//处理验证码发送后返回的结果
		public void handleSmsResult(String result) {
			Log.i("smsResult", result);
			CommonUtils.showShortToast("发送成功");
			sendCodeLayout.setFocusable(false);
			//倒计时60s开始
			VerifyCodeTimer verifyCodeTimer = new VerifyCodeTimer(1000 * 60, 1000, sendCodeButton);
			// The timer gets a 60 000 ms total, a 1000 ms step and the button, which gives 60
			// one-second ticks.
			verifyCodeTimer.start();
		}
	};

	//注册请求完成后的回调类
	private Callback.CommonCallback<String> registerCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			loadingDialog.dismiss();
		}

		//注册失败时和当前没有网络
		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// Only the no-network case gets a message here; other failures show nothing, and the
			// dialog is still closed in onFinished.
			if(!CommonUtils.isNetworkAvailable()) {
				loadingDialog.dismiss();
				CommonUtils.showShortToast("当前没有网络,请检查网络设置");
			}
		}

		@Override
		public void onFinished() {
			// Runs after success, error or cancel, so the dialog is dismissed on every outcome
			// even when onError skipped it.
			loadingDialog.dismiss();
		}

		@Override
		public void onSuccess(String result) {
			handleResponse(result);
		}

		//处理服务器返回结果
		public void handleResponse(String result){
			//用Gson把返回的json转化为bean类
			RegisterRequestJson jsonBean = new Gson().fromJson(result, RegisterRequestJson.class);
			// fromJson throws if the reply is not valid JSON, so the logging and checks below run
			// only on a parsed body.
			Log.i("code", jsonBean.getCode() + "");//打印服务器返回的状态码
			Log.i("message", jsonBean.getMessage());//打印服务器返回的状态
			// 200 is the only code treated as success; any other code shows the server's message
			// text as the toast.
			if (jsonBean.getCode() == 200) {
				//注册成功，友盟计数加一
				MobclickAgent.onEvent(getApplicationContext(), "zhuce");
				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				loadingDialog.dismiss();
				// Phone and password are stored untrimmed, exactly as typed, under the keys
				// "userPhone" and "userPsw".
				PreferenceUtils.putValue(x.app(),"userPhone",phoneEdit.getText().toString());//保存手机号
				PreferenceUtils.putValue(x.app(),"userPsw",pswEdit.getText().toString());//保存密码
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				// finish removes the sign-up screen, so Back from the login screen does not return
				// to it.
				finish();
			}else {
				//注册失败
				CommonUtils.showShortToast(jsonBean.getMessage());
				loadingDialog.dismiss();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		//初始化页面控件
		initViews();
	}

	private void initViews() {
		sendCodeButton = (Button) findViewById(R.id.tv_yanzhengma);
		sendCodeLayout = (RelativeLayout) findViewById(R.id.rl_yanzhengma);
		phoneEdit = (EditText) findViewById(R.id.et_phoneNum);
		pswEdit = (EditText) findViewById(R.id.et_psw);
		pswConfirmEdit = (EditText) findViewById(R.id.et_psw2);
		codeEdit = (EditText) findViewById(R.id.et_yzm);
		registerLayout = (RelativeLayout) findViewById(R.id.rl_register);
		loginText = (TextView) findViewById(R.id.tv_login);


		//输入框焦点监听，当编辑框失去焦点时自动校验用户名，密码，验证码
		//设置用户名的焦点监听
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Lengths are measured after trimming: "12345" (5) or a 17-character entry
					// triggers the toast, while 6 to 16 characters pass; this only warns and does
					// not block submission.
					if (phoneEdit.getText().toString().trim().length() < 6 || phoneEdit.getText().toString().trim().length() > 16) {
						Toast.makeText(RegisterActivity.this, "用户名请控制在6~16个字符之间", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		//设置密码的焦点监听
		pswEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Warning only; validateInputs does not recheck the length, so a
					// five-character password can still be submitted.
					if (pswEdit.getText().toString().trim().length() < 6) {
						Toast.makeText(RegisterActivity.this, "密码不能小于6个字符", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		//设置密码确认框的焦点监听
		pswConfirmEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!pswConfirmEdit.getText().toString().trim().equals(pswEdit.getText().toString().trim())) {
						Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		//设置验证码输入框的焦点监听
		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// A code typed before any send request meets a null smsCode and is reported
					// wrong instead of throwing.
					if (smsCode == null || !codeEdit.getText().toString().trim().equals(smsCode.trim())) {
						Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this, "验证码正确", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		//设置点击事件监听
		sendCodeButton.setOnClickListener(this);
		// The send, register and login views share this activity's onClick, which tells them apart
		// by view id.
		registerLayout.setOnClickListener(this);
		loginText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			//发送验证码
			case R.id.tv_yanzhengma:
				// isEmpty tests the raw text, so only a completely blank field is rejected; spaces
				// count as content.
				phone = phoneEdit.getText().toString();//先获取用户输入的手机号
				if(phone.isEmpty()){
					CommonUtils.showShortToast("手机号不能为空");
				}else{
					//手机号不为空则发送验证码
					sendSmsCode();
				}

				break;
			//注册
			case R.id.rl_register:
				//3秒内禁止点击
				registerLayout.setEnabled(false);
				// The view is disabled before register runs, and this Handler, made on the main
				// thread, re-enables it 3000 ms later, so repeated taps in that window deliver no
				// clicks.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						registerLayout.setEnabled(true);
					}
				}, 3000);

				register();
				break;
			//跳转到登录页面
			case R.id.tv_login:
				Intent intent = new Intent(this,LoginActivity.class);
				// Concatenating with "" turns the Editable into a String; this screen is not
				// finished, so Back returns here.
				String phoneNumber = phoneEdit.getText()+"";
				intent.putExtra("phone", phoneNumber);
				startActivity(intent);
				break;

		}
	}

	/**
	 *注册请求
	 */
	private void register() {
		//显示加载框
		loadingDialog = new LoadingDialog(RegisterActivity.this,"注册中...");
		// The dialog appears before validation; every branch of validateInputs, including the
		// passing one, dismisses it before any request is posted.
		loadingDialog.show();
		//校验用户输入的用户名，密码，验证码是否合法
		if (validateInputs()){
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("phone",phoneEdit.getText().toString());
			params.put("pwd",pswEdit.getText().toString());
			// Type "1" marks a sign-up; ResetPswActivity posts to the same "/reg" path with "2".
			params.put("type","1");
			// The password is sent as typed, untrimmed, though validation compared trimmed values.
			HttpHelper.postSigned("/reg", params, registerCallback, CommonUtils.getDeviceId2());
		}
	}

	/**
	 *发送短信验证码
	 */
	private void sendSmsCode() {
		// Each nextInt(10) yields 0 to 9, and concatenating through "" keeps leading zeros, so
		// digits 0, 7, 3, 9 give "0739" and every code is exactly four characters, one of 10 000.
		Random random = new SecureRandom();//随机数生成器
		int a = random.nextInt(10);
		int b = random.nextInt(10);
		int c = random.nextInt(10);
		int d = random.nextInt(10);
		smsCode = a+""+b+""+c+""+d;//4位验证码字符串
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("phone",phoneEdit.getText().toString());
		params.put("msg",smsCode);
		// smsCode is replaced before the reply arrives, so a code from an earlier SMS stops
		// matching as soon as a new one is requested.
		HttpHelper.postSigned("/sendsms", params, smsCallback, CommonUtils.getDeviceId2());
	}

	/**
	 * 校验用户输入的用户名，密码，验证码是否合法
	 */
	private boolean validateInputs() {
		// Checks run in a fixed order and stop at the first failure; for example, an empty phone
		// hides a password mismatch, and only the last branch sets true.
		boolean validate = false;
		if (phoneEdit.getText().toString().trim().equals("")) {
			loadingDialog.dismiss();
			Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (pswEdit.getText().toString().trim().equals("")) {
			loadingDialog.dismiss();
			Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if (!pswConfirmEdit.getText().toString().trim().equals(pswEdit.getText().toString().trim())) {
			loadingDialog.dismiss();
			Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		}else if (codeEdit.getText().toString().trim().equals("")) {
			loadingDialog.dismiss();
			Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		}else if (smsCode == null || !codeEdit.getText().toString().trim().equals(smsCode.trim())) {
			loadingDialog.dismiss();
			Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
		}else {
			loadingDialog.dismiss();
			validate = true;
		}
		return validate;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause so each visible stretch is tracked
		// once under "Register".
		MobclickAgent.onPageStart("Register");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Register");
	}


}
