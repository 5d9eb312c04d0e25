/*
 * Shows a one-week calendar strip and, for the chosen day, which daily tasks are marked as done.
 * The instance initializer computes today's date, the current month's row count and the row that
 * holds today, and onCreate builds the first grid from those fields. Tapping a day or flinging to
 * another week resets every task indicator to its not-done state and posts that date to
 * /GetDateIntegral. integralCallback then switches on the done layout for each task type found in
 * the reply. adjustDisplayedWeek keeps the displayed week, month and year consistent when a move
 * crosses a month or year boundary.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.insai.R;
import com.example.insai.adapter.CalendarAdapter;
import com.example.insai.bean.TaskListInfo;
import com.example.insai.bean.TaskListJson;
import com.example.insai.signdate.CalendarMath;
import com.example.insai.ui.LoadingDialog;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class TaskActivity extends Activity implements GestureDetector.OnGestureListener {

	private static String logTag = "ZzL";
	private static int flipState = 0;

	private int currentYear = 0;
	private int currentMonth = 0;
	private int currentDay = 0;

	/**
	 * The displayed year, month and week row start at today's values and change only through
	 * onFling and adjustDisplayedWeek.
	 */
	private int displayYear;
	private int displayMonth;
	private int displayWeek;
	private int displayDay;
	private int displayWeekCount;

	private static int pendingMonths = 0;
	private int startWeek = 0;
	private int monthWeekCount = 0;
	private String todayString = "";
	private static int pendingDays = 0;
	private int daysInMonth = 0;
	private int firstWeekday = 0;
	private int weekCount = 0;
	private CalendarMath calendarHelper = null;

	private boolean isLeapYear = false;
	/**
	 * The grid cell index is kept across flings, so the same column stays selected in the new
	 * week.
	 */
	private int selectedPosition = 0;
	private boolean isLoading;
	private LoadingDialog loadingDialog;

	private String[] dayLabels = new String[7];

	private TextView dateText;
	private ViewFlipper flipper = null;
	private GridView calendarGrid = null;
	private GestureDetector gestureDetector = null;
	private CalendarAdapter calendarAdapter;
	private RelativeLayout yesExpLayout;
	private RelativeLayout noExpLayout;
	private RelativeLayout yesShareLayout;
	private RelativeLayout noShareLayout;
	private RelativeLayout yesSportLayout;
	private RelativeLayout oneNoSportLayout;
	private RelativeLayout twoSportLayout;
	private RelativeLayout twoNoSportLayout;
	private TextView oneTaskText;
	private TextView twoTaskText;
	private RelativeLayout signBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);

		dateText = (TextView) findViewById(R.id.tv_date);
		// The instance initializer runs during construction, before onCreate, so these fields
		// already hold today's date here.
		dateText.setText(currentYear + "年"
				+ currentMonth + "月"+
				currentDay+"日");

		yesExpLayout = (RelativeLayout) findViewById(R.id.rl_yesjingyanzhi);
		noExpLayout = (RelativeLayout) findViewById(R.id.rl_nojinyanzhi);
		yesShareLayout = (RelativeLayout) findViewById(R.id.rl_yesfenxiang);
		noShareLayout = (RelativeLayout) findViewById(R.id.rl_nofenxiang);
		yesSportLayout = (RelativeLayout) findViewById(R.id.rl_yesyundong);
		oneNoSportLayout = (RelativeLayout) findViewById(R.id.rl_onenoyundong);
		twoSportLayout = (RelativeLayout) findViewById(R.id.rl_twoyundong);
		twoNoSportLayout = (RelativeLayout) findViewById(R.id.rl_twonoyundong);
		signBackLayout = (RelativeLayout) findViewById(R.id.rl_sign_back);
		twoTaskText = (TextView) findViewById(R.id.tv_timetwotask);
		oneTaskText = (TextView) findViewById(R.id.tv_timeonetask);

		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.flipper1);

		// The adapter is built from the display fields the initializer computed; its last argument
		// is true only when the shown week is the month's first row.
		calendarAdapter = new CalendarAdapter(this, getResources(), displayYear,
				displayMonth, displayWeek, displayWeekCount, selectedPosition,
				displayWeek == 1);
		setupGrid();
		dayLabels = calendarAdapter.getDayLabels();
		calendarGrid.setAdapter(calendarAdapter);
		// 返回当前日期格子的索引位置
		int todayPosition = 0;
		todayPosition = calendarAdapter.getTodayWeekday();
		selectedPosition = todayPosition;
		calendarGrid.setSelection(todayPosition);
		flipper.addView(calendarGrid, 0);

		// The dialog is hidden when the request finishes or after five seconds, whichever comes
		// first.
		loadingDialog = new LoadingDialog(this, "加载中...");
		loadingDialog.showLoading();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loadingDialog.hideLoading();
			}
		}, 5000);

		signBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Requests today's task record; the date is written as year-month-day without zero
		// padding, matching the yyyy-M-d pattern.
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("date", currentYear + "-" + currentMonth
				+ "-" + currentDay);
		Log.i("taskInfo", currentYear + "-" + currentMonth
				+ "-" + currentDay);
		HttpHelper.postSigned("/GetDateIntegral", paraMap,
				integralCallback, CommonUtils.getDeviceId2());
	}

	/**
	 * Counts the rows a month needs: leading offset cells plus its days, rounded up to whole
	 * weeks, with a first weekday of 7 treated as an offset of 0. For example, offset 3 and 30
	 * days gives 33 cells; 33 % 7 = 5, so 33 / 7 + 1 = 5 rows. It also overwrites the shared
	 * weekCount field.
	 */
	public int calcWeekCount(int year, int month) {
		int offset = getMonthStartOffset(year, month);
		int nMonDays = calendarHelper.daysInMonth(
				calendarHelper.isLeapYear(year), month);
		if (offset == 7)
			offset = 0;
		if ((nMonDays + offset) % 7 == 0)
			weekCount = (offset + nMonDays) / 7;
		else
			weekCount = (offset + nMonDays) / 7 + 1;
		return weekCount;
	}

	public int getMonthStartOffset(int year, int month) {
		return calendarHelper.firstWeekdayOfMonth(year, month);
	}

	/**
	 * Returns calendarHelper.weekdayOfDate for the month's last day.
	 */
	public int getLastDayWeekday(int year, int month) {
		// Passes the month's day count as the date, so the weekday comes from the last day of the
		// month.
		return calendarHelper.weekdayOfDate(year, month,
				calendarHelper.daysInMonth(calendarHelper.isLeapYear(year), month));
	}

	/**
	 * 获得月度相关信息
	 */
	public void computeMonthInfo(int year, int month) {
		// This must run before calcTotalWeeks, which reads daysInMonth and firstWeekday from these
		// fields.
		isLeapYear = calendarHelper.isLeapYear(year);
		daysInMonth = calendarHelper.daysInMonth(isLeapYear, month);
		firstWeekday = calendarHelper.firstWeekdayOfMonth(year, month);
	}

	/**
	 * 计算月度总行数
	 */
	public int calcTotalWeeks() {
		// Uses the same rounding as calcWeekCount, applied to the month last passed to
		// computeMonthInfo; for example, 28 days with offset 0 gives exactly 4 rows.
		int offset = 0;
		if (firstWeekday != 7)
			offset = firstWeekday;
		if ((daysInMonth + offset) % 7 == 0)
			weekCount = (offset + daysInMonth) / 7;
		else
			weekCount = (offset + daysInMonth) / 7 + 1;
		return weekCount;
	}

	{
		// This instance initializer runs at construction, after the field initializers declared
		// above it and before onCreate, so the earlier calendarHelper = null is applied first and
		// then replaced here.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		todayString = sdf.format(date);
		// Splitting the formatted string on "-" recovers the year, month and day as plain
		// integers.
		currentYear = Integer.parseInt(todayString.split("-")[0]);
		currentMonth = Integer.parseInt(todayString.split("-")[1]);
		currentDay = Integer.parseInt(todayString.split("-")[2]);

		displayYear = currentYear;
		displayMonth = currentMonth;
		displayDay = currentDay;

		// The helper must exist before computeMonthInfo runs, because every calendar computation
		// goes through it.
		calendarHelper = new CalendarMath();
		computeMonthInfo(currentYear, currentMonth);
		monthWeekCount = calcTotalWeeks();

		displayWeekCount = monthWeekCount;

		// Finds the row that holds today. With offset 0, row = (day - 1) / 7 + 1, so day 8 is in
		// row 2. Otherwise the first row holds 7 - firstWeekday days: with firstWeekday 3 it holds
		// days 1 to 4. Day 5 gives (5 - 4) / 7 + 2 = 2, and day 11, where 11 - 4 = 7 divides
		// evenly, gives 7 / 7 + 1 = 2.
		if (firstWeekday == 7) {
			startWeek = (currentDay - 1) / 7 + 1;
		} else {
			if (currentDay <= (7 - firstWeekday)) {
				startWeek = 1;
			} else {
				if (!((currentDay - (7 - firstWeekday)) % 7 == 0))
					startWeek = (currentDay - (7 - firstWeekday)) / 7 + 2;
				else
					startWeek = (currentDay - (7 - firstWeekday)) / 7 + 1;
			}
		}

		displayWeek = startWeek;
		// Today may fall in the month's last row, which adjustDisplayedWeek can move to the
		// following month's week 1.
		adjustDisplayedWeek();
	}

	/**
	 * Builds a new seven-column GridView into calendarGrid on every call; onFling needs this so
	 * that a new view can sit beside the old one in the flipper.
	 */
	private void setupGrid() {
		int gridWidth = LinearLayout.LayoutParams.MATCH_PARENT;
		int gridHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

		// Create the calendar gridview
		calendarGrid = new GridView(this);

		calendarGrid.setNumColumns(7);
		calendarGrid.setGravity(Gravity.CENTER_VERTICAL);
		calendarGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		calendarGrid.setVerticalSpacing(1);
		calendarGrid.setHorizontalSpacing(1);

		calendarGrid.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Forwards touches to the gesture detector so flings over the grid change the
				// week. Because onDown returns false, the press is not consumed here and the
				// GridView still handles taps itself.
				return gestureDetector.onTouchEvent(event);
			}
		});

		calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Log.i(logTag, "day:" + dayLabels[position]);

				// The selection is stored first because the date text and the request read the
				// cell's own year and month through selectedPosition.
				selectedPosition = position;
				calendarAdapter.setSelectedIndex(position);
				calendarAdapter.notifyDataSetChanged();

				dateText.setText(calendarAdapter.getCellYear(selectedPosition)+"年"+ calendarAdapter.getCellMonth(selectedPosition)+"月"+
						dayLabels[position]+"日");
				// Indicators are reset to not-done before the request, so the previous date's
				// results do not remain if the reply fails or lists fewer tasks.
				yesExpLayout.setVisibility(View.INVISIBLE);
				noExpLayout.setVisibility(View.VISIBLE);
				yesShareLayout.setVisibility(View.INVISIBLE);
				noShareLayout.setVisibility(View.VISIBLE);
				yesSportLayout.setVisibility(View.INVISIBLE);
				oneNoSportLayout.setVisibility(View.VISIBLE);
				twoSportLayout.setVisibility(View.INVISIBLE);
				twoNoSportLayout.setVisibility(View.VISIBLE);

				Map<String, Object> paraMap = new HashMap<String, Object>();
				paraMap.put("date", calendarAdapter.getCellYear(selectedPosition)+ "-"
						+ calendarAdapter.getCellMonth(selectedPosition) + "-" + dayLabels[position]);
				Log.i("taskInfo", calendarAdapter.getCellYear(selectedPosition)+ "-"
						+ calendarAdapter.getCellMonth(selectedPosition) + "-" + dayLabels[position]);
				HttpHelper.postSigned("/GetDateIntegral", paraMap,
						integralCallback, CommonUtils.getDeviceId2());
			}

		});
		calendarGrid.setLayoutParams(new LinearLayout.LayoutParams(gridWidth, gridHeight));
	}

	@Override
	protected void onPause() {
		super.onPause();
		flipState = 0;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	/**
	 * Keeps displayWeek within 1..displayWeekCount by changing month, rolling December to January
	 * and January back to December. The last row moves to next month's week 1 unless
	 * getLastDayWeekday returns 6. Going below 1 lands on the previous month's last row that is not
	 * shown as this month's week 1.
	 */
	public void adjustDisplayedWeek() {
		if (displayWeek > displayWeekCount) {
			if (displayMonth + 1 <= 12) {
				displayMonth++;
			} else {
				displayMonth = 1;
				displayYear++;
			}
			displayWeek = 1;
			// The row count is recomputed for the new month so that later bounds checks use that
			// month's rows.
			displayWeekCount = calcWeekCount(displayYear, displayMonth);
		} else if (displayWeek == displayWeekCount) {
			if (getLastDayWeekday(displayYear, displayMonth) != 6) {
				if (displayMonth + 1 <= 12) {
					displayMonth++;
				} else {
					displayMonth = 1;
					displayYear++;
				}
				displayWeek = 1;
				displayWeekCount = calcWeekCount(displayYear, displayMonth);
			}
		} else if (displayWeek < 1) {
			if (displayMonth - 1 >= 1) {
				displayMonth--;
			} else {
				displayMonth = 12;
				displayYear--;
			}
			displayWeekCount = calcWeekCount(displayYear, displayMonth);
			// For example, if the previous month has 5 rows and its last day's weekday is not 6,
			// displayWeek becomes 4, because row 5 is the same row that is shown as the following
			// month's week 1.
			displayWeek = getLastDayWeekday(displayYear, displayMonth) == 6 ? displayWeekCount : displayWeekCount - 1;
		}
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		// A drag of more than 80 pixels to the left moves forward one week and more than 80 to the
		// right moves back one; shorter flings return false.
		if (event1.getX() - event2.getX() > 80) {
			// A new grid and adapter are built for the adjusted week, reusing selectedPosition so
			// the same column stays selected.
			setupGrid();
			displayWeek++;
			adjustDisplayedWeek();

			calendarAdapter = new CalendarAdapter(this, getResources(),
					displayYear, displayMonth, displayWeek, displayWeekCount,
					selectedPosition, displayWeek == 1);
			dayLabels = calendarAdapter.getDayLabels();
			calendarGrid.setAdapter(calendarAdapter);
			dateText.setText(calendarAdapter.getCellYear(selectedPosition)+"年" + calendarAdapter.getCellMonth(selectedPosition) + "月"
					+ dayLabels[selectedPosition]+"日");
			// The new grid is added at index 1 and shown, then the old grid at index 0 is removed,
			// leaving a single child.
			flipper.addView(calendarGrid, 1);
			calendarAdapter.setSelectedIndex(selectedPosition);

			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			flipper.showNext();
			flipper.removeViewAt(0);

			yesExpLayout.setVisibility(View.INVISIBLE);
			noExpLayout.setVisibility(View.VISIBLE);
			yesShareLayout.setVisibility(View.INVISIBLE);
			noShareLayout.setVisibility(View.VISIBLE);
			yesSportLayout.setVisibility(View.INVISIBLE);
			oneNoSportLayout.setVisibility(View.VISIBLE);
			twoSportLayout.setVisibility(View.INVISIBLE);
			twoNoSportLayout.setVisibility(View.VISIBLE);

			Map<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("date", calendarAdapter.getCellYear(selectedPosition)+ "-"
					+ calendarAdapter.getCellMonth(selectedPosition) + "-" + dayLabels[selectedPosition]);
			HttpHelper.postSigned("/GetDateIntegral", paraMap,
					integralCallback, CommonUtils.getDeviceId2());

			return true;
		} else if (event1.getX() - event2.getX() < -80) {
			setupGrid();
			displayWeek--;
			adjustDisplayedWeek();

			calendarAdapter = new CalendarAdapter(this, getResources(),
					displayYear, displayMonth, displayWeek, displayWeekCount,
					selectedPosition, displayWeek == 1);
			dayLabels = calendarAdapter.getDayLabels();
			calendarGrid.setAdapter(calendarAdapter);
			dateText.setText(calendarAdapter.getCellYear(selectedPosition)+"年" + calendarAdapter.getCellMonth(selectedPosition) + "月"
					+ dayLabels[selectedPosition]+"日");
			flipper.addView(calendarGrid, 1);
			calendarAdapter.setSelectedIndex(selectedPosition);

			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			// With two children and index 0 shown, showPrevious wraps to index 1, so the new grid
			// is shown here as well before the old one is removed.
			flipper.showPrevious();
			flipper.removeViewAt(0);

			yesExpLayout.setVisibility(View.INVISIBLE);
			noExpLayout.setVisibility(View.VISIBLE);
			yesShareLayout.setVisibility(View.INVISIBLE);
			noShareLayout.setVisibility(View.VISIBLE);
			yesSportLayout.setVisibility(View.INVISIBLE);
			oneNoSportLayout.setVisibility(View.VISIBLE);
			twoSportLayout.setVisibility(View.INVISIBLE);
			twoNoSportLayout.setVisibility(View.VISIBLE);

			Map<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("date", calendarAdapter.getCellYear(selectedPosition)+ "-"
					+ calendarAdapter.getCellMonth(selectedPosition) + "-" + dayLabels[selectedPosition]);
			HttpHelper.postSigned("/GetDateIntegral", paraMap,
					integralCallback, CommonUtils.getDeviceId2());
			return true;
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return gestureDetector.onTouchEvent(me);
	}

	/**
	 * This is a field initializer, so the callback exists before onCreate first posts with it; all
	 * three requests share it.
	 */
	private Callback.CommonCallback<String> integralCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onSuccess(String arg0) {
			handleResponse(arg0);
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			Log.i("taskInfo", "onError");
		}

		@Override
		public void onFinished() {
			// Runs after both success and error, so the loading dialog is hidden either way.
			loadingDialog.hideLoading();
			Log.i("taskInfo", "onFinished");
		}

		public void handleResponse(String responseInfo) {
			Log.i("taskInfo", responseInfo);
			TaskListJson json = new Gson().fromJson(responseInfo,
					TaskListJson.class);
			// Only a code of 200 with non-null data changes the view; otherwise the indicators
			// keep their reset state.
			if (json.getCode() == 200) {
				if (json.getData() != null) {
					for (int i = 0; i < json.getData().getResult().size(); i++) {
						TaskListInfo taskListInfo = json.getData().getResult()
								.get(i);
						// Type 2 marks the experience task done and type 4 the share task. Type 1
						// is a sport session placed by its hour, and any other type is ignored.
						if (2 == taskListInfo.getType()) {
							yesExpLayout.setVisibility(View.VISIBLE);
							noExpLayout.setVisibility(View.INVISIBLE);
						} else if (4 == taskListInfo.getType()) {
							yesShareLayout.setVisibility(View.VISIBLE);
							noShareLayout.setVisibility(View.INVISIBLE);
						} else if (1 == taskListInfo.getType()) {
							// In a timestamp laid out as yyyy-MM-dd HH:mm:ss, characters 11 and 12
							// are the hour. Hours 8 through 11 fill the first sport slot (for
							// example 9), and any other hour fills the second (for example 14).
							int time = Integer.parseInt(taskListInfo.getTime()
									.substring(11, 13));
							if (time >= 8 && time <= 11) {
								yesSportLayout.setVisibility(View.VISIBLE);
								oneNoSportLayout.setVisibility(View.INVISIBLE);
								oneTaskText.setText("+"
										+ taskListInfo.getJf() + "经验值");
							} else {
								twoSportLayout.setVisibility(View.VISIBLE);
								twoNoSportLayout.setVisibility(View.INVISIBLE);
								twoTaskText.setText("+"
										+ taskListInfo.getJf() + "经验值");
							}
						}
					}
				}
			}
		}
	};
}
