/*
 * Tests GetCoinActivity, the coin claim screen opened with 'hCoin' and 'id' extras. The first test
 * waits for '+50', checks that the sound plays, and runs two seconds of main-looper time for the
 * timed close. It then opens MyHbActivity to see the balance at 50. The second test makes the
 * server reply late, after the close, and checks that no MediaPlayer was ever set.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GetCoinActivityTest {
	@Rule public StandInServer server = new StandInServer();

	@Test
	public void claimsTheCoinsWithSoundClosesAndTheBalanceGrows() throws Exception {
		server.signIn("13800000014", "pwd");
		// Notice id 2 is the one the server credits 50 for, which matches both the '+50' and the
		// balance asserted below.
		Intent intent = new Intent().putExtra("hCoin", "50").putExtra("id", "2");
		final GetCoinActivity activity = Robolectric.buildActivity(GetCoinActivity.class, intent).setup().get();
		final TextView amount = (TextView) activity.findViewById(R.id.tv_gethcoins_sure);
		StandInServer.idleUntil(() -> amount.getText().length() > 0);
		assertEquals("+50", amount.getText().toString());
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer")).isPlaying());
		assertFalse(activity.isFinishing());
		// Two seconds of main-looper time is the close delay; the assert just before shows that
		// the screen is still open until that time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(activity.isFinishing());
		MyHbActivity hb = Robolectric.buildActivity(MyHbActivity.class).setup().get();
		final TextView balance = (TextView) hb.findViewById(R.id.tv_hb);
		StandInServer.idleUntil(() -> "50".equals(balance.getText().toString()));
		assertEquals("50", balance.getText().toString());
	}

	@Test
	public void aReplyAfterTheTimedCloseStartsNoSound() throws Exception {
		server.signIn("13800000015", "pwd");
		Intent intent = new Intent().putExtra("hCoin", "50").putExtra("id", "2");
		GetCoinActivity activity;
		// the stand-in answers under its own lock: held, the reply comes only after the close
		synchronized (server.api) {
			activity = Robolectric.buildActivity(GetCoinActivity.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			assertTrue(activity.isFinishing());
		}
		// the stand-in serves one request at a time, so this one returns once the page's reply is out
		server.post("/getnoticelist");
		// The sleep gives the late reply time to be posted to the main looper, and the idle on the
		// next line runs it, so the callback has executed before the check.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		// The player field is still null after the late callback ran, so no sound was set up once
		// the screen had closed.
		assertNull(ReflectionHelpers.getField(activity, "mediaPlayer"));
	}
}
