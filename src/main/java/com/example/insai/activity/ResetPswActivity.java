/*
 * Drives the password-reset screen: the user enters a phone number, requests an SMS code, types a
 * new password and the code, then submits. sendSmsCode generates a four-digit code locally, keeps
 * it in verifyCode and posts it with the phone number, and smsCallback starts a 60-second
 * countdown on the send button. resetPassword runs validateInputs, which compares the typed code
 * with verifyCode, and posts the phone and new password to "/reg" with type "2". resetCallback
 * parses the reply and, on code 200, opens LoginActivity; unlike registration there is no loading
 * dialog and no confirmation field.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.insai.R;
import com.example.insai.bean.RegisterRequestJson;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.VerifyCodeTimer;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.xutils.common.Callback;

public class ResetPswActivity extends Activity implements View.OnClickListener {

	private Button sendCodeButton;
	private RelativeLayout sendCodeLayout;
	private EditText phoneEdit;
	private EditText pswEdit;
	private EditText codeEdit;
	private RelativeLayout registerLayout;
	private RelativeLayout backLayout;
	/**
	 * Null until sendSmsCode runs; validateInputs treats null as a wrong code, so a reset needs a
	 * code request first.
	 */
	private String verifyCode;//本地生成并随短信发送的验证码

	//短信验证码发送完成后的回调类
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

		//处理验证码发送结果
		public void handleSmsResult(String result) {
			CommonUtils.showShortToast("验证码发送成功");
			sendCodeLayout.setFocusable(false);
			//倒计时60s
			VerifyCodeTimer verifyCodeTimer = new VerifyCodeTimer(1000 * 60, 1000, sendCodeButton);
			// The timer gets a 60 000 ms total in 1000 ms steps and the send button to count down
			// on.
			verifyCodeTimer.start();
		}
	};

	//重置密码请求的回调类
	private Callback.CommonCallback<String> resetCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		//当前没有网络
		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// Only the no-network case is reported; other errors and cancellation show nothing,
			// and onFinished does nothing.
			if (!CommonUtils.isNetworkAvailable()){
				CommonUtils.showShortToast("当前没有网络,请检查网络设置");
			}
		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(String result) {
			handleResetResult(result);

		}

		//处理服务器返回结果
		public void handleResetResult(String result){
			//gson解析json
			RegisterRequestJson jsonBean = new Gson().fromJson(result, RegisterRequestJson.class);
			//打印服务器返回的状态码
			Log.i("code", jsonBean.getCode() + "");
			//打印服务器返回的状态
			Log.i("message", jsonBean.getMessage());
			// 200 is the only success code; anything else shows the server's message text as the
			// toast.
			if (jsonBean.getCode() == 200) {
				//重置密码成功
				Toast.makeText(ResetPswActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ResetPswActivity.this,LoginActivity.class);
				startActivity(intent);
				// finish closes this screen so Back from the login screen skips it; unlike
				// registration, the new password is not saved locally here.
				finish();
			}else {
				CommonUtils.showShortToast(jsonBean.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpsw);

		sendCodeButton = (Button) findViewById(R.id.tv_yanzhengma);
		sendCodeLayout = (RelativeLayout) findViewById(R.id.rl_yanzhengma);
		phoneEdit = (EditText) findViewById(R.id.et_phoneNum);
		// pswEdit is bound to the et_psw2 view id in this layout.
		pswEdit = (EditText) findViewById(R.id.et_psw2);
		codeEdit = (EditText) findViewById(R.id.et_yzm);
		registerLayout = (RelativeLayout) findViewById(R.id.rl_register);
		backLayout = (RelativeLayout) findViewById(R.id.rl_web_back);
		// The click listener sits on the layout around the send button, so onClick matches
		// rl_yanzhengma rather than tv_yanzhengma.
		sendCodeLayout.setOnClickListener(this);
		registerLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		//友盟事件统计
		MobclickAgent.onEvent(getApplicationContext(), "xiugaimima");

		//设置密码的焦点监听
		pswEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					//失去焦点
					if (pswEdit.getText().toString().trim().length() < 6) {
						// Warning only; validateInputs has no length check, so a shorter password
						// still passes.
						Toast.makeText(ResetPswActivity.this, "密码不能小于6个字符", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	//发送验证码请求
	private void sendSmsCode() {
		Random random = new SecureRandom();
		int a = random.nextInt(10);
		int b = random.nextInt(10);
		int c = random.nextInt(10);
		int d = random.nextInt(10);
		// Digits 0 to 9 concatenated as text keep leading zeros: 0, 4, 1, 8 give "0418", one of 10
		// 000 four-character codes.
		verifyCode = a+""+b+""+c+""+d;
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("phone",phoneEdit.getText().toString());
		params.put("msg",verifyCode);
		// verifyCode is overwritten before the reply arrives, so only the most recently requested
		// code will validate.
		HttpHelper.postSigned("/sendsms", params, smsCallback, CommonUtils.getDeviceId2());
	}

	//重置密码请求
	private void resetPassword(){
		if (validateInputs()){
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("phone",phoneEdit.getText().toString());
			params.put("pwd",pswEdit.getText().toString());
			// Same path as registration; "2" distinguishes a reset from sign-up's "1".
			params.put("type","2");
			// Phone and password are sent exactly as typed, while validation only tested trimmed
			// values for emptiness.
			HttpHelper.postSigned("/reg", params, resetCallback, CommonUtils.getDeviceId2());
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.rl_web_back:
				// The back control closes the screen without sending any request.
				finish();
				break;
			//发送验证码
			case R.id.rl_yanzhengma:
				// isEmpty tests the raw text, so only a completely blank field blocks the request.
				if (phoneEdit.getText().toString().isEmpty()) {
					CommonUtils.showShortToast("手机号不能为空");
				} else {
					sendSmsCode();
				}
				break;
			case R.id.rl_register:
				resetPassword();
				break;
		}
	}

	//aes加密
	private byte[] encryptAes(String content,String key) {
		byte[] encryptedPwd = null;
		try {
			//Select AES algorithm
			KeyGenerator kgen = KeyGenerator.getInstance("AES");

			kgen.init(128, new SecureRandom(key.getBytes()));
			//Generate a 128-bit key from the random source seeded with the given key
			SecretKey secretKey = kgen.generateKey();
			//Get the raw key bytes
			byte[] enCodeFormat = secretKey.getEncoded();

			SecretKeySpec keySpec = new SecretKeySpec(enCodeFormat, "AES");
			//初始化加密算法信息
			Cipher cipher = Cipher.getInstance("AES");
			byte[] byteContent = content.getBytes("utf-8");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			encryptedPwd = cipher.doFinal(byteContent);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return encryptedPwd;
	}

	private boolean validateInputs() {
		// The first failing check wins and shows its toast, in the order phone, password, code
		// presence, then code match; only the final branch returns true.
		boolean validate = false;
		if (phoneEdit.getText().toString().trim().equals("")) {
			Toast.makeText(ResetPswActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (pswEdit.getText().toString().trim().equals("")) {
			Toast.makeText(ResetPswActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (codeEdit.getText().toString().trim().equals("")) {
			Toast.makeText(ResetPswActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (verifyCode == null || !codeEdit.getText().toString().trim().equals(verifyCode.trim())) {
			Toast.makeText(ResetPswActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
		} else {
			validate = true;
		}
		return validate;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause so each visible stretch is tracked
		// once under "ResetPsw".
		MobclickAgent.onPageStart("ResetPsw");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResetPsw");
	}


}
