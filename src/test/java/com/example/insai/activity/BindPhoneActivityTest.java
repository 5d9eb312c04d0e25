/*
 * Checks phone binding against the StandInServer. An account without a phone goes from settings to
 * BindPhoneActivity, requests an SMS code, binds, and returns to a settings screen that shows the
 * number. The second test covers each input check and the server's refusal of a phone held by
 * another account, each with its own toast. Codes come from LoginActivityTest.sms.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
	@Rule public StandInServer server = new StandInServer();

	static final String PHONE = "13800000094";
	static final String NEW_PHONE = "13900000094";

	/**
	 * Fills phone, password and code in one step; an empty string leaves its field blank.
	 */
	static void type(BindPhoneActivity activity, String phone, String psw, String code) {
		((EditText) activity.findViewById(R.id.et_phoneNum)).setText(phone);
		((EditText) activity.findViewById(R.id.et_psw2)).setText(psw);
		((EditText) activity.findViewById(R.id.et_yzm)).setText(code);
	}

	static SettingActivity openSetting(Intent intent) throws InterruptedException {
		final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		// The bound-phone text being filled shows the settings screen's data has arrived.
		StandInServer.idleUntil(() -> ((TextView) setting.findViewById(R.id.tv_bindPhone)).length() > 0);
		return setting;
	}

	@Test
	public void userWithoutPhoneBindsOneAndSettingShowsItBound() throws Exception {
		server.signIn(PHONE, "secret1");
		// an account with no phone bound (the stand-in's accounts all start with one)
		List<?> users = ReflectionHelpers.getField(ReflectionHelpers.getField(server.api, "api"), "users");
		// Changes the server's copy of its first user, so the settings screen below is answered
		// with no phone bound.
		ReflectionHelpers.setField(users.get(0), "isphone", 0);
		SettingActivity setting = openSetting(null);
		setting.findViewById(R.id.ll_cellphone).performClick();
		// With no phone bound, the row leaves settings and starts the bind screen.
		assertTrue(setting.isFinishing());
		Intent bind = shadowOf(setting).getNextStartedActivity();
		final BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
		((EditText) activity.findViewById(R.id.et_phoneNum)).setText(NEW_PHONE);
		activity.findViewById(R.id.rl_yanzhengma).performClick();
		// Waits for the success toast of the code request before the code is read.
		StandInServer.idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		type(activity, NEW_PHONE, "secret2", LoginActivityTest.sms(server, NEW_PHONE));
		activity.findViewById(R.id.rl_register).performClick();
		StandInServer.idleUntil(activity::isFinishing);
		assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
		// The new number is stored locally once binding succeeds.
		assertEquals(NEW_PHONE, PreferenceUtils.getString2(x.app(), "userPhone"));
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
		// Reopening settings from the intent the bind screen started shows the new number, and the
		// row now only shows a toast.
		setting = openSetting(back);
		assertEquals(NEW_PHONE, ((TextView) setting.findViewById(R.id.tv_bindPhone)).getText().toString());
		setting.findViewById(R.id.ll_cellphone).performClick();
		assertEquals("手机已绑定", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
	}

	@Test
	public void toastsNameTheFieldEachCheckTests() throws Exception {
		server.signIn(PHONE, "secret1");
		// NEW_PHONE is registered to a second account first, for the refusal at the end.
		server.post("/reg", "phone", NEW_PHONE, "pwd", "other1", "type", "1");
		BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		// The empty-phone check comes before any request, so its toast is there without idling.
		activity.findViewById(R.id.rl_yanzhengma).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_psw2)).setText("12345");
		// Moving focus away from a password field holding 5 characters triggers the length check.
		activity.findViewById(R.id.et_psw2).requestFocus();
		activity.findViewById(R.id.et_yzm).requestFocus();
		assertEquals("密码不能小于6个字符", ShadowToast.getTextOfLatestToast());
		// Each row holds phone, password, code and the expected toast. None of these rows idles,
		// so all four checks run before any request; a single space counts as empty.
		String[][] cases = {
				{" ", "secret2", "1234", "用户名不能为空"},
				{NEW_PHONE, " ", "1234", "密码不能为空"},
				{NEW_PHONE, "secret2", "", "验证码不能为空"},
				{NEW_PHONE, "secret2", "1234", "验证码错误"},
		};
		for (String[] c : cases) {
			type(activity, c[0], c[1], c[2]);
			activity.findViewById(R.id.rl_register).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// a phone another account holds: the server's refusal, and the screen stays
		((EditText) activity.findViewById(R.id.et_phoneNum)).setText(NEW_PHONE);
		activity.findViewById(R.id.rl_yanzhengma).performClick();
		StandInServer.idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// A real code for NEW_PHONE passes the local checks, which leaves the refusal to the
		// server.
		type(activity, NEW_PHONE, "secret2", LoginActivityTest.sms(server, NEW_PHONE));
		activity.findViewById(R.id.rl_register).performClick();
		StandInServer.idleUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
		// After the refusal the bind screen stays open.
		assertFalse(activity.isFinishing());
	}
}
