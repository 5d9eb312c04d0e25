/*
 * Tests MyHbActivity, the coin balance screen whose record list has a refresh header and a
 * load-more footer. The helpers count rows without the header and footer, scroll a row into view
 * before reading it, tap the header or footer, and wait for a new AlertDialog after a tap. A
 * 50-coin notice plus five refused withdrawals give eleven records, ten of them on the first page.
 * One test covers loading, paging and an empty reply, and one covers failed loads by pointing
 * 'ChangeUrl' at a closed port. The last test covers the checks made before a withdrawal.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.Callback;
import org.xutils.x;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyHbActivityTest {
	@Rule public StandInServer server = new StandInServer();

	static final String PHONE = "13800000014";

	/** The list's rows, headers and footers left out. */
	static int rows(ListView list) {
		// The adapter count includes the header and footer views, so both are taken off; for
		// example, 12 entries with one of each give 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A row's view as the list shows it, scrolled into sight first. */
	static View row(ListView list, int row) {
		// Headers push every row down, so with one header, row 0 sits at list position 1.
		int position = row + list.getHeaderViewsCount();
		// Idling first lets pending layout finish, so the visible range read below is current.
		shadowOf(Looper.getMainLooper()).idle();
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			// The list scrolls only when the row is off screen. After layout, the child index is
			// the position minus the first visible position, so position 11 with position 5 first
			// visible is child 6.
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(ListView list, int row, int id) {
		return ((TextView) row(list, row).findViewById(id)).getText().toString();
	}

	/** Taps the refresh header (first) or the load-more footer (last) of an XListView, then waits out its delay. */
	static void tapEdge(ListView list, boolean footer) {
		int at = footer ? list.getAdapter().getCount() - 1 : 0;
		((ViewGroup) list.getAdapter().getView(at, null, list)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	@Test
	public void showsBalanceAndRecordsWithRefreshAndLoadMore() throws Exception {
		server.signIn(PHONE, "pwd");
		MyHbActivity activity = Robolectric.buildActivity(MyHbActivity.class).setup().get();
		final View empty = activity.findViewById(R.id.rl_no_activity);
		// A new user has no records, so the empty view shows once the first load ends.
		StandInServer.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// 50 from the coin notice, then five refused withdrawals of 1 yuan: each takes 10 and gives 10 back
		server.post("/upnoticestatus", "id", "2");
		for (int i = 0; i < 5; i++) {
			server.post("/tx", "money", "100");
			server.api.settleWithdrawals(false);
		}
		final ListView list = (ListView) activity.findViewById(R.id.lv_my_hb);
		// The screen loaded before the records existed, so a refresh is needed to see them.
		tapEdge(list, false);
		StandInServer.idleUntil(() -> rows(list) == 10);
		// The first page holds ten rows: 1 notice + 10 withdrawal records = 11, so the oldest
		// record, the 50-coin notice, waits for load more.
		assertEquals(10, rows(list));
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals("50", ((TextView) activity.findViewById(R.id.tv_hb)).getText().toString());
		// Records come newest first, so row 0 is the last refund (+10) and row 1 is the withdrawal
		// before it (-10).
		assertEquals("10H币", text(list, 0, R.id.tv_hb));
		assertEquals("-10H币", text(list, 1, R.id.tv_hb));
		assertTrue(text(list, 0, R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		tapEdge(list, true);
		StandInServer.idleUntil(() -> rows(list) == 11);
		// Row 10, the eleventh, is the oldest record: the 50 coins from the notice.
		assertEquals("50H币", text(list, 10, R.id.tv_hb));
		// a reply with no list empties the list
		ReflectionHelpers.<Callback.CommonCallback<String>>getField(activity, "hbListCallback")
				.onSuccess("{\"Code\":200,\"data\":{\"hcoincount\":50,\"result\":null}}");
		// The reply still carries hcoincount 50, but its null result clears every row and brings
		// the empty view back.
		assertEquals(0, rows(list));
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	/** The text of the refresh header (first) or the load-more footer (last). */
	static String edge(ListView list, boolean footer) {
		int at = footer ? list.getAdapter().getCount() - 1 : 0;
		// The first child of the header or footer is its label, so its text shows the current
		// loading state.
		return ((TextView) ((ViewGroup) list.getAdapter().getView(at, null, list)).getChildAt(0)).getText().toString();
	}

	@Test
	public void failedLoadsSaySoStopTheirIndicatorsAndLoadTheSamePageAgain() throws Exception {
		server.signIn(PHONE, "pwd");
		server.post("/upnoticestatus", "id", "2");
		for (int i = 0; i < 5; i++) {
			server.post("/tx", "money", "100");
			server.api.settleWithdrawals(false);
		}
		// nothing listens on port 1: every request fails until the address is put back
		PreferenceUtils.putValue(x.app(), "ChangeUrl", "http://127.0.0.1:1/api");
		MyHbActivity activity = Robolectric.buildActivity(MyHbActivity.class).setup().get();
		// The first load fails at once, so the wait ends on its toast.
		StandInServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		final ListView list = (ListView) activity.findViewById(R.id.lv_my_hb);
		tapEdge(list, false);
		// A failed refresh puts the header label back to its idle text, which starts with 下拉刷新,
		// rather than leaving it in a loading state.
		StandInServer.idleUntil(() -> edge(list, false).startsWith("下拉刷新"));
		// Putting the server address back makes the next refresh succeed, so the screen reads
		// 'ChangeUrl' for each request rather than once.
		PreferenceUtils.putValue(x.app(), "ChangeUrl", server.api.baseUrl());
		tapEdge(list, false);
		StandInServer.idleUntil(() -> rows(list) == 10);
		assertEquals(10, rows(list));
		PreferenceUtils.putValue(x.app(), "ChangeUrl", "http://127.0.0.1:1/api");
		tapEdge(list, true);
		StandInServer.idleUntil(() -> edge(list, true).equals("加载更多"));
		PreferenceUtils.putValue(x.app(), "ChangeUrl", server.api.baseUrl());
		// The retry loads the same second page, so the eleventh row is again the 50-coin notice
		// and no record is skipped.
		tapEdge(list, true);
		StandInServer.idleUntil(() -> rows(list) == 11);
		assertEquals("50H币", text(list, 10, R.id.tv_hb));
	}

	@Test
	public void withdrawChecksBindingsFirst() throws Exception {
		server.signIn(PHONE, "pwd");
		MyHbActivity activity = Robolectric.buildActivity(MyHbActivity.class).setup().get();
		View tx = activity.findViewById(R.id.rl_tx);
		// signed up by phone: WeChat unbound
		AlertDialog dialog = tapForDialog(tx);
		assertEquals("绑定手机号和微信才能申请提现,是否去设置页面绑定？", shadowOf(dialog).getMessage().toString());
		// The positive button of the binding notice opens SettingActivity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// WeChat bound, official account not followed
		server.post("/bindwx", "nickname", "小海", "unionid", "u14", "openid", "o14");
		// The binding is made directly on the server, so the screen learns of it only on the next
		// tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		dialog = tapForDialog(tx);
		assertEquals("红包由公众号发出，请先用微信关注：活力伙伴服务号", shadowOf(dialog).getMessage().toString());
		// Following is set on the server side only; the screen sees it on the next tap.
		server.api.followOfficialAccount(PHONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		tx.performClick();
		// With both checks passed, the screen starts WithdrawalActivity only after the server's
		// reply, so the test waits on the started queue. peek leaves the intent in place for the
		// read below.
		StandInServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WithdrawalActivity.class.getName(), next.getComponent().getClassName());
		// The nickname given in the bind call is handed on to WithdrawalActivity as 'wxname'.
		assertEquals("小海", next.getStringExtra("wxname"));
		// the follow notice's button closes the screen
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The follow notice shown earlier still has its button, and pressing it closes
		// MyHbActivity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	static AlertDialog tapForDialog(View button) throws InterruptedException {
		// The dialog shown before the tap is kept, so the wait ends only on a new dialog and not
		// on one from an earlier tap.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		button.performClick();
		StandInServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
