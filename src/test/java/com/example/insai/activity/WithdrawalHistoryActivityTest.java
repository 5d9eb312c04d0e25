/*
 * Tests the withdrawal history list. Requests posted to the server and then settled appear as
 * rows, and row0 flattens the first row's time, amount, status, success time, icon and colour into
 * one "|"-separated string. A pull to refresh puts the newest request on top, and the footer loads
 * an eleventh row after a page of ten. The second test breaks the token so that both refresh and
 * load-more fail, show a toast and return to their idle labels. It then restores the token and
 * loads the same page again.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalHistoryActivityTest {
	@Rule public StandInServer server = new StandInServer();

	ListView list;

	/** Row 0's time, amount, status text and success time, its icon and whether its status is in the pending colour. */
	String row0() {
		// row, rows, tapEdge and edge are helpers from MyHbActivityTest, shared with that screen's
		// list tests.
		View row = MyHbActivityTest.row(list, 0);
		TextView status = (TextView) row.findViewById(R.id.tv_success);
		// "|orange" is appended only when the status text's colour equals the whistroy colour.
		int orange = list.getResources().getColor(R.color.whistroy);
		// The icon is named by the resource it was created from, such as history_success, so the
		// patterns can check it as plain text.
		return ((TextView) row.findViewById(R.id.tv_checking_time)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.tv_checking_money)).getText() + "|" + status.getText() + "|"
				+ ((TextView) row.findViewById(R.id.tv_success_time)).getText() + "|"
				+ list.getResources().getResourceEntryName(shadowOf(((ImageView) row.findViewById(R.id.iv_history_pic)).getDrawable()).getCreatedFromResId())
				+ (status.getCurrentTextColor() == orange ? "|orange" : "");
	}

	/** Pulls the list to refresh and waits for the first row to read as given. */
	void refreshUntil(final String pattern) throws InterruptedException {
		// false taps the header edge, which refreshes; true taps the footer, which loads more.
		MyHbActivityTest.tapEdge(list, false);
		// The row count is checked first because row0 cannot read a row from an empty list.
		StandInServer.idleUntil(() -> MyHbActivityTest.rows(list) > 0 && row0().matches(pattern));
	}

	@Test
	public void listsWithdrawalsWithTheirStatusAndLoadsMore() throws Exception {
		server.signIn("13800000014", "pwd");
		server.post("/upnoticestatus", "id", "2");
		// The row shows the posted money divided by 100, so 100 reads 1 and 300 reads 3.
		server.post("/tx", "money", "100");
		// Settling with true yields the success status and a success time; settling with false
		// yields the failure status with an empty time.
		server.api.settleWithdrawals(true);
		WithdrawalHistoryActivity activity = Robolectric.buildActivity(WithdrawalHistoryActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_whistory);
		String time = "\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d";
		StandInServer.idleUntil(() -> MyHbActivityTest.rows(list) == 1);
		assertTrue(row0(), row0().matches(time + "\\|1\\|提现成功\\|" + time + "\\|history_success"));
		// each refresh shows a new withdrawal in the same (recycled) row
		server.post("/tx", "money", "200");
		server.api.settleWithdrawals(false);
		refreshUntil(".*\\|2\\|.*");
		// A failed row has an empty success time, so two "|" characters meet in the pattern.
		assertTrue(row0(), row0().matches(time + "\\|2\\|提现未成功\\|\\|history_fail"));
		server.post("/tx", "money", "300");
		refreshUntil(".*\\|3\\|.*");
		// The third request is not settled yet, so it shows the pending status, no success time
		// and the orange colour.
		assertTrue(row0(), row0().matches(time + "\\|3\\|审核中\\|\\|history_checking\\|orange"));
		server.api.settleWithdrawals(true);
		refreshUntil(".*history_success.*");
		assertTrue(row0(), row0().matches(time + "\\|3\\|提现成功\\|" + time + "\\|history_success"));
		// Eight more failed requests bring the total to eleven, so the first page holds ten rows
		// and load-more adds the eleventh.
		for (int i = 0; i < 8; i++) {
			server.post("/tx", "money", "100");
			server.api.settleWithdrawals(false);
		}
		// The newest row is a failure, so waiting for history_fail at the end shows the refresh
		// has arrived.
		refreshUntil(".*history_fail");
		assertEquals(10, MyHbActivityTest.rows(list));
		MyHbActivityTest.tapEdge(list, true);
		StandInServer.idleUntil(() -> MyHbActivityTest.rows(list) == 11);
		assertEquals(11, MyHbActivityTest.rows(list));
	}

	@Test
	public void aFailedRefreshOrLoadMoreStopsItsSpinnerAndLoadMoreAsksThatPageAgain() throws Exception {
		String token = server.signIn("13800000014", "pwd").getToken();
		server.post("/upnoticestatus", "id", "2");
		for (int i = 0; i < 11; i++) {
			server.post("/tx", "money", "100");
			server.api.settleWithdrawals(false);
		}
		WithdrawalHistoryActivity activity = Robolectric.buildActivity(WithdrawalHistoryActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_whistory);
		StandInServer.idleUntil(() -> MyHbActivityTest.rows(list) == 10);
		// With this token both the refresh and the load-more are refused, and the ten loaded rows
		// remain.
		PreferenceUtils.putValue(x.app(), "token", "expired");
		for (boolean footer : new boolean[]{false, true}) {
			// The label each edge must return to after a failed load, proving that its spinner
			// stopped.
			String idle = footer ? "加载更多" : "下拉刷新";
			MyHbActivityTest.tapEdge(list, footer);
			StandInServer.idleUntil(() -> MyHbActivityTest.edge(list, footer).startsWith(idle));
			assertTrue(MyHbActivityTest.edge(list, footer), MyHbActivityTest.edge(list, footer).startsWith(idle));
			assertEquals("加载失败,请稍后重试", ShadowToast.getTextOfLatestToast());
			// Resetting the toasts means the footer pass can only match a toast that it raised
			// itself.
			ShadowToast.reset();
		}
		// With the token restored, load-more asks for the same next page again, since the failed
		// attempt did not move past it.
		PreferenceUtils.putValue(x.app(), "token", token);
		MyHbActivityTest.tapEdge(list, true);
		StandInServer.idleUntil(() -> MyHbActivityTest.rows(list) == 11);
		assertEquals(11, MyHbActivityTest.rows(list));
	}
}
