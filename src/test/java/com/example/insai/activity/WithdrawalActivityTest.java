/*
 * Tests the withdrawal screen for a user whose notice update leaves tv_hbs at 50 and tv_lastmoney
 * at 5. The links open the explanation and history screens. Withdrawing the whole balance succeeds
 * and opens the status screen with an order number. Bad amounts are refused locally with a toast.
 * An expired token shows the server's message while the screen stays open.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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
public class WithdrawalActivityTest {
	@Rule public StandInServer server = new StandInServer();

	/** Signs in with the 50 H-coins of the coin notice and opens the screen once the balance shows. */
	WithdrawalActivity open() throws Exception {
		server.signIn("13800000014", "pwd");
		server.post("/upnoticestatus", "id", "2");
		Intent intent = new Intent().putExtra("wxname", "小海");
		final WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class, intent).setup().get();
		// The balance arrives after creation, so open polls until tv_lastmoney reads 5 before any
		// test touches the form.
		StandInServer.idleUntil(() -> "5".equals(text(activity, R.id.tv_lastmoney)));
		return activity;
	}

	static String text(WithdrawalActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String nextScreen(WithdrawalActivity activity) {
		// getNextStartedActivity removes the intent it returns, so each call sees only the screen
		// opened since the previous call.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void withdrawsTheWholeBalanceAndOpensItsStatus() throws Exception {
		WithdrawalActivity activity = open();
		assertEquals("小海", text(activity, R.id.tv_wxname));
		assertEquals("50", text(activity, R.id.tv_hbs));
		activity.findViewById(R.id.tv_txsm).performClick();
		assertEquals(AboutTxActivity.class.getName(), nextScreen(activity));
		activity.findViewById(R.id.rl_tx).performClick();
		assertEquals(WithdrawalHistoryActivity.class.getName(), nextScreen(activity));
		// The whole-amount button fills in 5, the value of tv_lastmoney, not the coin count of 50.
		activity.findViewById(R.id.tv_all_money).performClick();
		assertEquals("5", text(activity, R.id.et_txje));
		activity.findViewById(R.id.rl_tx_an).performClick();
		StandInServer.idleUntil(() -> activity.isFinishing());
		assertEquals("提现申请成功，可在提现记录查看进度", ShadowToast.getTextOfLatestToast());
		Intent status = shadowOf(activity).getNextStartedActivity();
		assertEquals(WithdrawalingActivity.class.getName(), status.getComponent().getClassName());
		// The order number passed on as mno must begin with TX.
		assertTrue(status.getStringExtra("mno").startsWith("TX"));
		// The coin list reporting a count of zero confirms that the whole balance was taken.
		assertTrue(server.post("/getuserhcoinlist", "pagecurrent", "1", "pagesize", "10").contains("\"hcoincount\":0"));
	}

	@Test
	public void amountIsCheckedForEmptyBalanceThenRange() throws Exception {
		WithdrawalActivity activity = open();
		EditText amount = (EditText) activity.findViewById(R.id.et_txje);
		// the balance (5 yuan) is checked before the range: 250 is refused for the balance
		String[][] cases = {{"", "请输入1-200元之间的金额"}, {"6", "余额不足，请重新输入"},
				{"250", "余额不足，请重新输入"}, {"0", "请输入1-200元之间的金额"}};
		// Empty input and 0 get the range message, while 6 and 250 get the balance message. The
		// entered value is used as the assertion's message, so a failure names the case.
		for (String[] c : cases) {
			amount.setText(c[0]);
			activity.findViewById(R.id.rl_tx_an).performClick();
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			// no request went out: the valid path disables the field until the reply
			assertTrue(amount.isEnabled());
		}
	}

	@Test
	public void aRefusalWithoutDataShowsItsMessageAndStays() throws Exception {
		WithdrawalActivity activity = open();
		EditText amount = (EditText) activity.findViewById(R.id.et_txje);
		amount.setText("5");
		// Replacing the stored token makes the server refuse the request. The field is enabled
		// again once the reply is handled, which is what the test waits on.
		PreferenceUtils.putValue(x.app(), "token", "expired");
		activity.findViewById(R.id.rl_tx_an).performClick();
		StandInServer.idleUntil(() -> amount.isEnabled());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
