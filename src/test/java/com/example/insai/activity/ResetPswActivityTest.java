/*
 * Drives the reset-password screen under Robolectric against the server rule. One test follows the
 * forgotten-password link from login, sends a code, resets the password and checks that only the
 * new password signs in. The other walks through the screen's own field checks and then a refusal
 * from the server. The helpers type and sendCode are shared steps. sendCode must come before a
 * code is typed, because it waits for the toast that confirms the send.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class ResetPswActivityTest {
	/**
	 * Rule field, so each test gets the server set up and torn down around it; the tests register,
	 * read codes and sign in through it.
	 */
	@Rule public StandInServer server = new StandInServer();

	/**
	 * Both tests use one number: the first registers it before resetting, and the second never
	 * registers it, which is what brings the refusal.
	 */
	static final String PHONE = "13800000093";

	/**
	 * Only fills the phone, password and code fields by id and clicks nothing, so each caller
	 * triggers the submit itself.
	 */
	static void type(ResetPswActivity activity, String phone, String psw, String code) {
		((EditText) activity.findViewById(R.id.et_phoneNum)).setText(phone);
		((EditText) activity.findViewById(R.id.et_psw2)).setText(psw);
		((EditText) activity.findViewById(R.id.et_yzm)).setText(code);
	}

	/**
	 * Opens the screen with the given intent (null in the refusal case), enters the phone and taps
	 * the send-code row. It then polls until the success toast appears, so a caller never asks for
	 * a code before one was sent.
	 */
	static ResetPswActivity sendCode(Intent intent, String phone) throws InterruptedException {
		ResetPswActivity activity = Robolectric.buildActivity(ResetPswActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.et_phoneNum)).setText(phone);
		activity.findViewById(R.id.rl_yanzhengma).performClick();
		StandInServer.idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		return activity;
	}

	@Test
	public void forgottenPasswordIsResetFromLoginThenOnlyTheNewOneSignsIn() throws Exception {
		// Registers the account with the old password before the login screen opens, so the later
		// login attempts have a user to match against.
		server.post("/reg", "phone", PHONE, "pwd", "oldpsw1", "type", "1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget).performClick();
		Intent forget = shadowOf(login).getNextStartedActivity();
		assertEquals(ResetPswActivity.class.getName(), forget.getComponent().getClassName());
		final ResetPswActivity activity = sendCode(forget, PHONE);
		// Once a code is sent, the send button shows its 60-second countdown text.
		assertEquals("60秒后重新获取", ((Button) activity.findViewById(R.id.tv_yanzhengma)).getText().toString());
		type(activity, PHONE, "newpsw1", LoginActivityTest.sms(server, PHONE));
		activity.findViewById(R.id.rl_register).performClick();
		// The reset runs asynchronously; waiting for isFinishing means the toast and the next
		// activity are read only after the screen has closed itself.
		StandInServer.idleUntil(activity::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The old password must now be refused and the new one accepted, which shows the server
		// stored the change.
		LoginActivityTest.login(PHONE, "oldpsw1");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(LoginActivityTest.login(PHONE, "newpsw1").isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checksFieldsAndCodeAndShowsServerRefusal() throws Exception {
		ResetPswActivity activity = Robolectric.buildActivity(ResetPswActivity.class).setup().get();
		// Tapping send with an empty phone is refused on the screen, before any request is made.
		activity.findViewById(R.id.rl_yanzhengma).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Each row holds the phone, password, code and expected toast. A single space counts as
		// empty. The last row has valid-looking fields but a code that was never sent, so the
		// check gets as far as comparing codes.
		String[][] cases = {
				{" ", "newpsw1", "1234", "用户名不能为空"},
				{PHONE, " ", "1234", "密码不能为空"},
				{PHONE, "newpsw1", "", "验证码不能为空"},
				{PHONE, "newpsw1", "1234", "验证码错误"},
		};
		for (String[] c : cases) {
			type(activity, c[0], c[1], c[2]);
			activity.findViewById(R.id.rl_register).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		((EditText) activity.findViewById(R.id.et_psw2)).setText("12345");
		// Moving focus off the password field triggers its length check, so five characters give
		// the under-six toast.
		activity.findViewById(R.id.et_psw2).requestFocus();
		activity.findViewById(R.id.et_phoneNum).requestFocus();
		assertEquals("密码不能小于6个字符", ShadowToast.getTextOfLatestToast());
		// an unregistered phone: the server's refusal, and the screen stays
		final ResetPswActivity unknown = sendCode(null, PHONE);
		type(unknown, PHONE, "newpsw1", LoginActivityTest.sms(server, PHONE));
		unknown.findViewById(R.id.rl_register).performClick();
		// The refusal arrives asynchronously, so poll for its toast; a failed reset must leave the
		// screen open.
		StandInServer.idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		assertFalse(unknown.isFinishing());
	}
}
