/*
 * Drives the Home tab of MainActivity. open() starts the activity with teachFirstRun off, checks
 * the first bottom tab and drops intents started during setup, so tap() returns only what one
 * click starts. Tests seed server data and preferences first, signing in or not, then check the
 * totals, the notice dot, the plan name and where each row leads. Pausing and resuming the
 * controller makes the fragment read its data again. plan() writes SportRecord2 rows and their
 * files under game9666, which steers where the start button goes.
 */
package com.example.insai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.XutilsApplication;
import com.example.insai.activity.AlarmListActivity;
import com.example.insai.activity.ExpActivity;
import com.example.insai.activity.GetSportListActivity;
import com.example.insai.activity.InfoActivity;
import com.example.insai.activity.LoginActivity;
import com.example.insai.activity.MainActivity;
import com.example.insai.activity.NewStartSportActivity;
import com.example.insai.activity.NoticeActivity;
import com.example.insai.activity.ProgrammeActivity;
import com.example.insai.activity.SportListActivity;
import com.example.insai.activity.TaskActivity;
import com.example.insai.activity.VideoViewActivity;
import com.example.insai.model.SportRecord2;
import com.example.insai.signdate.SignDateActivity;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	@Rule public StandInServer server = new StandInServer();

	ActivityController<MainActivity> controller;
	MainActivity main;

	void open() {
		// Stored before the activity is built, so that its startup already reads false.
		PreferenceUtils.putValue(x.app(), "teachFirstRun", false);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		((RadioButton) ((RadioGroup) main.findViewById(R.id.main_bottom_rg)).getChildAt(0)).setChecked(true);
		ShadowLooper.idleMainLooper();
		// Discards whatever was launched while the activity and tab came up; without it the first
		// tap() could return a startup intent.
		shadowOf(main).clearNextStartedActivities();
	}

	Intent tap(int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// Null when the click started nothing, as for a guest who only gets the login dialog.
		return shadowOf(main).getNextStartedActivity();
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Stores a current plan of the given moves, with or without their files on disk. */
	static void plan(int sportId, boolean files, String... gifs) throws Exception {
		DbManager db = ((XutilsApplication) x.app()).getDatabase();
		// Every stored SportRecord2 is removed first, so the plan holds exactly the given moves.
		// Ids run 1..n and names run 000动作, 001动作, in order.
		db.delete(SportRecord2.class);
		for (int i = 0; i < gifs.length; i++) {
			SportRecord2 r = new SportRecord2();
			r.setId(i + 1);
			r.setName("00" + i + "动作");
			r.setGif("http://assets.example:809//Resources/action/" + gifs[i]);
			db.save(r);
			// Each file is named after the last part of its gif URL. files=false deletes any
			// leftover file, so a plan written by an earlier call counts as missing.
			File f = new File(Environment.getExternalStorageDirectory() + "/game9666/" + gifs[i]);
			f.getParentFile().mkdirs();
			if (files) f.createNewFile(); else f.delete();
		}
		PreferenceUtils.putValue(x.app(), "sportId", sportId);
	}

	@Test
	public void signedInSeesTotalsNoticeDotPlanAndOpensEntries() throws Exception {
		server.signIn("13800000111", "secret1");
		// Seeds 5 points and one activity join, so the totals checked below are not all zero.
		server.post("/insertuserintegral", "integral", "5", "type", "2", "longtime", "0", "num", "0");
		server.post("/joinactivity", "aid", "1");
		PreferenceUtils.putValue(x.app(), "sportId", 10);
		open();
		// Waits for both the total and the notice dot before checking the rest of the screen.
		StandInServer.idleUntil(() -> "5".equals(text(R.id.tv_jinyanzhi))
				&& main.findViewById(R.id.rl_red).getVisibility() == View.VISIBLE);
		assertEquals("5", text(R.id.tv_jinyanzhi));
		assertEquals("0", text(R.id.tv_cishu));
		assertEquals("1", text(R.id.tv_lxqd));
		assertEquals("3", text(R.id.tv_problemNum));
		assertEquals(View.GONE, main.findViewById(R.id.rl_sign_red).getVisibility());
		// sportId 10 shows this name; the guest test, with no sportId stored, shows the basic one.
		assertEquals("强化版工间操", text(R.id.tv_sportName));

		assertEquals(AlarmListActivity.class.getName(), tap(R.id.clock_rl).getComponent().getClassName());
		assertEquals(NoticeActivity.class.getName(), tap(R.id.rl_notice).getComponent().getClassName());
		assertEquals(GetSportListActivity.class.getName(), tap(R.id.rl_cishu).getComponent().getClassName());
		assertEquals(TaskActivity.class.getName(), tap(R.id.rl_task).getComponent().getClassName());
		assertEquals(ProgrammeActivity.class.getName(), tap(R.id.rl_sportName).getComponent().getClassName());
		Intent exp = tap(R.id.rl_exp);
		assertEquals(ExpActivity.class.getName(), exp.getComponent().getClassName());
		// The exp extra carries the same 5 that tv_jinyanzhi shows.
		assertEquals(5, exp.getIntExtra("exp", -1));
		Intent sign = tap(R.id.pay_rl);
		assertEquals(SignDateActivity.class.getName(), sign.getComponent().getClassName());
		// innum carries the 1 shown in tv_lxqd.
		assertEquals(1, sign.getIntExtra("innum", -1));
		// This row's screen starts after the click returns, so the test polls for it instead of
		// using tap().
		main.findViewById(R.id.rl_huodong).performClick();
		StandInServer.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(InfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the notices were opened elsewhere: back on Home the dot goes
		server.post("/getnoticelist", "pagecurrent", "1", "pagesize", "10", "type", "0");
		// Listing the notices as this user stands for reading them; pause and resume make Home
		// fetch the dot's state again.
		controller.pause().resume();
		StandInServer.idleUntil(() -> main.findViewById(R.id.rl_red).getVisibility() == View.GONE);
		assertEquals(View.GONE, main.findViewById(R.id.rl_red).getVisibility());

		// a user with no notices at all: the server answers an empty list, and no dot shows
		Field notices = HomeFragment.class.getDeclaredField("noticeCallback");
		notices.setAccessible(true);
		main.findViewById(R.id.rl_red).setVisibility(View.VISIBLE);
		((Callback.CommonCallback<String>) notices.get(main.getFragmentManager().findFragmentById(R.id.main_fragment_container)))
				.onSuccess("{\"Code\":200,\"data\":{\"result\":[]}}");
		assertEquals(View.GONE, main.findViewById(R.id.rl_red).getVisibility());
	}

	@Test
	public void guestGetsLoginDialogExceptForAlarmsAndPlans() throws Exception {
		// No signIn here, so the user is a guest.
		open();
		assertEquals("基础版工间操", text(R.id.tv_sportName));
		assertEquals(AlarmListActivity.class.getName(), tap(R.id.clock_rl).getComponent().getClassName());
		assertEquals(ProgrammeActivity.class.getName(), tap(R.id.rl_sportName).getComponent().getClassName());
		for (int id : new int[] {R.id.rl_notice, R.id.rl_cishu, R.id.rl_exp, R.id.rl_huodong, R.id.rl_task, R.id.pay_rl}) {
			// Each guarded row starts nothing by itself. It raises the 请登陆 dialog, and only that
			// dialog's positive button opens LoginActivity.
			assertNull(tap(id));
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请登陆", shadowOf(ask).getTitle().toString());
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** "开始运动" goes where the stored plan, its files and the sign-in lead. */
	@Test
	public void startSportPicksScreenForStoredPlan() throws Exception {
		open();
		// With no plan stored, a guest's start opens SportListActivity for plan 9.
		Intent next = tap(R.id.bt_start_sport);
		assertEquals(SportListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(9, next.getIntExtra("id", 0));
		// pause().resume() after each plan() call makes the fragment read the newly stored plan.
		plan(9, false, "a.gif", "b.gif");
		controller.pause().resume();
		// A guest reaches NewStartSportActivity even though the plan's files are missing.
		assertEquals(NewStartSportActivity.class.getName(), tap(R.id.bt_start_sport).getComponent().getClassName());

		server.signIn("13800000112", "secret1");
		// There is no resume after signIn, so the sign-in state is read at click time. Once signed
		// in, the same plan with its files missing opens ProgrammeActivity.
		assertEquals(ProgrammeActivity.class.getName(), tap(R.id.bt_start_sport).getComponent().getClassName());
		plan(9, true, "a.gif", "b.gif");
		controller.pause().resume();
		assertEquals(NewStartSportActivity.class.getName(), tap(R.id.bt_start_sport).getComponent().getClassName());
		plan(15, true, "v1.mp4");
		controller.pause().resume();
		// Plan 15 with its file present opens the video screen; below, the same plan with the file
		// deleted falls back to ProgrammeActivity.
		assertEquals(VideoViewActivity.class.getName(), tap(R.id.bt_start_sport).getComponent().getClassName());
		plan(15, false, "v1.mp4");
		controller.pause().resume();
		assertEquals(ProgrammeActivity.class.getName(), tap(R.id.bt_start_sport).getComponent().getClassName());
	}
}
