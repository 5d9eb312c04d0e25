/*
 * Custom View that draws one month as a seven-column grid. A weekday header row comes first, then
 * each day is placed by its offset from the month's first weekday. Setters and swipes only update
 * the fields (year, month, signed dates, focus dates) and invalidate. onDraw then rebuilds every
 * cell from those fields. Dates are matched as exact strings, so callers must pass dates in the
 * same zero-padded form onDraw builds.
 */
package com.example.insai.signdate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到月历：一行星期，六行日期，周日在左。已签到的日期画signedColor圆底白字，今天的日期字为signedColor；
 * 左右滑动换月。日期都用yyyy-MM-dd
 */
public class SignCalendar extends View {
	/** 已签到日期的标记颜色 */
	public static int signedColor = Color.parseColor("#1E88E5");

	/**
	 * Index 0 is the leftmost column, and the day cells use firstWeekdayOfMonth as a column index
	 * into this same Sunday-first order.
	 */
	private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
	private int calendarYear;
	private int calendarMonth; // 1-12
	/**
	 * onDraw calls contains for each day, so every cell costs one linear scan of this list.
	 */
	private List<String> signedDates = new ArrayList<String>();
	/**
	 * 0 selects the plain filled-circle mark in onDraw.
	 */
	private int markRes;
	/**
	 * Maps a date string to a drawable resource. Entries are only ever added, so a focused date
	 * stays focused, and focusing it again replaces its drawable.
	 */
	private Map<String, Integer> focusDates = new HashMap<String, Integer>();
	private OnCalendarDateChangedListener listener;
	private CalendarMath calendarMath = new CalendarMath();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * x of the last ACTION_DOWN, compared against ACTION_UP to measure the swipe.
	 */
	private float downX;

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public SignCalendar(Context context) {
		this(context, null);
	}

	public SignCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar today = Calendar.getInstance();
		calendarYear = today.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added to fit calendarMonth's 1-12 range.
		calendarMonth = today.get(Calendar.MONTH) + 1;
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * Does no range check and does not notify the listener, unlike a swipe.
	 */
	public void setYearMonth(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		invalidate();
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * 标出已签到的日期；markRes为0时画signedColor圆，否则画这张图
	 */
	public void markSignedDates(List<String> dates, int markRes) {
		// Keeps the caller's list object itself, so later changes to that list appear on the next
		// redraw.
		signedDates = dates;
		this.markRes = markRes;
		invalidate();
	}

	public void focusDate(String date, int drawableRes) {
		focusDates.put(date, drawableRes);
		invalidate();
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Wraps by one step: month 12 with offset 1 becomes month 1 of the next year, and month 1 with
	 * offset -1 becomes month 12 of the previous year. The listener gets the new year and month
	 * after invalidate.
	 */
	private void changeMonth(int offset) {
		calendarMonth += offset;
		if (calendarMonth > 12) {
			calendarMonth = 1;
			calendarYear++;
		} else if (calendarMonth < 1) {
			calendarMonth = 12;
			calendarYear--;
		}
		invalidate();
		if (listener != null) {
			listener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/**
	 * 向左滑看下个月，向右滑看上个月
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning true for ACTION_DOWN is what makes the view receive the matching
				// ACTION_UP.
				downX = event.getX();
				return true;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX;
				// A swipe counts only when it is wider than one column, measured as getWidth() / 7
				// in integer pixels; on a 700-pixel view that means more than 100 pixels.
				if (Math.abs(dx) > getWidth() / 7) {
					// Negative dx is a leftward swipe and moves forward one month.
					changeMonth(dx < 0 ? 1 : -1);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The view is split into seven equal rows: row 0 is the header and the week rows start at
		// row 1.
		float cellWidth = getWidth() / 7f;
		float cellHeight = getHeight() / 7f;
		float radius = Math.min(cellWidth, cellHeight) * 0.4f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(cellWidth, cellHeight) * 0.4f);
		// ascent is negative, so this offset shifts the baseline until the text is vertically
		// centred on the given y.
		float textOffset = -(paint.descent() + paint.ascent()) / 2;
		paint.setColor(Color.parseColor("#999999"));
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEKDAYS[i], cellWidth * (i + 0.5f), cellHeight / 2 + textOffset, paint);
		}
		Calendar now = Calendar.getInstance();
		String today = String.format("%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH));
		int firstWeekday = calendarMath.firstWeekdayOfMonth(calendarYear, calendarMonth);
		int days = calendarMath.daysInMonth(calendarMath.isLeapYear(calendarYear), calendarMonth);
		for (int day = 1; day <= days; day++) {
			// Cell index counted from the first grid slot. With firstWeekday 2, day 1 is cell 2,
			// the third column of the first week row. Day 6 is then cell 7, which wraps to column
			// 0 of the second week row.
			int cell = firstWeekday + day - 1;
			float cx = cellWidth * (cell % 7 + 0.5f);
			// cell / 7 gives the week row; adding 1.5 skips the header row and centres the text
			// within the cell.
			float cy = cellHeight * (cell / 7 + 1.5f);
			String date = String.format("%04d-%02d-%02d", calendarYear, calendarMonth, day);
			// Focus drawables are drawn first, so a signed mark or the day number drawn later
			// covers them.
			Integer focusRes = focusDates.get(date);
			if (focusRes != null) {
				drawDrawable(canvas, focusRes, cx, cy, radius);
			}
			// Today is shown by text colour alone; a signed mark overrides it with white text.
			int textColor = today.equals(date) ? signedColor : Color.parseColor("#333333");
			if (signedDates.contains(date)) {
				if (markRes != 0) {
					drawDrawable(canvas, markRes, cx, cy, radius);
				} else {
					paint.setColor(signedColor);
					canvas.drawCircle(cx, cy, radius, paint);
				}
				textColor = Color.WHITE;
			}
			paint.setColor(textColor);
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
		}
	}

	private void drawDrawable(Canvas canvas, int res, float cx, float cy, float radius) {
		// The drawable is stretched to a square of side 2 * radius centred on the day.
		Drawable drawable = getResources().getDrawable(res);
		drawable.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
		drawable.draw(canvas);
	}
}
