/*
 * Checks the withdrawal-in-progress screen against the server rule. The test signs in, posts a 100
 * withdrawal to /tx, and opens WithdrawalingActivity with the "mno" taken from that reply. The
 * same intent then opens the screen twice, once before and once after
 * server.api.settleWithdrawals(true). The only change between the two halves is the server's
 * settled state: the in-progress mark and the way each button leaves the screen.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.insai.R;
import com.example.insai.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalingActivityTest {
	@Rule public StandInServer server = new StandInServer();

	@Test
	public void showsWhetherTheWithdrawalIsPaidAndOpensTheHistory() throws Exception {
		server.signIn("13800000014", "pwd");
		server.post("/upnoticestatus", "id", "2");
		String reply = server.post("/tx", "money", "100");
		// replaceAll keeps only the value of the "mno" string field, and because the leading .* is
		// greedy it takes the last one, so {"mno":"A1"} gives A1. Without a match the whole reply
		// is passed unchanged.
		Intent intent = new Intent().putExtra("mno", reply.replaceAll(".*\"mno\":\"([^\"]+)\".*", "$1"));
		// pending: the in-progress mark stays
		WithdrawalingActivity pending = Robolectric.buildActivity(WithdrawalingActivity.class, intent).setup().get();
		// A pending reply changes nothing visible, so there is no condition to wait on; the test
		// idles for half a second of wall time instead.
		final long replied = System.currentTimeMillis() + 500;
		StandInServer.idleUntil(() -> System.currentTimeMillis() > replied);
		assertEquals(View.VISIBLE, pending.findViewById(R.id.iv_tx_wc).getVisibility());
		pending.findViewById(R.id.rl_tx).performClick();
		assertEquals(WithdrawalHistoryActivity.class.getName(), shadowOf(pending).getNextStartedActivity().getComponent().getClassName());
		// rl_tx opens the history but leaves this screen running, unlike rl_tx_sure on the paid
		// screen below.
		assertFalse(pending.isFinishing());
		// paid: the mark goes
		server.api.settleWithdrawals(true);
		final WithdrawalingActivity paid = Robolectric.buildActivity(WithdrawalingActivity.class, intent).setup().get();
		StandInServer.idleUntil(() -> paid.findViewById(R.id.iv_tx_wc).getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, paid.findViewById(R.id.iv_tx_wc).getVisibility());
		paid.findViewById(R.id.rl_tx_sure).performClick();
		assertEquals(WithdrawalHistoryActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
		assertTrue(paid.isFinishing());
	}
}
