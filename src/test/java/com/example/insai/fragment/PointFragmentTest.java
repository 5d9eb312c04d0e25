/*
 * Exercises the 活动 tab of MainActivity for a guest and for signed-in users. openPointsTab() builds
 * a fresh MainActivity, checks tab 1 and returns its activity list. next() idles the looper and
 * reports the short class name of the next started screen, or null. row() renders one list row and
 * reduces it to the name, the resource names of its visible status icons and the hex of its bar
 * colour. Each row is then compared as one string against hex() of the expected colour resource.
 * Joins reach the server either through server.post or through taps on the row icons.
 */
package com.example.insai.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.activity.InfoActivity;
import com.example.insai.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointFragmentTest {
	@Rule public StandInServer server = new StandInServer();

	MainActivity main;

	/** The main screen on its second tab, 活动. */
	ListView openPointsTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) ((RadioGroup) main.findViewById(R.id.main_bottom_rg)).getChildAt(1)).setChecked(true);
		ShadowLooper.idleMainLooper();
		shadowOf(main).clearNextStartedActivities();
		return (ListView) main.findViewById(R.id.lv_activity);
	}

	String next() {
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Null when nothing was started, which is how the guest and drag checks see that a tap
		// opened no screen.
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	String tap(int id) {
		main.findViewById(id).performClick();
		return next();
	}

	/** Row i as the list shows it: name, then the one visible status icon, then the bar colour. */
	String row(ListView list, int i) {
		// There is no convertView, so each call inflates a fresh row from the adapter's current
		// data.
		View row = list.getAdapter().getView(i, null, list);
		String icon = "";
		for (int id : new int[]{R.id.iv_yicanjia, R.id.iv_kecanjia, R.id.iv_daishenhe, R.id.iv_end}) {
			// The names of all visible icons are joined with no separator; a row showing none
			// leaves two spaces in the middle of the string.
			if (row.findViewById(id).getVisibility() == View.VISIBLE) icon += main.getResources().getResourceEntryName(id);
		}
		// The bar's background is cast to ColorDrawable, so any other background fails the test
		// with ClassCastException.
		int colour = ((ColorDrawable) row.findViewById(R.id.view_point).getBackground()).getColor();
		return ((TextView) row.findViewById(R.id.tv_activity_name)).getText() + " " + icon + " " + Integer.toHexString(colour);
	}

	String hex(int colourRes) {
		// getColor gives the resolved ARGB int, the same form row() turns into hex, alpha
		// included.
		return Integer.toHexString(main.getResources().getColor(colourRes));
	}

	void tapIcon(ListView list, int i, int icon) {
		// The tap lands on a newly inflated row, not the one on screen, so it depends on the
		// listener the adapter sets in getView.
		list.getAdapter().getView(i, null, list).findViewById(icon).performClick();
	}

	/** Taps row 0 and returns the activity name that the screen it opens shows. */
	String openRowZero(ListView list) throws Exception {
		// Only the position, 0, matters here; the view and id passed are null and 0.
		list.performItemClick(null, 0, 0);
		// Builds InfoActivity from the intent the list started, then waits for its name field to
		// fill.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView name = (TextView) info.findViewById(R.id.tv_info_name);
		StandInServer.idleUntil(() -> name.length() > 0);
		return name.getText().toString();
	}

	@Test
	public void rowZeroIsTheJoinedActivityOnlyWhenTheUserHasJoinedOne() throws Exception {
		server.signIn("13800000132", "123456");
		ListView waiting = openPointsTab();
		StandInServer.idleUntil(() -> waiting.getAdapter().getCount() == 3);
		// Before any join, row 0 opens 工间操打卡月.
		assertEquals("工间操打卡月", openRowZero(waiting));
		// two joined: row 0 is the first of the joining list
		server.post("/joinactivity", "code", "GJC202");
		server.post("/joinactivity", "aid", "1");
		ListView joined = openPointsTab();
		StandInServer.idleUntil(() -> joined.getAdapter().getCount() == 3);
		assertEquals("工间操打卡月 iv_yicanjia " + hex(R.color.join), row(joined, 0));
		assertEquals("工间操打卡月", openRowZero(joined));
	}

	@Test
	public void guestSeesNoListAndIsAskedToSignIn() throws Exception {
		openPointsTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_activity).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_have_activity).getVisibility());
		assertEquals(".activity.AboutPointActivity", tap(R.id.iv_banner));
		for (int id : new int[]{R.id.tv_add_code, R.id.rl_add, R.id.btn_pointsfrgment_circle}) {
			assertEquals(null, tap(id));
			assertEquals("请登陆", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			// Dropping the dialog makes the next loop pass read its own dialog, not this one.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void listJoinsAndOpensTheScreensOfEachRow() throws Exception {
		server.signIn("13800000131", "123456");
		final ListView list = openPointsTab();
		StandInServer.idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_have_activity).getVisibility());
		assertEquals("工间操打卡月 iv_kecanjia " + hex(R.color.canjoin), row(list, 0));

		// 可参加: joins, and the reloaded list shows it joined, first
		tapIcon(list, 0, R.id.iv_kecanjia);
		// Waits until a toast has appeared and the reloaded list has three rows again.
		StandInServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && list.getAdapter().getCount() == 3);
		assertEquals("参加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("工间操打卡月 iv_yicanjia " + hex(R.color.join), row(list, 0));
		// an activity under review waits, and says so
		tapIcon(list, 1, R.id.iv_kecanjia);
		// The second activity needs review: after joining, its icon becomes iv_daishenhe in the
		// wait colour.
		StandInServer.idleUntil(() -> "报名成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 3);
		assertEquals("部门健步挑战赛 iv_daishenhe " + hex(R.color.wait), row(list, 1));
		tapIcon(list, 1, R.id.iv_daishenhe);
		// The pending icon only shows a toast; there is no wait, so the toast must appear during
		// the click itself.
		assertEquals("活动正在审核中，请耐心等待~", ShadowToast.getTextOfLatestToast());

		tapIcon(list, 0, R.id.iv_yicanjia);
		// The joined icon opens the ranking instead of the info screen.
		assertEquals(".activity.RankingActivity", next());
		list.performItemClick(null, 0, 0);
		// peek leaves the intent queued for next(). The extra is the row's aid: 0 for row 0 and 4
		// for row 2.
		assertEquals(0, shadowOf(main).peekNextStartedActivity().getIntExtra("activityAid", -1));
		assertEquals(".activity.InfoActivity", next());
		list.performItemClick(null, 2, 0);
		assertEquals(4, shadowOf(main).peekNextStartedActivity().getIntExtra("activityAid", -1));
		assertEquals(".activity.InfoActivity", next());

		assertEquals(".activity.AddCodeActivity", tap(R.id.tv_add_code));
		assertEquals(".activity.MyHbActivity", tap(R.id.rl_add));
		// the round button: a tap, short or held still, opens 添加邀请码; a drag only moves it
		View circle = main.findViewById(R.id.btn_pointsfrgment_circle);
		// All three gestures start at (10,10). A 50 ms press and a 150 ms still press both open
		// AddCodeActivity, while a move to (10,90), 80 px down, before release starts nothing.
		long t = SystemClock.uptimeMillis();
		circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(".activity.AddCodeActivity", next());
		circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The sleep lets real time pass as well as event time, so the press counts as held
		// whichever clock the button reads.
		Thread.sleep(150);
		circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(".activity.AddCodeActivity", next());
		circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 10, 90, 0));
		Thread.sleep(150);
		circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 90, 0));
		assertEquals(null, next());
	}
}
