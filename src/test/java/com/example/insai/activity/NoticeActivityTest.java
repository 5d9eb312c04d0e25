/*
 * Tests the notices list: row order and text, claiming coins from a coin notice, and joining an
 * activity from its notice. Row access comes from MyHbActivityTest's helpers. resume() waits on
 * the list's adapter, so it works for both the first load and a reload after returning to the
 * screen.
 */
package com.example.insai.activity;

import static com.example.insai.activity.MyHbActivityTest.rows;
import static com.example.insai.activity.MyHbActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.insai.R;
import com.example.insai.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
	@Rule public StandInServer server = new StandInServer();

	static void tap(ListView list, int row) {
		// Passes the row's view, its position and an id of 0.
		list.performItemClick(MyHbActivityTest.row(list, row), row, 0);
	}

	/** Resumes the screen (on coming back to it, or first) and waits for the list it loads. */
	static ListView resume(ActivityController<NoticeActivity> controller, final boolean back) throws InterruptedException {
		final ListView list = (ListView) controller.get().findViewById(R.id.lv_notice);
		// Captured before pause and resume, so a reload is detected by the screen installing a
		// different adapter. If a reload kept the same adapter, the wait would run to its limit.
		final ListAdapter before = list.getAdapter();
		if (back) controller.pause().resume();
		// On first load there is no earlier adapter to compare with, so the wait is for any rows
		// at all.
		StandInServer.idleUntil(() -> back ? list.getAdapter() != before : list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void showsNoticesClaimsCoinsOnceAndJoinsTheTappedActivity() throws Exception {
		server.signIn("13800000014", "pwd");
		ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class).setup();
		NoticeActivity activity = controller.get();
		ListView list = resume(controller, false);
		// newest first: system, activity 4, activity 1, coins, system
		assertEquals(5, rows(list));
		assertEquals("每天上午和下午各完成一次工间操，可获得全部运动经验值。", text(list, 0, R.id.tv_notice_xitong));
		assertTrue(text(list, 0, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("活动名称：工间操打卡月", text(list, 2, R.id.tv_notice_name));
		assertTrue(text(list, 2, R.id.tv_notice_starttime).matches("开始时间：\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("未参加", text(list, 2, R.id.tv_tongzhi_accept));
		assertEquals("未领取", text(list, 3, R.id.tv_accept));
		// a coin notice opens the claim screen
		tap(list, 3);
		assertEquals("已领取", text(list, 3, R.id.tv_accept));
		Intent claim = shadowOf(activity).getNextStartedActivity();
		assertEquals(GetCoinActivity.class.getName(), claim.getComponent().getClassName());
		assertEquals("50", claim.getStringExtra("hCoin"));
		assertEquals("2", claim.getStringExtra("id"));
		// Marks notice 2 as claimed on the server, so the reload can show it from server data.
		server.post("/upnoticestatus", "id", "2");
		list = resume(controller, true);
		assertEquals("已领取", text(list, 3, R.id.tv_accept));
		tap(list, 3);
		// A second tap on a claimed notice only shows a toast and starts no screen.
		assertEquals("H币不能重复领取", ShadowToast.getTextOfLatestToast());
		// joining marks the tapped activity row, not the first one on the screen
		assertEquals("未参加", text(list, 1, R.id.tv_tongzhi_accept));
		// Row 2 holds activity 1. Only that row turns to 已参加, and row 1 stays 未参加.
		tap(list, 2);
		StandInServer.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("恭喜"));
		assertEquals("恭喜参加活动成功，详情可在活动圈查看哦", ShadowToast.getTextOfLatestToast());
		assertEquals("已参加", text(list, 2, R.id.tv_tongzhi_accept));
		assertEquals("未参加", text(list, 1, R.id.tv_tongzhi_accept));
	}
}
