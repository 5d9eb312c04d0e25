/*
 * Starts TestSportActivity with a single SportInfo in its intent and drives it with helpers
 * imported from NewStartSportActivityTest. A counted move finishes after eight reps, and a move of
 * the other type finishes on its own. Each run shows one result dialog whose positive button
 * closes the activity. The remaining tests check that the header image is loaded and that
 * destroying the activity before its delayed start leaves no sensor listener registered.
 */
package com.example.insai.activity;

import static com.example.insai.activity.NewStartSportActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.widget.ImageView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.bean.SportInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.example.insai.activity")
public class TestSportActivityTest {
	@Rule public StandInServer server = new StandInServer();
	@Rule public Steady steady = new Steady();

	/**
	 * Only type and interval are passed into the move's constructor; every other field stays
	 * fixed, so results in these tests depend on those two values.
	 */
	static ActivityController<TestSportActivity> build(int type, int interval) {
		SportInfo move = new SportInfo(2, "002伸颈回望", "http://assets.example:809//Resources/action/m2g.gif", interval, 20, "颈部", "", "", type, "训练");
		return Robolectric.buildActivity(TestSportActivity.class, new Intent(x.app(), TestSportActivity.class).putExtra("sportInfo", move));
	}

	static TestSportActivity start(int type, int interval) {
		return build(type, interval).setup().get();
	}

	@Test
	public void trialCountsEightRepsOrTheMoveTimeThenShowsOneResultDialog() throws Exception {
		// These session totals are static and live on between tests, so they are set before the
		// activity starts.
		StartSportActivity.sessionScoreSum = 0;
		StartSportActivity.sessionScoreCount = 1;
		TestSportActivity a = start(1, 2000);
		idle(2000);
		// Four reps at 2000 and four at 2300; the 97 expected in the dialog depends on this exact
		// timing.
		for (int i = 0; i < 8; i++) rep(i < 4 ? 2000 : 2300);
		assertEquals("已完成", text(a, R.id.tv_sport_content));
		answer("您已完成训练,完美度为：97", DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());

		TestSportActivity b = start(3, 1000);
		// Dialogs shown earlier stay in the shown list, so the test waits for a second entry and
		// then checks that exactly one was added.
		waitFor(() -> ShadowAlertDialog.getShownDialogs().size() > 1);
		assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
		answer("您已完成训练,完美度为：70", DialogInterface.BUTTON_POSITIVE);
		assertTrue(b.isFinishing());
	}

	@Test
	public void headerLoadsTheMovesGifFromTheNetworkWhenNoCopyIsStored() throws Exception {
		ImageView header = (ImageView) start(1, 2000).findViewById(R.id.iv_start_header);
		StandInServer.idleWithClockUntil(() -> header.getDrawable() != null);
		assertNotNull(header.getDrawable());
	}

	@Test
	public void leavingBeforeTheAutoStartLeavesNoSensorListener() {
		ActivityController<TestSportActivity> c = build(1, 2000).setup();
		c.pause().stop().destroy();
		// The 2000 ms that the start would wait is run only after the activity is destroyed, so
		// the check proves that no listener was registered late.
		idle(2000);
		assertFalse(shadowOf((SensorManager) x.app().getSystemService(Context.SENSOR_SERVICE)).hasListener(c.get().sensorListener));
	}
}
