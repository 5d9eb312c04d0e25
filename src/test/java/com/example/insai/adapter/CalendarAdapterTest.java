/*
 * Builds CalendarAdapter for one week of a month and checks the month and year of cells 0 and 6,
 * the seven day labels, the month's week count, and how a selected cell is drawn.
 */
package com.example.insai.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.example.insai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

	static CalendarAdapter week(int year, int month, int week) {
		Context context = RuntimeEnvironment.getApplication();
		// Only week 1 passes true as the last argument; every later week passes false.
		return new CalendarAdapter(context, context.getResources(), year, month, week, 0, 0, week == 1);
	}

	/** Cell 0's month/year, cell 6's month/year, and the day labels. */
	static String shown(CalendarAdapter w) {
		return w.getCellMonth(0) + "/" + w.getCellYear(0) + " " + w.getCellMonth(6) + "/" + w.getCellYear(6) + " "
				+ Arrays.toString(w.getDayLabels());
	}

	@Test
	public void weekCellsMonthsAndSelection() {
		// a first week starting in the previous month: a leap February, and December of the year before
		CalendarAdapter march = week(2024, 3, 1);
		// Mar 1 2024 is a Friday, so cells 0 to 4 hold Feb 25 to 29 of the leap year and cell 5 is
		// Mar 1.
		assertEquals("2/2024 3/2024 [25, 26, 27, 28, 29, 1, 2]", shown(march));
		assertEquals(3, march.getCellMonth(5));
		// Five leading days plus March's 31 make 36 cells, which need 6 rows of 7.
		assertEquals(6, march.getWeekCount());
		// Jan 1 2025 is a Wednesday, so cells 0 to 2 are Dec 29 to 31 and cell 0 carries the
		// previous year.
		assertEquals("12/2024 1/2025 [29, 30, 31, 1, 2, 3, 4]", shown(week(2025, 1, 1)));
		// a month from a Sunday, and a later week
		assertEquals("9/2024 9/2024 [1, 2, 3, 4, 5, 6, 7]", shown(week(2024, 9, 1)));
		assertEquals("9/2024 9/2024 [8, 9, 10, 11, 12, 13, 14]", shown(week(2024, 9, 2)));
		// Feb 2026 starts on a Sunday and has 28 days, so it fills exactly four rows.
		assertEquals(4, week(2026, 2, 1).getWeekCount());

		march.setSelectedIndex(2);
		View selected = march.getView(2, null, null).findViewById(R.id.tv_calendar);
		assertEquals("true " + R.drawable.circle_message, selected.isSelected() + " " + shadowOf(selected.getBackground()).getCreatedFromResId());
		assertEquals(false, march.getView(3, null, null).findViewById(R.id.tv_calendar).isSelected());
	}
}
