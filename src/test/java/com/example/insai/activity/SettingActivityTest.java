/*
 * Tests the profile settings screen. open signs in, stores a full profile on the server and waits
 * until the screen shows it. profile reads the stored profile back, so saves are checked at the
 * server rather than on screen. One test edits every field through the screen's dialogs, the
 * enterprise-id activity and the unsaved-changes prompt, then saves. Another checks nickname
 * validation and a refused save, and the last one binds WeChat. Every test starts from open and
 * relies on the profile it writes.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.bean.GetUserInfo;
import com.example.insai.bean.GetUserInfoJson;
import com.example.insai.ui.EditDialog;
import com.example.insai.ui.SwitchButtonView;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule public StandInServer server = new StandInServer();

	/** Signs in with a stored profile and opens the screen once /getuserext has filled it. */
	private SettingActivity open() throws Exception {
		// The profile is written after sign-in and before the screen is built, so the screen's
		// first load already finds it.
		server.signIn("13800000010", "secret1");
		server.post("/upuserinfo", "name", "Tom", "sex", "1", "birthday", "1990-05-06", "height", "170cm",
				"weight", "60kg", "profession", "工程师", "company", "示例科技有限公司", "department", "技术部", "code", "10001");
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Waits for the loaded name, so that assertions never run against the empty layout.
		StandInServer.idleUntil(() -> "Tom".equals(text(a, R.id.et_name)));
		return a;
	}

	/**
	 * Parses the /getuserext reply and unwraps its data object, giving the server's view whatever
	 * the screen shows.
	 */
	private GetUserInfo profile() throws Exception {
		return new Gson().fromJson(server.post("/getuserext"), GetUserInfoJson.class).getData();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks the item with this text in the open EditDialog. */
	private static void pick(String item) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof EditDialog);
		// The dialog's content view holds the list as its first child.
		ListView list = (ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			// Clicks every row whose text matches, not only the first, and passes the index as
			// both position and id.
			if (item.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
		}
		// Runs the click's posted work, so the chosen value reaches the screen before the caller
		// goes on.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void editsAndSavesTheProfile() throws Exception {
		SettingActivity a = open();
		// The expected values line up with the field ids in the same order; sex shows 男 for the
		// stored value 1.
		assertEquals(Arrays.asList("1990-05-06", "170cm", "60kg", "工程师", "示例科技有限公司", "技术部", "10001", "13800000010", "男"),
				Arrays.asList(text(a, R.id.tv_sr), text(a, R.id.tv_sg), text(a, R.id.tv_tz), text(a, R.id.et_work),
						text(a, R.id.et_dw), text(a, R.id.et_bm), text(a, R.id.tv_id_gs), text(a, R.id.tv_bindPhone), text(a, R.id.et_sex)));

		// Passing through the company field unchanged keeps the department, and back asks nothing.
		a.findViewById(R.id.et_dw).requestFocus();
		// Moving focus off the company field is the step that would clear the department if the
		// company had changed; here it did not.
		a.findViewById(R.id.et_work).requestFocus();
		assertEquals("技术部", text(a, R.id.et_bm));
		a.findViewById(R.id.rl_back).performClick();
		// With nothing changed, back closes the screen at once and shows no unsaved-changes
		// prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(a.isFinishing());

		// A fresh instance reloads from the server. s is an effectively final copy for the lambdas
		// below, because a is reassigned.
		a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SettingActivity s = a;
		StandInServer.idleUntil(() -> "Tom".equals(text(s, R.id.et_name)));
		((EditText) a.findViewById(R.id.et_name)).setText("Jerry2");
		a.findViewById(R.id.tv_sr).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so 1991, 2, 7 is saved as 1991-03-07 below.
		date.updateDate(1991, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.findViewById(R.id.tv_sg).performClick();
		pick("175cm");
		a.findViewById(R.id.tv_tz).performClick();
		pick("58kg");
		a.findViewById(R.id.switchbtn_selectsex).performClick();
		// Tapping the switch turns it off, which is saved as sex 2 below.
		assertFalse(((SwitchButtonView) a.findViewById(R.id.switchbtn_selectsex)).getIsToggleOn());

		// Enterprise id and company come back from AddIDActivity; the department goes with the old company.
		a.findViewById(R.id.tv_id_gs).performClick();
		Intent addId = shadowOf(a).getNextStartedActivityForResult().intent;
		AddIDActivity add = Robolectric.buildActivity(AddIDActivity.class, addId).setup().get();
		((EditText) add.findViewById(R.id.et_id)).setText("10002");
		((EditText) add.findViewById(R.id.et_cname)).setText("样例健康管理中心");
		add.findViewById(R.id.rl_sure).performClick();
		// Hands the result that AddIDActivity set back to the settings screen, as the framework
		// would when the activity returns.
		shadowOf(a).receiveResult(addId, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// A new company clears the department.
		assertEquals("", text(a, R.id.et_bm));
		a.findViewById(R.id.et_bm).performClick();
		// The department dialog opens only after its options arrive, so poll until it is showing.
		StandInServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof EditDialog && ShadowDialog.getLatestDialog().isShowing());
		pick("客服部");

		a.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Unsaved edits make back ask first; dismissing the prompt keeps the screen open.
		assertEquals("您还没有保存，确定退出吗", shadowOf(ask).getMessage().toString());
		ask.dismiss();
		assertFalse(a.isFinishing());

		a.findViewById(R.id.rl_save).performClick();
		// The save is asynchronous and closes the screen once it is done.
		StandInServer.idleUntil(s::isFinishing);
		assertTrue(a.isFinishing());
		GetUserInfo p = profile();
		// Every edited field must reach the server, including sex 2 from the switch and the
		// zero-based month stored as 03.
		assertEquals(Arrays.asList("Jerry2", "2", "1991-03-07", "175cm", "58kg", "样例健康管理中心", "客服部", "10002"),
				Arrays.asList(p.getName(), p.getSex(), p.getBirthday(), p.getHeight(), p.getWeight(), p.getCompany(), p.getDepartment(), p.getCode()));
	}

	@Test
	public void saveRefusesBadNicknames() throws Exception {
		SettingActivity a = open();
		// A space and non-Latin letters both get the character message; thirteen letters go over
		// the twelve-character limit.
		String[][] cases = {{"Tom cat", "昵称不能包含空格和特殊字符，请输入大小字母或者数字"}, {"汤姆", "昵称不能包含空格和特殊字符，请输入大小字母或者数字"},
				{"abcdefghijklm", "昵称长度不能超过12位字符"}};
		for (String[] c : cases) {
			((EditText) a.findViewById(R.id.et_name)).setText(c[0]);
			a.findViewById(R.id.rl_save).performClick();
			assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Dismisses each alert before the next case types its name.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		((EditText) a.findViewById(R.id.et_name)).setText("");
		a.findViewById(R.id.rl_save).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		// An empty name gives a toast, not an alert; advancing one second shows that nothing
		// closes the screen later.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(a.isFinishing());
		// None of the refused saves reached the server, so it still holds the name open stored.
		assertEquals("Tom", profile().getName());

		// a save the server refuses (the sign-in has lapsed) keeps the screen and says why
		PreferenceUtils.putValue(x.app(), "token", "lapsed");
		((EditText) a.findViewById(R.id.et_name)).setText("Jerry");
		a.findViewById(R.id.rl_save).performClick();
		// The overwritten token makes the save fail on the server; poll for its toast, and the
		// screen must stay open.
		StandInServer.idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void bindsWechat() throws Exception {
		SettingActivity a = open();
		try {
			// With no WeChat user set, the sign-in is reported as cancelled.
			a.findViewById(R.id.ll_weixin).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(a.getString(R.string.auth_cancel), ShadowToast.getTextOfLatestToast());

			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("unionid", "u-1");
			res.put("openid", "o-1");
			// From here on, a WeChat sign-in yields this user, name and result map.
			Wechat.setSignInUser("o-1", "小明", res);
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			// WeChat already authorised on this phone: the binding still goes to the server
			new Wechat(a).getDb().putUserId("o-1");
			a.findViewById(R.id.ll_weixin).performClick();
			// The binding makes a round trip to the server, so poll until the bound name shows.
			StandInServer.idleUntil(() -> "小明".equals(text(a, R.id.tv_bindWx)));
			assertEquals("小明", text(a, R.id.tv_bindWx));
			assertEquals("小明", profile().getWxname());
			// iswx 1 marks the account as bound.
			assertEquals(1, profile().getIswx());
		} finally {
			// Clears the WeChat user and the stored id even when an assertion fails, so later
			// tests start unbound.
			Wechat.setSignInUser(null, null, null);
			new Wechat(a).getDb().putUserId("");
		}
	}
}
