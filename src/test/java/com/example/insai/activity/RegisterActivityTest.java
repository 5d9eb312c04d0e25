/*
 * Tests RegisterActivity: sending the SMS code and its 60 s countdown, the order of submit checks,
 * the checks run when focus leaves a field, a phone number already taken, and the hand-off to
 * LoginActivity. The code is read back from the server through LoginActivityTest.sms. The login
 * screen is then built from the intent the register screen started, so the extras it fills in are
 * exercised for real.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.example.insai.R;
import com.example.insai.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	@Rule public StandInServer server = new StandInServer();

	static final String PHONE = "13800000092";

	/**
	 * Fills all four fields at once, and any of them may be empty.
	 */
	static void type(RegisterActivity activity, String phone, String psw, String psw2, String code) {
		((EditText) activity.findViewById(R.id.et_phoneNum)).setText(phone);
		((EditText) activity.findViewById(R.id.et_psw)).setText(psw);
		((EditText) activity.findViewById(R.id.et_psw2)).setText(psw2);
		((EditText) activity.findViewById(R.id.et_yzm)).setText(code);
	}

	/** Taps 注册, then waits out the 3 s the row stays disabled. */
	static void submit(RegisterActivity activity) {
		// Clearing earlier toasts makes the assert see only what this submit showed.
		ShadowToast.reset();
		activity.findViewById(R.id.rl_register).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	static RegisterActivity sendCode(String phone) throws InterruptedException {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_phoneNum)).setText(phone);
		activity.findViewById(R.id.tv_yanzhengma).performClick();
		// Waits until the server has accepted the code request.
		StandInServer.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		return activity;
	}

	@Test
	public void sendsCodeCountsDownRegistersAndOpensLogin() throws Exception {
		RegisterActivity activity = sendCode(PHONE);
		Button codeButton = (Button) activity.findViewById(R.id.tv_yanzhengma);
		assertEquals("60秒后重新获取", codeButton.getText().toString());
		// While counting down, the code button also stops taking clicks.
		assertFalse(codeButton.isClickable());
		String code = LoginActivityTest.sms(server, PHONE);
		// The server issues a 4-character code.
		assertEquals(4, code.length());
		type(activity, PHONE, "secret1", "secret1", code);
		submit(activity);
		StandInServer.idleUntil(activity::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
		// the login screen starts filled with what registration left for it, and signs in with it
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
		login.findViewById(R.id.rl_login).performClick();
		StandInServer.idleUntil(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Once 60 s have passed, the countdown has ended and the button is usable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", codeButton.getText().toString());
		assertTrue(codeButton.isClickable());
	}

	@Test
	public void takenPhoneShowsServerMessageAndLoginLinkPassesPhone() throws Exception {
		// Registers the number directly on the server first, so the app's own registration hits a
		// taken phone.
		server.post("/reg", "phone", PHONE, "pwd", "other1", "type", "1");
		RegisterActivity activity = sendCode(PHONE);
		type(activity, PHONE, "secret1", "secret1", LoginActivityTest.sms(server, PHONE));
		submit(activity);
		StandInServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		// A server refusal leaves the screen open.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.tv_login).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		// The login link carries the typed phone in its "phone" extra.
		assertEquals(PHONE, login.getStringExtra("phone"));
		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertEquals(PHONE, ((EditText) loginActivity.findViewById(R.id.et_phoneNum)).getText().toString());
	}

	@Test
	public void submitChecksPhonePasswordsAndCodeInOrder() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The code button checks the phone before sending anything.
		activity.findViewById(R.id.tv_yanzhengma).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Each row fixes the earlier fields and breaks one later field, so the rows show the order
		// of the checks. A single space counts as an empty password. The last row fails because no
		// code was ever sent.
		String[][] cases = {
				{"", "secret1", "secret1", "1234", "手机号不能为空"},
				{PHONE, " ", "secret1", "1234", "密码不能为空"},
				{PHONE, "secret1", "secret2", "1234", "两次密码输入不一致"},
				{PHONE, "secret1", "secret1", "", "验证码不能为空"},
				{PHONE, "secret1", "secret1", "1234", "验证码错误"},
		};
		for (String[] c : cases) {
			type(activity, c[0], c[1], c[2], c[3]);
			submit(activity);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		// No failed submit created an account.
		assertTrue(server.post("/login", "phone", PHONE, "pwd", "secret1").contains("该手机号未注册"));
	}

	@Test
	public void leavingAFieldToastsItsAdvisoryCheck() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(activity, "12345", "12345", "54321", "1234");
		// "12345" is too short for both the phone and the password, the second password differs,
		// and no code was sent.
		String[] toasts = {"用户名请控制在6~16个字符之间", "密码不能小于6个字符", "两次密码输入不一致", "验证码错误"};
		int[] fields = {R.id.et_phoneNum, R.id.et_psw, R.id.et_psw2, R.id.et_yzm};
		for (int i = 0; i < fields.length; i++) {
			activity.findViewById(fields[i]).requestFocus();
			// Moving focus to the next field, with the last wrapping round to the first, runs the
			// check of the field being left.
			activity.findViewById(fields[(i + 1) % fields.length]).requestFocus();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}
}
