/*
 * Launches WelcomeActivity and checks which screen it opens next. A later launch stores the server
 * time offset and opens MainActivity, and so does a failed update check. An offered update can be
 * cancelled or downloaded, and a failed download still moves on. A first run writes two weekday
 * alarms only once and opens GuideActivity. nextScreen and updateDialog poll until the next intent
 * or the latest alert dialog appears.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.insai.StandInServer;
import com.example.insai.bean.AlarmInfo;
import com.example.insai.dao.AlarmDBManager;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@Rule
	public StandInServer server = new StandInServer();

	/** Runs the splash's looper (its delays included) until it opens the next screen. */
	static Intent nextScreen(WelcomeActivity welcome) throws InterruptedException {
		// A one-element array lets the lambda keep the intent it found, because captured locals
		// must be effectively final. getNextStartedActivity removes the intent it returns, so this
		// saved copy is the only one left.
		Intent[] next = new Intent[1];
		// The clock-advancing variant is used because the splash switches screens after a delay.
		StandInServer.idleWithClockUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		return next[0];
	}

	static AlertDialog updateDialog() throws InterruptedException {
		StandInServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void laterLaunchSetsTheClockFindsNoUpdateAndOpensMain() throws Exception {
		// keyFirstRun set to false marks a later launch, so neither the guide nor the alarms are
		// expected.
		PreferenceUtils.putValue(x.app(), "keyFirstRun", false);
		server.api.shiftClock(3600000);
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		StandInServer.idleUntil(() -> PreferenceUtils.getLong2(x.app(), "ServerTime") != 0);
		// ServerTime holds the offset between the server and device clocks, not an absolute time:
		// the one-hour shift shows up as about 3600000 ms, with 5 s allowed for the request.
		assertEquals(3600000, PreferenceUtils.getLong2(x.app(), "ServerTime"), 5000);
		assertEquals(MainActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
		// No alert dialog was shown, because no update was offered.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aFailedUpdateCheckStillOpensTheNextScreen() throws Exception {
		PreferenceUtils.putValue(x.app(), "keyFirstRun", false);
		// With the server stopped, the update check fails, yet the splash must still move on.
		server.api.stop();
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		assertEquals(MainActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
	}

	@Test
	public void updateOfferedCancelGoesOnUpgradeDownloadsAndAFailedDownloadGoesOn() throws Exception {
		PreferenceUtils.putValue(x.app(), "keyFirstRun", false);
		server.api.setUpdate("3.5.0", "http://update-server.example/insai.apk");
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		AlertDialog dialog = updateDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals("已检测到新版本,请升级APP至最新版本", shadowOf(dialog).getMessage().toString());
		// The negative button skips the update and goes straight on to MainActivity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());

		// Clearing the shadow's dialogs makes updateDialog wait for the new launch's dialog
		// instead of returning the old one.
		ShadowAlertDialog.reset();
		welcome = Robolectric.setupActivity(WelcomeActivity.class);
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button, a ProgressDialog shows while the file downloads.
		StandInServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载", shadowOf(progress).getTitle().toString());
		Intent next = nextScreen(welcome);
		// The next screen is read first, so by now the download is complete and stored in the
		// files directory under the url's file name.
		assertTrue(new File(welcome.getFilesDir(), "insai.apk").isFile());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// A url the server cannot serve makes the download fail; the splash must still open
		// MainActivity.
		server.api.setUpdate("3.5.0", "http://update-server.example/missing.apk");
		ShadowAlertDialog.reset();
		welcome = Robolectric.setupActivity(WelcomeActivity.class);
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
	}

	@Test
	public void firstRunWritesTheTwoWeekdayAlarmsOnceAndOpensTheGuide() throws Exception {
		// The splash is launched twice and opens the guide both times. Only two alarms exist
		// afterwards, so the second launch must not add them again.
		for (int run = 0; run < 2; run++) {
			WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
			assertEquals(GuideActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
		}
		List<AlarmInfo> alarms = new AlarmDBManager(x.app()).getAllAlarms();
		assertEquals(2, alarms.size());
		for (int i = 0; i < 2; i++) {
			AlarmInfo alarm = alarms.get(i);
			assertEquals(i == 0 ? 10 : 15, alarm.getHour());
			assertEquals(30, alarm.getMinute());
			assertTrue(alarm.isEnable());
			for (int day = 0; day < 7; day++) {
				// Only the day indexes 1 to 5 repeat; 0 and 6 stay off.
				assertEquals(day >= 1 && day <= 5, alarm.getRepeating_day(day));
			}
		}
		AlarmManager alarmManager = (AlarmManager) x.app().getSystemService(Context.ALARM_SERVICE);
		// Both alarms are also scheduled with AlarmManager, not only stored in the database.
		assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
	}
}
