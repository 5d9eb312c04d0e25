/*
 * Tests the score-share screen and provides shareEverywhere, which the other share tests call with
 * their own button ids. points reads the user's point total from the server. shareEverywhere
 * clicks each platform and waits for the first share's points. It then moves the server clock a
 * day ahead, so any later share would earn points unless the app's own once-a-day record stopped
 * it.
 */
package com.example.insai.activity;

import static com.example.insai.activity.NewStartSportActivityTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ShareScoreActivityTest {
	@Rule public StandInServer server = new StandInServer();
	@Rule public Steady steady = new Steady();

	static int points(StandInServer server) throws Exception {
		// Reads data.integraltotal from the /getuserintegral reply.
		return new Gson().fromJson(server.post("/getuserintegral"), JsonObject.class).getAsJsonObject("data").get("integraltotal").getAsInt();
	}

	/**
	 * Shares to every platform: each reports completion, and the first share of the day earns 10
	 * points; the later ones earn none, though the server's day has moved on.
	 */
	static void shareEverywhere(StandInServer server, Activity a, int... platforms) throws Exception {
		// Fixes local time at noon, so the day stamp checked at the end is stable.
		localTime(12, 0);
		for (int i = 0; i < platforms.length; i++) {
			click(a, platforms[i]);
			assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
			if (i == 0) {
				// Exceptions count as not yet, so the loop keeps waiting until the total is
				// exactly 10.
				waitFor(() -> { try { return points(server) == 10; } catch (Exception e) { return false; } });
				// 86400000 ms is one day, applied only after the first share.
				server.api.shiftClock(86400000L);
			}
		}
		// Twenty-five rounds of idling with 20 ms sleeps, about half a second, give any late award
		// request time to land before the total is checked.
		for (int i = 0; i < 25; i++) {
			idle(0);
			Thread.sleep(20);
		}
		assertEquals(10, points(server));
		Calendar c = Calendar.getInstance();
		// The stamp is year*10000 + month*100 + day with Calendar's zero-based month, so March 15
		// adds 2*100 + 15 = 215.
		assertEquals(c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DATE), PreferenceUtils.getInt2(x.app(), "shareAppTime"));
	}

	@Test
	public void scoreSharesToEachPlatformAndEarnsSharePointsOnceADay() throws Exception {
		server.signIn("13800000001", "123456");
		PreferenceUtils.putValue(x.app(), "fperfectscore", 90);
		Activity a = Robolectric.buildActivity(ShareScoreActivity.class).setup().get();
		// The stored fperfectscore 90 is shown as text.
		assertEquals("90", text(a, R.id.tv_sharescore));
		shareEverywhere(server, a, R.id.rlayout_sharescore_weixin, R.id.rlayout_sharescore_weixinfriend, R.id.rlayout_sharescore_sinaweibo,
				R.id.rlayout_sharescore_tencentweibo, R.id.rlayout_sharescore_tenxunqq, R.id.rlayout_sharescore_qqzone);
	}
}
