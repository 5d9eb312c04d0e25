/*
 * Drives TaskActivity's week calendar. The first test seeds records a week back by shifting the
 * server clock, then checks that today's cell is selected. It then checks that a fling to the
 * previous week, a tap on another day and a fling back each change the shown date and the record
 * panels. The second test writes the activity's display fields through reflection and pages
 * forward and back across month, year and February boundaries, checking that every step moves
 * exactly seven days. Helpers read the week grid, rebuild a cell's date from its adapter, and
 * format Calendars in the same "Y年M月D日" shape so the two can be compared as text.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.adapter.CalendarAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
	@Rule public StandInServer server = new StandInServer();

	TaskActivity task;

	/**
	 * The week grid is taken as child 0 of the flipper; the assertions rely on the visible week
	 * sitting there after every fling.
	 */
	GridView grid() {
		return (GridView) ((ViewFlipper) task.findViewById(R.id.flipper1)).getChildAt(0);
	}

	/** The date the shown week's cell stands for, as "Y年M月D日". */
	String cell(int column) {
		CalendarAdapter week = (CalendarAdapter) grid().getAdapter();
		return week.getCellYear(column) + "年" + week.getCellMonth(column) + "月" + week.getDayLabels()[column] + "日";
	}

	static String date(Calendar c) {
		// Calendar months are zero-based, so one is added to match the adapter's one-based month;
		// for example, MONTH 0 yields "1月".
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
	}

	String text(int id) {
		return ((TextView) task.findViewById(id)).getText().toString();
	}

	boolean shown(int id) {
		return task.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A horizontal fling: to the left shows the next week, to the right the one before. */
	void fling(boolean toNextWeek) {
		// Only the x coordinates differ: down at 300 and up at 100 is a move to the left, and the
		// reverse is a move to the right. Both velocities are passed as zero, so the test relies
		// on the x distance alone.
		task.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, toNextWeek ? 300 : 100, 100, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toNextWeek ? 100 : 300, 100, 0), 0, 0);
	}

	@Test
	public void weekOfTodayThenATappedDayOrAFlingShowsThatDaysRecords() throws Exception {
		server.signIn("13800000134", "123456");
		// a week ago: a morning and an afternoon workout, the sign-in and a share
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -7);
		day.set(Calendar.HOUR_OF_DAY, 9);
		// shift is the offset from now to 9 o'clock on the day a week ago, with the minutes as
		// they are now. The posts after it are stamped with that time, and the six-hour shift that
		// follows moves the next ones to 15 o'clock on the same day.
		long shift = day.getTimeInMillis() - System.currentTimeMillis();
		server.api.shiftClock(shift);
		server.post("/insertuserintegral", "integral", "12", "type", "1");
		server.api.shiftClock(6 * 3600 * 1000L);
		server.post("/insertuserintegral", "integral", "8", "type", "1");
		server.post("/insertuserintegral", "integral", "20", "type", "2");
		server.post("/insertuserintegral", "integral", "5", "type", "4");
		// Undoes both shifts, so the server clock is back at the present before the activity
		// opens.
		server.api.shiftClock(-shift - 6 * 3600 * 1000L);

		task = Robolectric.buildActivity(TaskActivity.class).setup().get();
		Calendar today = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so today's column is 0 on a Sunday and 6 on a
		// Saturday; the grid's first column is the week's Sunday.
		int column = today.get(Calendar.DAY_OF_WEEK) - 1;
		assertEquals(date(today), text(R.id.tv_date));
		assertEquals(date(today), cell(column));
		assertTrue(grid().getAdapter().getView(column, null, grid()).findViewById(R.id.tv_calendar).isSelected());

		fling(false);
		// The previous week's records arrive asynchronously, so the test waits for rl_twoyundong
		// to show before reading the date and point texts.
		StandInServer.idleUntil(() -> shown(R.id.rl_twoyundong));
		assertEquals(date(day), text(R.id.tv_date));
		assertEquals("+12经验值 +8经验值 true true", text(R.id.tv_timeonetask) + " " + text(R.id.tv_timetwotask) + " "
				+ shown(R.id.rl_yesjingyanzhi) + " " + shown(R.id.rl_yesfenxiang));

		// Picks another column in the same week: the day before today, or column 1 when today is
		// Sunday. The day is moved by the same column difference so that it names the tapped date.
		int other = column == 0 ? 1 : column - 1;
		grid().performItemClick(null, other, 0);
		day.add(Calendar.DATE, other - column);
		assertEquals(date(day), text(R.id.tv_date));
		// The tapped day has no seeded records, so both done panels must be hidden and
		// rl_onenoyundong shown, with no wait needed.
		assertEquals("false false true", shown(R.id.rl_yesyundong) + " " + shown(R.id.rl_yesjingyanzhi) + " " + shown(R.id.rl_onenoyundong));
		grid().performItemClick(null, column, 0);
		// Tapping the seeded column again reloads its records, so the test waits for them instead
		// of reading at once.
		StandInServer.idleUntil(() -> shown(R.id.rl_yesyundong));
		assertTrue(shown(R.id.rl_yesfenxiang));

		fling(true);
		// A left fling returns to the current week with the same column selected, so the shown
		// date is today again.
		assertEquals(date(today), text(R.id.tv_date));
	}

	/** Pages from the first week of year/month on and back, checking every step is one week. */
	void page(int year, int month, int weeks) throws Exception {
		set("displayYear", year);
		set("displayMonth", month);
		set("displayWeek", 1);
		set("displayWeekCount", task.calcWeekCount(year, month));
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		// clear drops the time of day, and subtracting DAY_OF_WEEK minus one days walks back to
		// the Sunday on or before the 1st. For example, 1 Dec 2019 is a Sunday (DAY_OF_WEEK 1), so
		// it does not move.
		first.add(Calendar.DATE, 1 - first.get(Calendar.DAY_OF_WEEK));
		// The selected column follows today's weekday, so each expected date is the shown week's
		// Sunday plus this offset.
		int column = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		// Flings forward the given number of weeks, then back the same number. Both directions
		// cross the same boundaries, and the run ends on the starting week.
		for (int step : new int[]{1, -1}) {
			for (int i = 0; i < weeks; i++) {
				fling(step > 0);
				first.add(Calendar.DATE, 7 * step);
				assertEquals(date(first), cell(0));
				Calendar selected = (Calendar) first.clone();
				selected.add(Calendar.DATE, column);
				assertEquals(date(selected), text(R.id.tv_date));
			}
		}
	}

	/**
	 * Writes a private int field of TaskActivity by its name; if the field is renamed,
	 * getDeclaredField throws NoSuchFieldException and the test fails.
	 */
	void set(String field, int value) throws Exception {
		Field f = TaskActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		f.setInt(task, value);
	}

	@Test
	public void weekPagingThroughMonthEndsYearEndAndFebruaries() throws Exception {
		task = Robolectric.buildActivity(TaskActivity.class).setup().get();
		// shown while in a common year: Dec 2019 to Apr 2020 (Feb 29 a Saturday, March from a Sunday)
		task.computeMonthInfo(2019, 12);
		page(2019, 12, 18);
		// shown while in a leap year: Feb 2026 from a Sunday to a Saturday
		task.computeMonthInfo(2024, 1);
		page(2026, 1, 10);
		// Sep 2024 starts on a Sunday, Aug 2024 ends on a Saturday
		page(2024, 8, 6);
	}
}
