/*
 * Tests LoginActivity against the StandInServer. The login helper opens a fresh screen, types a
 * phone and a password, taps login, and waits until the screen finishes or a toast shows. One test
 * registers a user and signs in. It checks the toast, the start of MainActivity, the stored token
 * and registration time, and that a later server call is answered for that phone. The other test
 * checks the toasts for a blank phone, an empty password and a wrong password, and that nothing
 * starts and no token is stored.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule public StandInServer server = new StandInServer();

	static final String PHONE = "13800000091";

	/** The last code the stand-in server got by /sendsms for the phone: what the user reads in the SMS. */
	static String sms(StandInServer server, String phone) {
		// Reaches the server's inner api object and its per-phone lists of sent codes by
		// reflection. The read runs under the server.api lock, which the server also answers
		// under, so a list cannot change mid-read.
		Map<String, List<String>> sms = ReflectionHelpers.getField(ReflectionHelpers.getField(server.api, "api"), "sms");
		synchronized (server.api) {
			List<String> sent = sms.get(phone);
			// Null when no code was sent to that phone; otherwise the newest code, which is the
			// last in its list.
			return sent == null ? null : sent.get(sent.size() - 1);
		}
	}

	/** Types into the login screen and taps 登录; returns the screen (activity) for its next start or toast. */
	static LoginActivity login(String phone, String pwd) throws InterruptedException {
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The reset comes before the tap, so the wait below can only end on a toast from this
		// login, not on one left by an earlier call.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.et_phoneNum)).setText(phone);
		((EditText) activity.findViewById(R.id.et_psw)).setText(pwd);
		activity.findViewById(R.id.rl_login).performClick();
		// Either outcome ends the wait: a success finishes the screen, and each refusal tested
		// here shows a toast.
		StandInServer.idleUntil(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void signsInStoresTokenThatSignsCallsAndOpensMain() throws Exception {
		server.post("/reg", "phone", PHONE, "pwd", "secret1", "type", "1");
		LoginActivity activity = login(PHONE, "secret1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Only the length of the value stored under 'tokenOut' is checked, not its content.
		assertEquals(19, PreferenceUtils.getString2(x.app(), "tokenOut").length());
		assertTrue(PreferenceUtils.getString2(x.app(), "registertime").matches("\\d{4}-\\d\\d-\\d\\d.*"));
		// The reply to this later call names the same phone, which shows that calls after the
		// screen's login are made as that user.
		String reply = server.post("/getuserext");
		assertTrue(reply, reply.contains("\"Code\":200") && reply.contains(PHONE));
	}

	@Test
	public void emptyFieldsAndRefusedPasswordToastAndKeepTheScreen() throws Exception {
		server.post("/reg", "phone", PHONE, "pwd", "secret1", "type", "1");
		// A phone made of one space counts as empty, so the field is trimmed before the empty
		// check.
		login(" ", "secret1");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		login(PHONE, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		LoginActivity activity = login(PHONE, "wrong1");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// After a refused login, 'token' stays unset, so it reads as null rather than an empty
		// string.
		assertNull(PreferenceUtils.getString2(x.app(), "token"));
	}
}
