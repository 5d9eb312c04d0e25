/*
 * Tests GetSportListActivity, the workout history grouped by day, with a header row for refresh
 * and a footer row for load more. days() counts only the wrapped adapter, so header and footer are
 * left out, and tap() clicks the first child of the header or footer view. The first test seeds 21
 * days of workouts by moving the server clock. It checks a first page of 20 days with each move's
 * name, score and badge colour, then loads the 21st day and refreshes back to 20. The second test
 * feeds an empty reply and then refreshes.
 */
package com.example.insai.activity;

import static com.example.insai.activity.NewStartSportActivityTest.*;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.Callback;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class GetSportListActivityTest {
	@Rule public StandInServer server = new StandInServer();
	/**
	 * Steady, localTime and waitFor come in through the static import of
	 * NewStartSportActivityTest.
	 */
	@Rule public Steady steady = new Steady();

	static int days(ListView list) {
		// Once the header and footer are added, the list's adapter is a HeaderViewListAdapter; its
		// wrapped adapter counts day rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static int badge(View move) {
		// Reads the fill colour of the badge's GradientDrawable background as one int, so it
		// compares directly with getColor of a colour resource.
		return ((GradientDrawable) move.findViewById(R.id.tv_sportcompletestatus_head).getBackground()).getColor().getDefaultColor();
	}

	/** Taps the list's header (position 0, refresh) or footer (last, load more). */
	static void tap(ListView list, boolean footer) {
		ListAdapter all = list.getAdapter();
		((ViewGroup) all.getView(footer ? all.getCount() - 1 : 0, null, list)).getChildAt(0).performClick();
	}

	@Test
	public void historyShowsDaysWithTheirWorkoutsRefreshesAndLoadsMore() throws Exception {
		server.signIn("13800000001", "123456");
		localTime(12, 0);
		// The clock first goes back 21 days, and each loop step moves it one day forward. The 21
		// posts therefore land on 21 separate days, the last of them today.
		server.api.shiftClock(-21 * 86400000L);
		for (int i = 0; i < 21; i++) {
			server.api.shiftClock(86400000L);
			// Only on the last day is a second plan, id 12, posted before plan 9. Today then holds
			// two moves, and the list still shows the plan 9 move (perfect 90) first.
			if (i == 20) server.post("/insertuserintegral", "type", "1", "integral", "40", "perfect", "80", "id", "12");
			server.post("/insertuserintegral", "type", "1", "integral", "40", "perfect", "90", "id", "9");
		}
		GetSportListActivity a = Robolectric.buildActivity(GetSportListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_history_getsportlist);
		// The first page holds 20 days, so the oldest, 21st day appears only after the load more
		// below.
		waitFor(() -> list.getAdapter() != null && days(list) == 20);
		assertEquals(20, days(list));
		ViewGroup day = (ViewGroup) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// Day 0 is today, the last day posted, shown in the screen's date pattern.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), ((TextView) day.findViewById(R.id.tv_getsportlist_date)).getText());
		ListView moves = day.findViewById(R.id.lv__getsportlist_item);
		ViewGroup move = (ViewGroup) moves.getAdapter().getView(0, null, moves);
		assertEquals("基础版工间操", ((TextView) move.findViewById(R.id.tv_sportcompletestatus_sportId)).getText());
		assertEquals("90", ((TextView) move.findViewById(R.id.tv_sportcompletestatus_perfectlvalue)).getText());
		// each badge keeps the colour of its own plan's first character
		View other = moves.getAdapter().getView(1, null, moves);
		assertEquals("肩", ((TextView) other.findViewById(R.id.tv_sportcompletestatus_head)).getText());
		assertEquals(a.getResources().getColor(R.color.tv_ground_blue), badge(move));
		assertEquals(a.getResources().getColor(R.color.tv_ground_grey), badge(other));
		tap(list, true);
		waitFor(() -> days(list) == 21);
		assertEquals(21, days(list));
		// A refresh reloads only the first page, so the count drops from 21 back to 20.
		tap(list, false);
		waitFor(() -> days(list) == 20);
		assertEquals(20, days(list));
	}

	@Test
	public void aReplyWithNoListShowsNoDaysAndTheNextReplyShowsItsDays() throws Exception {
		server.signIn("13800000002", "123456");
		server.post("/insertuserintegral", "type", "1", "integral", "40", "perfect", "90", "id", "9");
		GetSportListActivity a = Robolectric.buildActivity(GetSportListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_history_getsportlist);
		waitFor(() -> list.getAdapter() != null && days(list) == 1);
		Callback.CommonCallback<String> reply = ReflectionHelpers.getField(a, "requestCallback");
		// The empty result clears the list with no wait, so the callback updates the adapter on
		// the calling thread.
		reply.onSuccess("{\"Code\":200,\"data\":{\"result\":null}}");
		assertEquals(0, days(list));
		// A refresh asks the server again, and the one seeded day comes back.
		tap(list, false);
		waitFor(() -> days(list) == 1);
		assertEquals(1, days(list));
	}
}
