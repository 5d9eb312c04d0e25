/*
 * Covers the Me tab and the share flow of MainActivity. open(tab) builds the activity, and tab()
 * checks a bottom button, idles the main looper and clears started intents, so tap() reports only
 * the screen one click opened. Shares are read through the ShareSDK log tag: shareToWechat()
 * clears the log, picks the first item of the share dialog and returns the last logged message.
 * Points earned by sharing are read back from the server with awaitServerTotal. The logout test
 * seeds SportRecord rows, preferences and a Wechat user id to check what logout clears and which
 * plan it rebuilds.
 */
package com.example.insai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.XutilsApplication;
import com.example.insai.activity.AboutActivity;
import com.example.insai.activity.LoginActivity;
import com.example.insai.activity.MainActivity;
import com.example.insai.activity.MyHbActivity;
import com.example.insai.activity.ProgrammeActivity;
import com.example.insai.activity.SettingActivity;
import com.example.insai.model.SportRecord;
import com.example.insai.model.SportRecord2;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.DbManager;
import org.xutils.x;

import java.util.List;

import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
	@Rule public StandInServer server = new StandInServer();

	/**
	 * Every signed-in test in this class uses this one account.
	 */
	static final String PHONE = "13800000095";

	ActivityController<MainActivity> controller;
	MainActivity main;

	/** The main screen on tab 0 (home) or 2 (me). */
	void open(int tab) {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		tab(tab);
	}

	void tab(int tab) {
		((RadioButton) ((RadioGroup) main.findViewById(R.id.main_bottom_rg)).getChildAt(tab)).setChecked(true);
		ShadowLooper.idleMainLooper();
		shadowOf(main).clearNextStartedActivities();
	}

	String tap(int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// The chained getComponent throws when the click started nothing, so tap() is used only
		// for rows that open a screen.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/** Picks 微信 in the share panel and returns the text handed to that platform. */
	static String shareToWechat() {
		// Clearing first means the last ShareSDK entry can only come from this pick.
		ShadowLog.clear();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(panel).getTitle().toString());
		shadowOf(panel).clickOnItem(0);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
		// The entry reads platform name, colon and shared text, as in "Wechat: ..."; an empty log
		// makes get(-1) throw.
		return logs.get(logs.size() - 1).msg;
	}

	/** Waits for the share's points to reach the server. */
	void awaitServerTotal(final int points) throws InterruptedException {
		StandInServer.idleUntil(() -> {
			try {
				// The trailing comma in the match stops a smaller total from matching a larger
				// one: points 1 would not match "integraltotal":10,.
				return server.post("/getuserintegral").contains("\"integraltotal\":" + points + ",");
			} catch (Exception e) {
				// A failed request counts as not yet, so the wait keeps polling.
				return false;
			}
		});
	}

	/**
	 * Builds a move for the plan key given, named 动作 followed by its id; record("9", 7) is named
	 * 动作7.
	 */
	static SportRecord record(String plan, int id) {
		SportRecord r = new SportRecord();
		r.setKeyPlace(plan);
		r.setId(id);
		r.setName("动作" + id);
		return r;
	}

	@Test
	public void guestSeesLoginButtonAndOpensRows() throws Exception {
		open(2);
		Button login = (Button) main.findViewById(R.id.bt_login);
		assertEquals("登    录", login.getText().toString());
		assertEquals(LoginActivity.class.getName(), tap(R.id.bt_login));
		assertEquals(ProgrammeActivity.class.getName(), tap(R.id.rl_choose));
		assertEquals(AboutActivity.class.getName(), tap(R.id.rl_guanyu));
		for (int row : new int[] {R.id.rl_jiangli, R.id.rl_setting}) {
			main.findViewById(row).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请登陆", shadowOf(ask).getTitle().toString());
			assertNull(shadowOf(main).getNextStartedActivity());
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void signedInOpensRowsAndLogoutRestoresGuestAndDefaultPlan() throws Exception {
		server.signIn(PHONE, "secret1");
		DbManager db = ((XutilsApplication) x.app()).getDatabase();
		// Plan 9 holds moves 3 and 7 and plan 10 holds move 20. The current plan, sportId 10,
		// holds move 20 only.
		for (SportRecord r : new SportRecord[] {record("9", 3), record("9", 7), record("10", 20)}) {
			db.save(r);
		}
		SportRecord2 current = new SportRecord2();
		current.setId(20);
		db.save(current);
		PreferenceUtils.putValue(x.app(), "sportId", 10);
		// A stored Wechat user id and nickname let the test see logout clear the third-party login
		// as well.
		new Wechat(x.app()).getDb().putUserId("wx-user");
		PreferenceUtils.putValue(x.app(), "nickName", "微信昵称");
		open(2);
		Button login = (Button) main.findViewById(R.id.bt_login);
		assertEquals("退出登录", login.getText().toString());
		assertEquals(MyHbActivity.class.getName(), tap(R.id.rl_jiangli));
		assertEquals(SettingActivity.class.getName(), tap(R.id.rl_setting));
		login.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录吗?", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Logout empties the token, the Wechat id and the nickname, and resets sportId to 0.
		assertEquals("", PreferenceUtils.getString2(x.app(), "token"));
		assertEquals("", new Wechat(x.app()).getDb().getUserId());
		assertEquals("", PreferenceUtils.getString2(x.app(), "nickName"));
		assertEquals(0, PreferenceUtils.getInt2(x.app(), "sportId"));
		// The current plan is rebuilt from the two plan-9 records: mid 3 first, then 动作7. Move 20
		// from plan 10 is gone.
		List<SportRecord2> plan = db.findAll(SportRecord2.class);
		assertEquals(2, plan.size());
		assertEquals(3, plan.get(0).getMid());
		assertEquals("动作7", plan.get(1).getName());
		assertEquals("登    录", login.getText().toString());
		// Confirming logout also opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signedInSharesFromHomeAndMeEarnPointsShownInHomeTotal() throws Exception {
		server.signIn(PHONE, "secret1");
		open(0);
		final TextView total = (TextView) main.findViewById(R.id.tv_jinyanzhi);
		// Waiting for the first 0 ensures that the later 10 is a change caused by the share.
		StandInServer.idleUntil(() -> "0".equals(total.getText().toString()));
		main.findViewById(R.id.ll_share).performClick();
		// A signed-in user with no sign-in days gets the day-count text, with 0 days.
		assertEquals("Wechat: 我已经做了0天的体感工间操，大家一起来试试吧~", shareToWechat());
		awaitServerTotal(10);
		// back from the share app
		controller.pause().resume();
		StandInServer.idleUntil(() -> "10".equals(total.getText().toString()));
		assertEquals("10", total.getText().toString());
		// the next day (server time): the Me tab's share earns its own points
		server.api.shiftClock(24 * 3600 * 1000L);
		tab(2);
		main.findViewById(R.id.rl_share).performClick();
		assertEquals("Wechat: 拿着手机玩的体感工间操，有点意思~", shareToWechat());
		awaitServerTotal(20);
		tab(0);
		final TextView homeTotal = (TextView) main.findViewById(R.id.tv_jinyanzhi);
		StandInServer.idleUntil(() -> "20".equals(homeTotal.getText().toString()));
		assertEquals("20", homeTotal.getText().toString());
	}

	@Test
	public void guestSharesScoreTextAndEarnsNoPoints() throws Exception {
		PreferenceUtils.putValue(x.app(), "oneperfectscore", 85);
		open(0);
		main.findViewById(R.id.ll_share).performClick();
		// A guest's Home share uses the stored oneperfectscore, 85, instead of the day count.
		assertEquals("Wechat: 我做体感工间操得了85分，你也来试试吧~", shareToWechat());
		tab(2);
		main.findViewById(R.id.rl_share).performClick();
		assertEquals("Wechat: 拿着手机玩的体感工间操，有点意思~", shareToWechat());
		// Signing in only after both shares shows that neither of them reached the account.
		server.signIn(PHONE, "secret1");
		assertTrue(server.post("/getuserintegral").contains("\"integraltotal\":0,"));
	}
}
