/*
 * Schedules the stored reminder alarms on the system AlarmManager and cancels them again. Each
 * alarm gets one PendingIntent keyed by its id, so scheduling the same alarm again replaces its
 * earlier entry, and cancelAlarm finds it.
 */
package com.example.insai.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.example.insai.activity.WelcomeActivity;
import com.example.insai.bean.AlarmInfo;
import com.example.insai.dao.AlarmDBManager;

import java.util.Calendar;
import java.util.List;

/**
 * 把提醒闹钟排到系统AlarmManager上。到点打开应用的启动页；应用每次进入主页都会重排所有开着的闹钟，
 * 所以重复的闹钟下一次也会排上
 */
public class AlarmSetClock {

	/**
	 * 排所有开着的闹钟
	 */
	public static void setAlarm(Context context) {
		List<AlarmInfo> alarms = new AlarmDBManager(context).getAllAlarms();
		// With no list there is nothing to schedule; below, disabled alarms are skipped.
		if (alarms == null) {
			return;
		}
		for (AlarmInfo alarm : alarms) {
			if (alarm.isEnable()) {
				setAlarm(context, alarm);
			}
		}
	}

	/**
	 * 在闹钟时分的下一个重复日（没设重复日时为每天）排上这个闹钟。返回那天离今天几天：今天还没到点为0，明天为1
	 */
	public static int setAlarm(Context context, AlarmInfo alarm) {
		Calendar now = Calendar.getInstance();
		Calendar ring = Calendar.getInstance();
		ring.set(Calendar.HOUR_OF_DAY, alarm.getHour());
		ring.set(Calendar.MINUTE, alarm.getMinute());
		ring.set(Calendar.SECOND, 0);
		ring.set(Calendar.MILLISECOND, 0);
		// An alarm with none of the seven days set counts as allowed on any day.
		boolean everyDay = true;
		for (int i = 0; i < 7; i++) {
			if (alarm.getRepeating_day(i)) {
				everyDay = false;
			}
		}
		// The loop below moves one day forward until the time lies after now and falls on an
		// allowed day. With now at Wednesday 12:00, a 15:30 alarm with no days stays today, giving
		// days 0. A 9:00 alarm for Wednesday only has passed today, so Thursday to Tuesday are
		// skipped and next Wednesday gives days 7.
		int days = 0;
		// DAY_OF_WEEK从周日的1起，repeating_day下标从周日的0起
		while (!ring.after(now) || !(everyDay || alarm.getRepeating_day(ring.get(Calendar.DAY_OF_WEEK) - 1))) {
			ring.add(Calendar.DAY_OF_MONTH, 1);
			days++;
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device; set fires once.
		alarmManager.set(AlarmManager.RTC_WAKEUP, ring.getTimeInMillis(), pendingIntent(context, alarm));
		return days;
	}

	public static void cancelAlarm(Context context, AlarmInfo alarm) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent(context, alarm));
	}

	/**
	 * 每个闹钟以自己的id区分，取消时找得到同一个
	 */
	private static PendingIntent pendingIntent(Context context, AlarmInfo alarm) {
		// The intent is the same for every alarm, so only the request code tells two alarms'
		// PendingIntents apart.
		Intent intent = new Intent(context, WelcomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, (int) alarm.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
