/*
 * Drives the alarm list and details screens against the app's alarm database, with Robolectric's
 * AlarmManager shadow recording what gets scheduled. The first two tests fix now at Wednesday
 * noon, so the time-left toasts are exact. The last test checks that a scheduled alarm opens
 * WelcomeActivity and that creating MainActivity schedules the enabled alarms. Alarms are added to
 * the database before any screen is built, and save plays the details screen and hands its result
 * back by hand.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.AlarmInfo;
import com.example.insai.dao.AlarmDBManager;
import com.example.insai.utils.AlarmSetClockTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmListActivityTest {
	/**
	 * The default zone as found at class load; it is put back after every test, so a zone change
	 * made during a test does not reach later tests.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(ZONE);
	}

	/**
	 * days are repeating_day indexes counted from Sunday at 0, so 1 to 5 are Monday to Friday, and
	 * 0 and 6 are Sunday and Saturday. Passing no days leaves all seven unset. Returns what
	 * insertAlarm gives back, which the tests use as the alarm id.
	 */
	private static long addAlarm(String name, int hour, int minute, boolean enable, int... days) {
		AlarmInfo alarm = new AlarmInfo();
		alarm.setName(name);
		alarm.setHour(hour);
		alarm.setMinute(minute);
		alarm.setEnable(enable);
		for (int day : days) {
			alarm.setRepeating_day(day, true);
		}
		return new AlarmDBManager(x.app()).insertAlarm(alarm);
	}

	private static ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) x.app().getSystemService(Context.ALARM_SERVICE));
	}

	private static View row(Activity list, int position) {
		// Idling first lets pending list updates and layout run; getChildAt counts laid-out rows
		// from the top, which matches adapter positions while the list is unscrolled.
		ShadowLooper.idleMainLooper();
		return ((ListView) list.findViewById(android.R.id.list)).getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsAlarmsSwitchSchedulesAndLongPressDeletes() {
		AlarmSetClockTest.fixNowAtWednesdayNoon();
		// The list shows the alarms in this insertion order.
		long morning = addAlarm("早操", 7, 5, true, 1, 2, 3, 4, 5);
		long tea = addAlarm("下午茶", 15, 30, false);
		long evening = addAlarm("晚操", 18, 0, true, 0, 6);
		Activity list = Robolectric.setupActivity(AlarmListActivity.class);

		View first = row(list, 0);
		assertEquals("07 : 05", text(first, R.id.time));
		assertEquals("早操", text(first, R.id.name));
		assertEquals("周一,周二,周三,周四,周五", text(first, R.id.repeat));
		assertTrue(((CheckBox) first.findViewById(R.id.isEnable)).isChecked());
		assertEquals("单次提醒", text(row(list, 1), R.id.repeat));
		assertFalse(((CheckBox) row(list, 1).findViewById(R.id.isEnable)).isChecked());
		assertEquals("周六,周日", text(row(list, 2), R.id.repeat));

		// switching the afternoon alarm on schedules it and tells the time left; off cancels it
		row(list, 1).findViewById(R.id.isEnable).performClick();
		assertTrue(new AlarmDBManager(x.app()).getAlarm(tea).isEnable());
		assertEquals(1, alarmManager().getScheduledAlarms().size());
		assertEquals("3时 30分后闹钟将启用", ShadowToast.getTextOfLatestToast());
		// Switching off cancels through the PendingIntent keyed by the same id, which empties the
		// schedule.
		row(list, 1).findViewById(R.id.isEnable).performClick();
		assertFalse(new AlarmDBManager(x.app()).getAlarm(tea).isEnable());
		assertEquals(0, alarmManager().getScheduledAlarms().size());

		// a long press asks, then deletes; the rows that move up keep their own switches
		row(list, 0).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定删除此闹钟么", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(new AlarmDBManager(x.app()).getAlarm(morning));
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals("下午茶", text(row(list, 0), R.id.name));
		assertFalse(((CheckBox) row(list, 0).findViewById(R.id.isEnable)).isChecked());
		assertTrue(((CheckBox) row(list, 1).findViewById(R.id.isEnable)).isChecked());
		// getAllAlarms keeps insertion order here, so the evening alarm's id comes second.
		List<AlarmInfo> left = new AlarmDBManager(x.app()).getAllAlarms();
		assertEquals(2, left.size());
		assertFalse(left.get(0).isEnable());
		assertTrue(left.get(1).isEnable());
		assertEquals(evening, left.get(1).getId());
	}

	@Test
	public void addAndEditAlarmThroughDetails() {
		AlarmSetClockTest.fixNowAtWednesdayNoon();
		Activity list = Robolectric.setupActivity(AlarmListActivity.class);
		list.findViewById(R.id.alarm_add).performClick();
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		// An id of -1 marks a new alarm; the default of 0 means a missing extra fails the check.
		assertEquals(-1L, open.getLongExtra("id", 0));
		// Monday and Wednesday at 14:15: today is Wednesday and 14:15 is after noon, so 2 h 15 min
		// are left.
		long id = save(list, open, 14, 15, "眼保健操", R.id.cb_mon, R.id.cb_wed);
		assertEquals("14 : 15", text(row(list, 0), R.id.time));
		assertEquals("眼保健操", text(row(list, 0), R.id.name));
		assertEquals("周一,周三", text(row(list, 0), R.id.repeat));
		assertEquals("2时 15分后闹钟将启用", ShadowToast.getTextOfLatestToast());
		assertEquals(1, alarmManager().getScheduledAlarms().size());

		// the row opens the same alarm; moved to 9:00 on Wednesday only it rings in a week
		row(list, 0).performClick();
		open = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(id, open.getLongExtra("id", -1L));
		// Clicking cb_mon again clears Monday, leaving Wednesday only. Today's 9:00 has passed, so
		// the next ring is next Wednesday: 7 days minus 3 hours is 6 days 21 h. Setting the same
		// PendingIntent again replaces the earlier entry, so one alarm stays scheduled.
		assertEquals(id, save(list, open, 9, 0, "早间眼保健操", R.id.cb_mon));
		AlarmInfo saved = new AlarmDBManager(x.app()).getAlarm(id);
		assertEquals(9, saved.getHour());
		assertEquals(0, saved.getMinute());
		assertEquals("早间眼保健操", saved.getName());
		assertFalse(saved.getRepeating_day(1));
		assertTrue(saved.getRepeating_day(3));
		assertEquals("6天 21时 0分后闹钟将启用", ShadowToast.getTextOfLatestToast());
		assertEquals(1, alarmManager().getScheduledAlarms().size());
	}

	@Test
	public void scheduledAlarmOpensTheAppAndMainStartSchedulesEnabledAlarmsAgain() {
		// No fixed time here; the count and the opened screen do not depend on now.
		addAlarm("早操", 7, 5, true, 1, 2, 3, 4, 5);
		addAlarm("下午茶", 15, 30, false);
		addAlarm("晚操", 18, 0, true);
		// create alone is enough: the two enabled alarms get scheduled and the disabled one does
		// not.
		Robolectric.buildActivity(MainActivity.class).create();
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarmManager().getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// Firing sends the PendingIntent, which starts WelcomeActivity from the application.
		alarmManager().fireAlarm(scheduled.get(0));
		Intent opened = shadowOf(x.app()).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** Fills AlarmDetailsActivity opened by the list, saves, and hands the result back to the list. */
	private static long save(Activity list, Intent open, int hour, int minute, String name, int... toggle) {
		// Built from the list's own intent, so the details screen sees the same id extra.
		Activity details = Robolectric.buildActivity(AlarmDetailsActivity.class, open).setup().get();
		((NumberPicker) details.findViewById(R.id.np_hour)).setValue(hour);
		((NumberPicker) details.findViewById(R.id.np_minute)).setValue(minute);
		((EditText) details.findViewById(R.id.et_alarm_name)).setText(name);
		// Each click flips a day box, so clicking a box that is already set clears it.
		for (int box : toggle) {
			details.findViewById(box).performClick();
		}
		details.findViewById(R.id.tv_save).performClick();
		assertTrue(details.isFinishing());
		Intent data = shadowOf(details).getResultIntent();
		// Robolectric does not pass results back by itself, so the list's result is delivered
		// here.
		shadowOf(list).receiveResult(open, shadowOf(details).getResultCode(), data);
		return data.getLongExtra("id", -1L);
	}
}
