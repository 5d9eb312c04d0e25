/*
 * Tests the move-detail pager. The detail screen is opened from a row of plan 9's move list. The
 * first page must show the move, and the later pages its steps. The same intent is then opened
 * with no network, and the same pages must come from cache. open sets the pager field that page,
 * text and img read, so open must run first.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class SportDetailActivityTest {
	@Rule public StandInServer server = new StandInServer();

	/**
	 * Replaced on each open.
	 */
	ViewPager pager;

	void open(Intent intent) {
		pager = (ViewPager) Robolectric.buildActivity(SportDetailActivity.class, intent).setup().get().findViewById(R.id.vp_sport_detail);
	}

	View page(int page) {
		// Selecting the page and idling makes the pager create that fragment's view before it is
		// read.
		pager.setCurrentItem(page);
		ShadowLooper.idleMainLooper();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	String text(int page, int id) {
		return ((TextView) page(page).findViewById(id)).getText().toString();
	}

	String img(int page) {
		// The picture name comes from the fragment's arguments, so reading it needs no view.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getArguments().getString("img");
	}

	@Test
	public void firstPageShowsMoveNextPagesItsStepsAlsoOffline() throws Exception {
		// a move row of plan 9 in its move list
		Intent plan = new Intent(x.app(), SportListActivity.class).putExtra("id", 9);
		SportListActivity list = Robolectric.buildActivity(SportListActivity.class, plan).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lv_sportlist);
		// Waits for six rows with at least two on screen, so child 0 is a laid-out row that can be
		// clicked.
		StandInServer.idleUntil(() -> rows.getCount() == 6 && rows.getChildCount() > 1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();

		open(detail);
		// The pager fills once the details arrive: one move page and two step pages.
		StandInServer.idleUntil(() -> pager.getAdapter().getCount() == 3);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("仰头望掌", text(0, R.id.tv_action_detail_name));
		assertEquals("锻炼部位:颈部、肩部", text(0, R.id.tv_action_detail_place));
		assertEquals("1.仰头时保持身体平衡", text(1, R.id.tv_action_step_desc));
		// opened from a plan, not from a workout: no group counter, and no 上一个/下一个 with it
		assertFalse(page(0).findViewById(R.id.ll_action_next).isShown());
		assertFalse(page(1).findViewById(R.id.ll_action_before).isShown());
		String step1 = img(1);

		// With no active network, the second open takes the offline path.
		shadowOf((ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(detail);
		// Offline, the three pages are there at once, with no waiting.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("仰头望掌", text(0, R.id.tv_action_detail_name));
		assertEquals("2.双手尽量向上方伸展，同时颈部尽量后仰。", text(2, R.id.tv_action_step_desc));
		// the cached picture names hold "_"; each step keeps its own picture
		assertEquals(step1, img(1));
	}
}
