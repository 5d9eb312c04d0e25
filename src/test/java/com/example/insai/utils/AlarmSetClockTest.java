/*
 * Checks the day an alarm rings next by making the local clock read this week's Wednesday noon and
 * then scheduling alarms through AlarmSetClock.setAlarm. Each case checks two things: the day
 * offset that setAlarm returns, and the trigger time that Robolectric's shadow AlarmManager
 * recorded. The default time zone is changed for the whole JVM, so restoreZone puts the original
 * back after every test.
 */
package com.example.insai.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.example.insai.bean.AlarmInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.xutils.x;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmSetClockTest {
	/**
	 * Captured when the class loads, before any test changes the default, so that restoreZone can
	 * restore the real zone.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	/** Sets the default time zone so that local time now is this week's Wednesday 12:00 (plus the ms the test runs). */
	public static void fixNowAtWednesdayNoon() {
		// Working in UTC makes the offset computed below the whole distance from now to Wednesday
		// noon.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Calendar wednesday = Calendar.getInstance();
		long now = wednesday.getTimeInMillis();
		// Setting the day of week stays within the current week, so Wednesday may lie before or
		// after now and the difference may be negative.
		wednesday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		wednesday.set(Calendar.HOUR_OF_DAY, 12);
		wednesday.set(Calendar.MINUTE, 0);
		wednesday.set(Calendar.SECOND, 0);
		wednesday.set(Calendar.MILLISECOND, 0);
		// The difference in ms becomes the zone's raw offset. For example, if now is Friday 09:00
		// UTC, Wednesday 12:00 of that week is 69 hours earlier, so an offset of minus 69 hours
		// makes local time read Wednesday noon.
		TimeZone.setDefault(new SimpleTimeZone((int) (wednesday.getTimeInMillis() - now), "Wednesday noon"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(ZONE);
	}

	@Test
	public void nextRingIsTheFirstRepeatDayWhoseTimeIsStillAhead() {
		fixNowAtWednesdayNoon();
		// hour, minute, repeat days (0 = Sunday) -> days ahead
		assertNextRing(13, 30, new int[0], 0);
		// With no repeat days and 11:00 already past, the alarm rings tomorrow.
		assertNextRing(11, 0, new int[0], 1);
		assertNextRing(13, 0, new int[] {3}, 0);
		// The only repeat day is Wednesday, and 11:00 has passed, so the alarm waits a full week.
		assertNextRing(11, 0, new int[] {3}, 7);
		// Wednesday 11:00 has passed, so the next repeat day is Friday (day 5), two days on.
		assertNextRing(11, 0, new int[] {3, 5}, 2);
		// Monday (day 1) is five days after Wednesday.
		assertNextRing(8, 0, new int[] {1}, 5);
		// Days 0 and 6 are Sunday and Saturday; Saturday comes first, three days after Wednesday.
		assertNextRing(12, 0, new int[] {0, 6}, 3);
	}

	private static void assertNextRing(int hour, int minute, int[] days, int daysAhead) {
		AlarmInfo alarm = new AlarmInfo();
		// Each case gets a different id from its time; for example, 13:30 gives 810.
		alarm.setId(hour * 60 + minute);
		alarm.setHour(hour);
		alarm.setMinute(minute);
		for (int day : days) {
			alarm.setRepeating_day(day, true);
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) x.app().getSystemService(Context.ALARM_SERVICE));
		assertEquals(daysAhead, AlarmSetClock.setAlarm(x.app(), alarm));
		// Calendar.getInstance now uses the pinned zone, so it starts at Wednesday noon; the
		// expected time is that date moved daysAhead days, at the alarm's hour and minute with
		// seconds cleared.
		Calendar ring = Calendar.getInstance();
		ring.add(Calendar.DAY_OF_MONTH, daysAhead);
		ring.set(Calendar.HOUR_OF_DAY, hour);
		ring.set(Calendar.MINUTE, minute);
		ring.set(Calendar.SECOND, 0);
		ring.set(Calendar.MILLISECOND, 0);
		assertEquals(ring.getTimeInMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs());
	}
}
