/*
 * Tests ProgrammeActivity's grid of workout plans. The grid loads from the server, keeps the plans
 * in the database for offline use, lets a guest open only the first plan, and offers login for the
 * others. open() sets the shared activity and grid fields, and label() and tap() use them, so
 * open() must run first and again after any state change that should affect loading.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.SportItemBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class ProgrammeActivityTest {
	@Rule public StandInServer server = new StandInServer();

	ProgrammeActivity activity;
	GridView grid;

	void open() {
		activity = Robolectric.buildActivity(ProgrammeActivity.class).setup().get();
		grid = (GridView) activity.findViewById(R.id.gv);
	}

	String label(int position) {
		// Builds a fresh cell from the adapter instead of reading the on-screen child, so it works
		// without layout. The label is the cell's second child.
		LinearLayout cell = (LinearLayout) grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.getChildAt(1)).getText().toString();
	}

	/** Taps a plan and returns the screen it opens, or null. */
	Intent tap(int position) {
		// The position is also passed as the id. getNextStartedActivity consumes the intent, so
		// each tap returns only what that tap started.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void gridShowsLibraryKeptForOfflineAndGuestOpensFirstPlanOnly() throws Exception {
		open();
		StandInServer.idleUntil(() -> grid.getAdapter().getCount() == 6);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("基础版工间操", label(0));
		assertEquals("陈立新办公室六步操", label(5));
		// Online the grid shows six cells, but the database keeps five SportItemBean rows. Those
		// five are what the offline grid shows later.
		assertEquals(5, ((XutilsApplication) x.app()).getDatabase().findAll(SportItemBean.class).size());
		Intent first = tap(0);
		assertEquals(SportListActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(9, first.getSerializableExtra("id"));
		// A guest tapping the second plan starts nothing and gets the 请登陆 dialog.
		assertNull(tap(1));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请登陆", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// signed in from there and back: any plan opens
		server.signIn("13800000113", "secret1");
		assertEquals(10, tap(1).getSerializableExtra("id"));

		// offline, signed in: the kept plans show and any of them opens
		shadowOf((ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		server.signIn("13800000113", "secret1");
		open();
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("躯干版工间操", label(4));
		// Offline, the cells come from the database, and the third opens plan 11.
		assertEquals(11, tap(2).getSerializableExtra("id"));
	}
}
