/*
 * Checks CalendarMath's leap-year rule, month lengths and weekday numbering from 0 for Sunday.
 * Each assertion joins four results into one string.
 */
package com.example.insai.signdate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalendarMathTest {

	@Test
	public void leapYearsMonthLengthsAndWeekdays() {
		CalendarMath math = new CalendarMath();
		// 1900 is a century year not divisible by 400, so it is not leap; 2000 is.
		assertEquals("false true true false", math.isLeapYear(1900) + " " + math.isLeapYear(2000) + " "
				+ math.isLeapYear(2024) + " " + math.isLeapYear(2023));
		assertEquals("29 28 30 31", math.daysInMonth(true, 2) + " " + math.daysInMonth(false, 2) + " "
				+ math.daysInMonth(false, 4) + " " + math.daysInMonth(false, 12));
		// 0 is Sunday: Sep 1 2024 a Sunday, Feb 1 2020 a Saturday, Feb 29 2020 a Saturday, Dec 31 2026 a Thursday
		assertEquals("0 6 6 4", math.firstWeekdayOfMonth(2024, 9) + " " + math.firstWeekdayOfMonth(2020, 2) + " "
				+ math.weekdayOfDate(2020, 2, 29) + " " + math.weekdayOfDate(2026, 12, 31));
	}
}
