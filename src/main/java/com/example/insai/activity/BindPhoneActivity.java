/*
 * Binds a phone number and password to the current account. Tapping the code area builds a random
 * four-digit code on the device, keeps it in expectedCode, and posts it with the phone number to
 * /sendsms; a successful send starts a 60-second countdown on the send button. Tapping confirm
 * runs validateInputs, which compares the typed code with expectedCode, and only then posts phone
 * and password to /bindphone. A response code of 200 saves the phone under "userPhone" and opens
 * SettingActivity. The two callback fields handle the answers to these requests.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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

public class BindPhoneActivity extends Activity implements View.OnClickListener {

    private EditText phoneInput, passwordInput, codeInput;
    private Button sendCodeButton;
    private RelativeLayout codeLayout, registerLayout, backLayout;
    /**
     * expectedCode stays null until a code has been requested, and validation then fails with the
     * wrong-code message.
     */
    private String expectedCode, token;

    /**
     * Only success is handled here; an error or a cancel leaves the screen unchanged with no
     * message.
     */
    private Callback.CommonCallback<String> sendCodeCallback = new Callback.CommonCallback<String>() {

        @Override
        public void onError(Throwable arg0, boolean arg1) {

        }

        @Override
        public void onCancelled(Callback.CancelledException arg0) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(String arg0) {
            CommonUtils.showShortToast("验证码发送成功");
            // Makes the code area non-focusable once a code has been sent, and the countdown timer
            // gets the send button.
            codeLayout.setFocusable(false);
            // 倒计时,参数分别为总时间,间隔时间,设置按钮
            new VerifyCodeTimer(60 * 1000, 1 * 1000, sendCodeButton).start();
        }

    };
    private Callback.CommonCallback<String> bindCallback = new Callback.CommonCallback<String>() {

        // A message appears only when no network is available; other request failures show
        // nothing.
        @Override
        public void onError(Throwable arg0, boolean arg1) {
            if (!CommonUtils.isNetworkAvailable()) {
                CommonUtils.showShortToast("当前没有网络,请检查网络设置");
            }

        }

        @Override
        public void onCancelled(Callback.CancelledException arg0) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(String arg0) {
            Gson g = new Gson();
            // The response is parsed into RegisterRequestJson, and its code field alone decides
            // success (200) or failure, where the server's message is shown.
            RegisterRequestJson registerJson = g.fromJson(arg0, RegisterRequestJson.class);
            Log.i("code", registerJson.getCode() + "");
            Log.i("message", registerJson.getMessage());
            if (registerJson.getCode() == 200) {
                CommonUtils.showShortToast("手机绑定成功");
                // The phone is saved in app-wide preferences before the screen changes, so later
                // screens can read "userPhone".
                PreferenceUtils.putValue(x.app(), "userPhone", phoneInput.getText().toString());
                Intent intent = new Intent(BindPhoneActivity.this, SettingActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so backing out of settings
                // does not return here.
                finish();
            } else {
                CommonUtils.showShortToast(registerJson.getMessage());
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        sendCodeButton = (Button) findViewById(R.id.tv_yanzhengma);
        phoneInput = (EditText) findViewById(R.id.et_phoneNum);
        passwordInput = (EditText) findViewById(R.id.et_psw2);
        codeInput = (EditText) findViewById(R.id.et_yzm);
        codeLayout = (RelativeLayout) findViewById(R.id.rl_yanzhengma);
        registerLayout = (RelativeLayout) findViewById(R.id.rl_register);
        backLayout = (RelativeLayout) findViewById(R.id.rl_web_back);
        codeLayout.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        MobclickAgent.onEvent(getApplicationContext(), "xiugaimima");
        // The six-character rule only shows a warning when the field loses focus; validateInputs
        // does not check length, so a shorter password can still be submitted.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (passwordInput.getText().toString().trim().length() < 6) {
                        Toast.makeText(BindPhoneActivity.this, "密码不能小于6个字符", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_web_back:
                finish();
                break;
            case R.id.rl_yanzhengma:
                // Only a completely empty field is rejected; the number is sent exactly as typed.
                if (phoneInput.getText().toString().isEmpty()) {
                    CommonUtils.showShortToast("手机号不能为空");
                } else {
                    sendVerifyCode();
                }

                break;
            case R.id.rl_register:
                bindPhone();
                break;
        }
    }

    // 确认提交
    private void bindPhone() {
        // Nothing is sent unless every check in validateInputs passes.
        if (validateInputs() == true) {
            token = PreferenceUtils.getString2(BindPhoneActivity.this, "token");
            Map<String, Object> params = new HashMap();
            params.put("phone", phoneInput.getText().toString()); // 手机号
            params.put("pwd", passwordInput.getText().toString()); // 密码
            // Sent as a signed post with the device id from CommonUtils, and the answer arrives in
            // bindCallback.
            HttpHelper.postSigned("/bindphone", params, bindCallback, CommonUtils.getDeviceId2());
        }
    }

    // 发送验证码
    private void sendVerifyCode() {
        // Each digit is drawn on its own (0–9) and joined as text, so leading zeros survive; for
        // example 0, 7, 3, 0 gives "0730". Each request replaces expectedCode, so only the latest
        // code validates.
        Random rnd = new SecureRandom();
        expectedCode = "" + rnd.nextInt(10) + rnd.nextInt(10) + rnd.nextInt(10) + rnd.nextInt(10);
        TelephonyManager tman = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tman.getDeviceId();
        Map<String, Object> params = new HashMap();
        params.put("phone", phoneInput.getText().toString()); // 手机号
        params.put("msg", expectedCode);// 定义随机验证码
        HttpHelper.postSigned("/sendsms", params, sendCodeCallback, CommonUtils.getDeviceId2());
    }

    // 验证输入内容是否合法
    private boolean validateInputs() {
        // The checks run in order and stop at the first failure, each with its own message;
        // validated becomes true only when all of them pass.
        boolean validated = false;
        if (phoneInput.getText().toString().trim().equals("")) {
            Toast.makeText(BindPhoneActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else if (passwordInput.getText().toString().trim().equals("")) {
            Toast.makeText(BindPhoneActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (codeInput.getText().toString().trim().equals("")) {
            Toast.makeText(BindPhoneActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (expectedCode == null || !codeInput.getText().toString().trim().equals(expectedCode.trim())) {
            Toast.makeText(BindPhoneActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
        } else {
            validated = true;
        }

        return validated;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked under the page name "ResetPsw", paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("ResetPsw");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ResetPsw");
    }

}
