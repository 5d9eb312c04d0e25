/*
 * Tests the workout pager built from a saved plan, using the time, idle and rep helpers from
 * NewStartSportActivityTest. The first test runs a timed page and then a counted page. It breaks
 * the upload address so the score upload fails, restores it, and retries from the prompt until the
 * congratulation closes the screen. The second test checks that going to the background keeps the
 * shown count, and that a page left before its start delay never starts.
 */
package com.example.insai.activity;

import static com.example.insai.activity.NewStartSportActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.example.insai.activity", "com.example.insai.fragment"})
public class StartSportActivityTest {
	@Rule public StandInServer server = new StandInServer();
	@Rule public Steady steady = new Steady();

	// Reads a text view from the fragment at the given index in the fragment manager's list, which
	// these tests treat as page order.
	static String page(StartSportActivity a, int page, int id) {
		return ((TextView) a.getSupportFragmentManager().getFragments().get(page).getView().findViewById(id)).getText().toString();
	}

	@Test
	public void planPagerRunsATimedThenACountedPageAndUploadsToTheCongratulation() throws Exception {
		server.signIn("13800000001", "123456");
		localTime(10, 0);
		savePlan(server, 11, 2, 2);
		StartSportActivity a = Robolectric.buildActivity(StartSportActivity.class).setup().get();
		idle(0);
		assertEquals("1/2颈项争力", page(a, 0, R.id.tv_group_name));
		// The first page is timed and moves on by itself; reaching page 1 means it finished.
		waitFor(() -> a.viewPager.getCurrentItem() == 1);
		assertEquals("已完成", page(a, 0, R.id.tv_sport_content));
		idle(3000);
		rep(2000);
		// One rep on the counted page of two shows 已完成1/2.
		assertEquals("已完成1/2", page(a, 1, R.id.tv_sport_content));
		PreferenceUtils.putValue(x.app(), "ChangeUrl", "http://127.0.0.1:1/api");
		rep(2000);
		// The score is stored locally under the move name plus perfectscore even though the upload
		// failed.
		assertEquals(100, PreferenceUtils.getInt2(x.app(), "002伸颈回望perfectscore"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The real address is restored before the retry is confirmed, so the retry reaches the
		// server.
		PreferenceUtils.putValue(x.app(), "ChangeUrl", server.api.baseUrl());
		answer("积分未上传成功，需要重新上传吗？", DialogInterface.BUTTON_POSITIVE);
		// Waits for a second alert, the completion message.
		waitFor(() -> ShadowAlertDialog.getShownDialogs().size() > 1);
		answer("您已完成训练", DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		// Exactly one workout reached the server, from the retry.
		assertEquals(1, workouts(server));
	}

	@Test
	public void backgroundKeepsTheShownPageCountAndStartsNoHiddenOrStoppedPage() throws Exception {
		localTime(10, 0);
		savePlan(server, 12, 2, 3);
		ActivityController<StartSportActivity> c = Robolectric.buildActivity(StartSportActivity.class).setup();
		StartSportActivity a = c.get();
		idle(0);
		idle(2000);
		rep(2000);
		assertEquals("已完成1/3", page(a, 0, R.id.tv_sport_content));
		// A full trip to the background and back; the next rep must continue from 1/3.
		c.pause().stop().start().resume();
		a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.bt_stop_sport).performClick();
		rep(2000);
		assertEquals("已完成2/3", page(a, 0, R.id.tv_sport_content));
		// the second page waits 3 s before it starts; the screen is left before that
		a.viewPager.setCurrentItem(1, false);
		// One second in, the second page has not started yet, and the screen is left here.
		idle(1000);
		c.pause().stop();
		idle(3000);
		// Three more seconds pass while stopped, and the page's start button is still visible, so
		// the page never started.
		assertEquals(View.VISIBLE, a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.bt_stop_sport).getVisibility());
	}
}
