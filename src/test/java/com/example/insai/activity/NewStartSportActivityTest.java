/*
 * Drives the workout screen through whole workouts. A plan is saved to the database the way the
 * plan list saves it, reps are sent as accelerometer events, and the test checks counts, scores,
 * move changes, stored times and the final upload. All helpers share the main looper and
 * Robolectric's clock, so every helper that sends events or clicks also idles the looper. The
 * Steady rule must be in force before any screen is built, so that nothing but the test moves
 * time. Uploads go to StandInServer, and the local hour comes from the default time zone.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.SportInfo;
import com.example.insai.bean.SportJsonInfo;
import com.example.insai.model.SportRecord2;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.xutils.x;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Reps are accelerometer events. The workout screens read System.currentTimeMillis, which in an
 * instrumented package is Robolectric's clock, so the test moves it; the hour is set by the zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.example.insai.activity", "com.example.insai.fragment"})
public class NewStartSportActivityTest {
	@Rule public StandInServer server = new StandInServer();
	// Pauses frames, makes sounds long, and restores the zone after each test.
	@Rule public Steady steady = new Steady();

	/**
	 * The clock moves only as a test moves it: frames do not advance it, and sounds last an hour
	 * (ShadowMediaPlayer doubles a looping player's pending completions each time it loops).
	 * The default zone is put back afterwards.
	 */
	public static class Steady extends ExternalResource {
		/**
		 * Read when the rule object is built, before any test calls localTime, so after() puts
		 * back the zone the JVM started with.
		 */
		final TimeZone zone = TimeZone.getDefault();

		@Override
		protected void before() {
			// With frames paused, a pending layout waits for an explicit idle, which is why idle()
			// adds 20 ms.
			ShadowChoreographer.setPaused(true);
			// Every media source reports 3,600,000 ms, longer than any test runs, so a looping
			// sound never completes even once.
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}

		@Override
		protected void after() {
			// Without this, a zone set by localTime would carry into later tests in the same JVM.
			TimeZone.setDefault(zone);
		}
	}

	/** Sets the default time zone so that the local clock now reads hh:mm:30. */
	static void localTime(int hour, int minute) {
		// off is the gap from the current UTC time of day to hh:mm:30, somewhere in (-day, day).
		// Example: UTC 03:00:00 and a target of 10:00 give 36,030,000 - 10,800,000 = 25,230,000
		// ms, which is +7 h 0 m 30 s.
		long day = 86400000L, off = (hour * 3600000L + minute * 60000L + 30000L - new Date().getTime() % day) % day;
		// Folds off into [-12 h, 12 h) so that it fits the int raw offset. Example: UTC 23:00 and
		// a target of 01:00 give off = -79,170,000; adding 129,600,000 gives 50,430,000, and
		// taking that mod day and subtracting 43,200,000 leaves +2 h 0 m 30 s.
		TimeZone.setDefault(new SimpleTimeZone((int) ((off + day + day / 2) % day - day / 2), "test"));
	}

	static List<SportInfo> moves(StandInServer server, int plan) throws Exception {
		// Unwraps sportDataInfo.sportresult from the movement list the server returns for the plan
		// id.
		return new Gson().fromJson(server.post("/GetMovementlist", "id", plan + ""), SportJsonInfo.class).getSportDataInfo().getSportresult();
	}

	/** Stores a plan's first moves as the current plan, as SportListActivity does; num, if not 0, sets the reps (seconds for a timed move). */
	static List<SportRecord2> savePlan(StandInServer server, int id, int moves, int num) throws Exception {
		List<SportRecord2> plan = new ArrayList<>();
		for (SportInfo s : moves(server, id)) {
			// Stops at the requested count. A plan with fewer moves yields a shorter list, in
			// server order.
			if (plan.size() == moves) break;
			SportRecord2 r = new SportRecord2();
			r.setId(s.getId()); r.setName(s.getName()); r.setGif(s.getGif()); r.setType(s.getType());
			// A type-3 move is timed, so a non-zero num becomes its interval in ms: num 20 gives
			// 20,000. Other types keep the server's interval.
			r.setInterval(num != 0 && s.getType() == 3 ? num * 1000 : s.getInterval());
			r.setNum(num == 0 ? s.getNum() : num);
			((XutilsApplication) x.app()).getDatabase().save(r);
			// Each record is saved before it is added, so the screen built later finds the same
			// rows the test returns.
			plan.add(r);
		}
		return plan;
	}

	static void send(float... values) {
		SensorManager sm = (SensorManager) x.app().getSystemService(Context.SENSOR_SERVICE);
		// Each value is a separate event carrying it on x only, and events go out in argument
		// order. No values means no events.
		for (float v : values) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{v, 0, 0}).build());
		}
	}

	/** Runs the main looper for ms and a frame more (a pending layout holds messages back until its frame). */
	static void idle(long ms) {
		// The extra 20 ms lets one paused frame through, so messages waiting on layout are
		// delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 20));
	}

	/** One rep: a fall above the threshold, ms later a rise, then rest. */
	static void rep(long ms) {
		// Because only the looper moves the clock, ms is exactly the gap the screen sees between
		// the fall and the rise.
		send(25, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		send(30, 10);
		idle(0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(0);
	}

	/** Runs the main looper, a frame at a time, until the condition holds (at most 10 s). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of one frame plus a 20 ms real sleep make 10 s at most. The sleep gives work
		// on other threads, such as xUtils requests, real time to reply. If the condition never
		// holds, the loop just ends and the caller's assert fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle(0);
			Thread.sleep(20);
		}
	}

	/** The screen started next, with its "hCoin" extra if any; waits for a reply first. */
	static String next(Activity a) throws InterruptedException {
		// Peeking leaves the intent queued, so the next line still receives it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		// The class name loses its package, and hCoin is appended when present. For example,
		// ShareCoinActivity with hCoin "5" gives "ShareCoinActivity 5". It is null when nothing
		// started within the wait.
		return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "") + (i.hasExtra("hCoin") ? " " + i.getStringExtra("hCoin") : "");
	}

	/** Checks the latest dialog's message and clicks one of its buttons. */
	static void answer(String message, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		// Idling after the click lets the button's handler and anything it posts run before the
		// caller asserts.
		idle(0);
	}

	static int workouts(StandInServer server) throws Exception {
		// Reads data.num from the points reply, which the tests use as the number of uploaded
		// workouts.
		return new Gson().fromJson(server.post("/getuserintegral"), com.google.gson.JsonObject.class).getAsJsonObject("data").get("num").getAsInt();
	}

	@Test
	public void sensorWorkoutCountsMovesResumesAfterExitAndUploadsForCoins() throws Exception {
		server.signIn("13800000001", "123456");
		// Joins activity 1, so the finished workout earns coins and ends on ShareCoinActivity, not
		// ShareScoreActivity.
		server.post("/joinactivity", "aid", "1");
		// 10:00 lies inside the hours that upload, as the last test shows.
		localTime(10, 0);
		// num 0 keeps the server's own counts and intervals for the first five moves.
		List<SportRecord2> plan = savePlan(server, 9, 5, 0);
		ActivityController<NewStartSportActivity> c = Robolectric.buildActivity(NewStartSportActivity.class).setup();
		NewStartSportActivity a = c.get();
		assertEquals("仰头望掌", text(a, R.id.new_tv_group_name));
		// On this screen the chronometer view shows the move position, not a time.
		assertEquals("1/5", text(a, R.id.new_chronometer));
		click(a, R.id.new_bt_start_sport);
		rep(2000);
		assertEquals("0/20", text(a, R.id.new_tv_sport_content));
		click(a, R.id.new_bt_stop_sport);
		click(a, R.id.new_iv_sport_music);
		assertEquals(View.VISIBLE, a.findViewById(R.id.new_iv_sport_stop_music).getVisibility());
		click(a, R.id.new_iv_sport_List);
		assertEquals("SportInstructionsActivity", next(a));
		// Twenty reps at the 2000 ms that scores 100 complete the first move.
		for (int i = 0; i < 20; i++) rep(2000);
		assertEquals("完美度得分: 100分", text(a, R.id.new_tv_sport_count));
		assertEquals("20/20", text(a, R.id.new_tv_sport_content));
		// 1500 ms covers the gap before the next move appears.
		idle(1500);
		assertEquals("L字伸展", text(a, R.id.new_tv_group_name));
		assertEquals("2/5", text(a, R.id.new_chronometer));
		click(a, R.id.new_iv_start_back);
		answer("确定退出运动吗?", DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		// Destroying the first screen removes its sensor listener, so later events reach only the
		// new screen.
		c.pause().stop().destroy();

		a = Robolectric.buildActivity(NewStartSportActivity.class).setup().get();
		// A new screen opens on the second move, so the finished move's progress survived the
		// exit.
		assertEquals("L字伸展", text(a, R.id.new_tv_group_name));
		for (int m = 1; m < 5; m++) {
			// Each remaining move is paced at its own stored interval.
			for (int i = 0; i < 20; i++) rep(plan.get(m).getInterval());
			idle(1500);
		}
		assertEquals("ShareCoinActivity 5", next(a));
		assertEquals(1, workouts(server));
		// currentPage goes back to 0 after the last move, so the next workout starts from the
		// first move.
		assertEquals(0, PreferenceUtils.getInt2(x.app(), "currentPage"));
	}

	@Test
	public void repCountsARiseBetweenTheMinimumGapAndFourSecondsAfterAFall() throws Exception {
		// One move of 20 reps.
		savePlan(server, 9, 1, 20);
		NewStartSportActivity a = Robolectric.buildActivity(NewStartSportActivity.class).setup().get();
		// 1300 ms is under the minimum gap and 4100 ms is over four seconds, so neither rep
		// counts.
		rep(1300);
		rep(4100);
		// A second fall 500 ms after the first, and a rise 1500 ms after that, must not count
		// either.
		send(25, 20);
		idle(500);
		send(45, 20);
		idle(1500);
		send(45, 10);
		assertEquals("0/20", text(a, R.id.new_tv_sport_content));
		rep(1500);
		assertEquals("1/20", text(a, R.id.new_tv_sport_content));
	}

	@Test
	public void eachRepScoresByItsDeviationAndTheMoveByTheAverageOfItsReps() throws Exception {
		// Three moves of 8 reps each.
		List<SportRecord2> plan = savePlan(server, 9, 3, 8);
		ActivityController<NewStartSportActivity> c = Robolectric.buildActivity(NewStartSportActivity.class).setup();
		NewStartSportActivity a = c.get();
		a.findViewById(R.id.old_chronometer).dispatchWindowVisibilityChanged(View.VISIBLE); // its window shows: it ticks
		// The same index in both arrays pairs a rep's length with its score. 2000 ms scores 100,
		// and both longer and shorter reps lose points.
		long[] ms = {2000, 2300, 2500, 2900, 3600, 1500, 2000, 2000};
		int[] score = {100, 95, 85, 65, 30, 85, 100, 100};
		for (int i = 0; i < 8; i++) {
			rep(ms[i]);
			assertEquals("完美度得分: " + score[i] + "分", text(a, R.id.new_tv_sport_count));
		}
		// The eight scores add to 660, and 660 / 8 = 82.5, which is stored as 82 under the key
		// built from the prefix and the move name.
		assertEquals(82, PreferenceUtils.getInt2(x.app(), "003仰头望掌perfectscore"));

		// paused before the next move: no reps count until resumed; each move keeps its own time
		SensorManager sm = (SensorManager) x.app().getSystemService(Context.SENSOR_SERVICE);
		c.pause();
		idle(1500);
		// While paused, the screen has no sensor listener, so reps made during the move-change gap
		// are lost.
		assertFalse(shadowOf(sm).hasListener(a.sensorListener));
		c.resume();
		click(a, R.id.new_bt_stop_sport);
		for (int i = 0; i < 8; i++) rep(2000);
		// 8 reps × 2000 ms give 16 s, stored as "00:16" under the move name plus "totalTime".
		assertEquals("00:16", PreferenceUtils.getString2(x.app(), plan.get(1).getName() + "totalTime"));
		// closed before the next move: nothing of it starts
		c.pause().stop().destroy();
		idle(1500);
		// Destroyed during the 1500 ms gap, the screen does not register a listener for the next
		// move.
		assertFalse(shadowOf(sm).hasListener(a.sensorListener));
	}

	@Test
	public void onlyASignedInUserFrom0800To1759UploadsAndAFailedUploadOffersARetry() throws Exception {
		String token = server.signIn("13800000001", "123456").getToken();
		savePlan(server, 9, 1, 1);
		int uploads = 0;
		// Columns: hour, minute, signed in (1) or not, and uploads expected from that run. Both
		// ends of 08:00–17:59 are tried.
		int[][] hourMinuteSignedInUploads = {{7, 59, 1, 0}, {8, 0, 1, 1}, {17, 59, 1, 1}, {18, 0, 1, 0}, {10, 0, 0, 0}};
		for (int[] t : hourMinuteSignedInUploads) {
			localTime(t[0], t[1]);
			// An empty token stands for a signed-out user.
			PreferenceUtils.putValue(x.app(), "token", t[2] == 1 ? token : "");
			NewStartSportActivity a = Robolectric.buildActivity(NewStartSportActivity.class).setup().get();
			rep(2000);
			// Every run ends on the score screen, whether or not anything was uploaded.
			assertEquals("ShareScoreActivity", next(a));
			// The token is put back so that workouts() can query the server.
			PreferenceUtils.putValue(x.app(), "token", token);
			// The hour:minute message names the failing row, and uploads keeps the running total.
			assertEquals(t[0] + ":" + t[1], uploads += t[3], workouts(server));
		}
		// Port 1 on loopback refuses the connection, so the upload fails and the retry dialog
		// appears.
		PreferenceUtils.putValue(x.app(), "ChangeUrl", "http://127.0.0.1:1/api");
		NewStartSportActivity a = Robolectric.buildActivity(NewStartSportActivity.class).setup().get();
		rep(2000);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The URL is restored before answering, so the retry reaches the server and adds one
		// upload.
		PreferenceUtils.putValue(x.app(), "ChangeUrl", server.api.baseUrl());
		answer("网络连接异常，积分未上传成功，需要重新上传吗？", DialogInterface.BUTTON_POSITIVE);
		assertEquals("ShareScoreActivity", next(a));
		assertEquals(uploads + 1, workouts(server));
	}
}
