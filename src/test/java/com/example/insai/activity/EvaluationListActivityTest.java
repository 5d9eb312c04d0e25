/*
 * Robolectric tests of the evaluation list and its history screen, run against the StandInServer
 * rule with a user signed in first so that requests carry that user's id. The first test waits for
 * three rows with loaded images and feeds an empty reply to the captured request callback. It then
 * taps the second row and builds EvaWebActivity from the started intent to check the loaded URL.
 * The second test marks evaluation 3 done over plain HTTP, opens the history from the list screen,
 * and checks its single row, its time format and the back button.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.userresult.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.Callback;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class EvaluationListActivityTest {
	@Rule
	public StandInServer server = new StandInServer();

	/**
	 * A successful reply whose result is null; both tests hand it straight to a callback field, so
	 * the check sees that such a reply leaves the rows already shown.
	 */
	static final String NO_LIST = "{\"Code\":200,\"data\":{\"result\":null}}";

	@Test
	public void listShowsImagesAndARowOpensItsPageForTheUser() throws Exception {
		UserInfo user = server.signIn("13900000001", "123456");
		Activity activity = Robolectric.setupActivity(EvaluationListActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.lv_evalist);
		// Picasso hands finished images on in batches 200 ms apart: let the clock run meanwhile
		StandInServer.idleWithClockUntil(() -> list.getChildCount() == 3
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.iv_eva)).getDrawable() != null
				&& ((ImageView) list.getChildAt(2).findViewById(R.id.iv_eva)).getDrawable() != null);
		assertEquals(3, list.getChildCount());
		assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.iv_eva)).getDrawable() != null);
		// a reply with no list keeps the rows shown
		ReflectionHelpers.<Callback.CommonCallback<String>>getField(activity, "requestCallback").onSuccess(NO_LIST);
		assertEquals(3, list.getAdapter().getCount());

		// Position 1 is the second row, and the asserted page is 2.html. The web screen is built
		// from the captured intent itself, so the URL comes only from what the list put in it.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(EvaWebActivity.class, open).setup().get();
		assertEquals("http://assets.example:809/eva/2.html?userId=" + user.getId(),
				shadowOf((WebView) page.findViewById(R.id.wv_eva)).getLastLoadedUrl());
	}

	@Test
	public void historyShowsTheUsersEvaluationsWithTheirTimes() throws Exception {
		UserInfo user = server.signIn("13900000002", "123456");
		// the evaluation page's button, as the user's browser would send it
		HttpURLConnection done = (HttpURLConnection) new URL("http://assets.example:809/eva/done?eid=3&userId=" + user.getId()).openConnection();
		// The list screen opens only after this 200, so the history request already sees the
		// finished evaluation and shows exactly one row.
		assertEquals(200, done.getResponseCode());
		Activity activity = Robolectric.setupActivity(EvaluationListActivity.class);
		activity.findViewById(R.id.rl_jilu).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		Activity history = Robolectric.buildActivity(EvaHiatoryActivity.class, open).setup().get();
		final ListView list = (ListView) history.findViewById(R.id.lv_evalist);
		StandInServer.idleUntil(() -> list.getChildCount() > 0);
		assertEquals(1, list.getChildCount());
		ReflectionHelpers.<Callback.CommonCallback<String>>getField(history, "listCallback").onSuccess(NO_LIST);
		assertEquals(1, list.getAdapter().getCount());
		// The time is checked by pattern only, down to minutes, because it is whatever the server
		// recorded when the done request ran.
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString()
				.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		history.findViewById(R.id.rl_back).performClick();
		assertTrue(history.isFinishing());
	}
}
