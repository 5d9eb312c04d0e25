/*
 * Checks the points figure on MyRankActivity using replies from StandInServer, the rule that signs
 * accounts in and answers the app's API calls. The first test lets the screen load by itself and
 * waits for the text. The second test takes the screen's xUtils callback by reflection and hands
 * it a reply to a rank request made after the server clock has moved on. That tests how the reply
 * is handled, with no request in flight.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;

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

@RunWith(RobolectricTestRunner.class)
public class MyRankActivityTest {
	@Rule public StandInServer server = new StandInServer();

	@Test
	public void showsTheUsersPoints() throws Exception {
		server.signIn("13800000133", "123456");
		// The two records, 20 and 15, add up to the 35 the screen must show.
		server.post("/insertuserintegral", "integral", "20", "type", "2");
		server.post("/insertuserintegral", "integral", "15", "type", "4");
		MyRankActivity myRank = Robolectric.buildActivity(MyRankActivity.class).setup().get();
		final TextView points = (TextView) myRank.findViewById(R.id.tv_ranking);
		// The load is asynchronous, so the looper is run until the text arrives before asserting.
		StandInServer.idleUntil(() -> "35".equals(points.getText().toString()));
		assertEquals("35", points.getText().toString());
	}

	@Test
	public void anErrorReplyWithNoRankDataLeavesThePointsEmpty() throws Exception {
		server.signIn("13800000134", "123456");
		// 31 × 86,400,000 ms moves the server clock 31 days on.
		server.api.shiftClock(31 * 86400000L);
		MyRankActivity myRank = Robolectric.buildActivity(MyRankActivity.class).setup().get();
		// the stand-in's reply to the expired sign-in, handed to the screen as xUtils hands it
		Callback.CommonCallback<String> reply = ReflectionHelpers.getField(myRank, "rankCallback");
		reply.onSuccess(server.post("/getranklistnew", "pagecurrent", "1", "pagesize", "20"));
		assertEquals("", ((TextView) myRank.findViewById(R.id.tv_ranking)).getText().toString());
	}
}
