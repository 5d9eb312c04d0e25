/*
 * Edits one alarm. onCreate loads it from AlarmDBManager using the id extra, or starts a blank
 * alarm at the current time. saveAlarm writes the pickers and day boxes back, stores the row,
 * schedules it with AlarmSetClock and returns day and id. The alarmId field decides between insert
 * and update, so it must stay -1 until the row exists.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.AlarmInfo;
import com.example.insai.dao.AlarmDBManager;
import com.example.insai.utils.AlarmSetClock;

import java.util.Calendar;

/**
 * 新建或编辑闹钟，id为-1时新建
 */
public class AlarmDetailsActivity extends Activity implements View.OnClickListener {

	//重复日期的勾选框，下标0为周日，与AlarmUtils一致
	private static final int[] DAY_BOX_IDS = {R.id.cb_sun, R.id.cb_mon, R.id.cb_tue, R.id.cb_wed,
			R.id.cb_thu, R.id.cb_fri, R.id.cb_sat};

	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private EditText nameEdit;
	private CheckBox[] dayBoxes = new CheckBox[7];
	private AlarmDBManager dbManager;
	private AlarmInfo alarm;
	/**
	 * -1 means the alarm is not yet in the database; after the insert this holds the new row id.
	 */
	private long alarmId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_details);
		hourPicker = (NumberPicker) findViewById(R.id.np_hour);
		minutePicker = (NumberPicker) findViewById(R.id.np_minute);
		nameEdit = (EditText) findViewById(R.id.et_alarm_name);
		for (int i = 0; i < 7; i++) {
			dayBoxes[i] = (CheckBox) findViewById(DAY_BOX_IDS[i]);
		}
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		TextView saveText = (TextView) findViewById(R.id.tv_save);
		backLayout.setOnClickListener(this);
		saveText.setOnClickListener(this);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);

		dbManager = new AlarmDBManager(this);
		alarmId = getIntent().getLongExtra("id", -1L);
		if (alarmId != -1L) {
			alarm = dbManager.getAlarm(alarmId);
		}
		// This covers both a missing id extra and an id whose row is gone; alarmId is reset to -1
		// so that saving inserts a new row instead of updating a missing one.
		if (alarm == null) {
			//新建闹钟，默认当前时间
			alarmId = -1L;
			alarm = new AlarmInfo();
			Calendar calendar = Calendar.getInstance();
			// The picker ranges set above are 0–23 and 0–59, which match HOUR_OF_DAY and MINUTE,
			// so these values always fit.
			hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
			minutePicker.setValue(calendar.get(Calendar.MINUTE));
		} else {
			hourPicker.setValue(alarm.getHour());
			minutePicker.setValue(alarm.getMinute());
			nameEdit.setText(alarm.getName());
			for (int i = 0; i < 7; i++) {
				dayBoxes[i].setChecked(alarm.getRepeating_day(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				// Cancelling explicitly lets the list tell a back press apart from a save.
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.tv_save:
				saveAlarm();
				break;
		}
	}

	/**
	 * 保存闹钟并设置提醒，把距下次提醒的天数和闹钟id返回给闹钟列表
	 */
	private void saveAlarm() {
		// This must run before the setters below change alarm, because cancelAlarm is handed this
		// same object.
		if (alarmId != -1L) {
			//先取消按旧设置排定的提醒
			AlarmSetClock.cancelAlarm(this, alarm);
		}
		alarm.setHour(hourPicker.getValue());
		alarm.setMinute(minutePicker.getValue());
		alarm.setName(nameEdit.getText().toString());
		for (int i = 0; i < 7; i++) {
			alarm.setRepeating_day(i, dayBoxes[i].isChecked());
		}
		// Saving always re-enables the alarm, even if it had been switched off before.
		alarm.setEnable(true);
		if (alarmId == -1L) {
			// The returned row id is set on the object before setAlarm runs, so scheduling and the
			// result extra both use the stored id.
			alarmId = dbManager.insertAlarm(alarm);
			alarm.setId(alarmId);
		} else {
			dbManager.updateAlarm(alarm);
		}
		// setAlarm's return value is passed on unchanged as the day extra, alongside id.
		int day = AlarmSetClock.setAlarm(this, alarm);
		Intent data = new Intent();
		data.putExtra("day", day);
		data.putExtra("id", alarmId);
		setResult(RESULT_OK, data);
		finish();
	}

}
