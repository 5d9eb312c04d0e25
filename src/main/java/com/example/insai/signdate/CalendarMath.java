/*
 * Gregorian calendar arithmetic: a leap-year test, the length of a month, and weekday numbers from
 * 0 (Sunday) to 6 worked out through java.util.Calendar. The two weekday methods also keep their
 * latest result in the firstWeekday and weekday fields.
 */
package com.example.insai.signdate;

import java.util.Calendar;

public class CalendarMath {

    private int firstWeekday = 0;
    private int weekday = 0;

    //判断是否是闰年
    public boolean isLeapYear(int year) {
        // Century years are leap only when divisible by 400, other years when divisible by 4: 1900
        // gives false, 2000 true, 2024 true.
        return (year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0);
    }

    // 判断给定月份有多少天
    private int monthDays = 0;

    /**
     * For a month outside 1–12 no case matches, so the value left in monthDays by the previous
     * call is returned (0 on the first call).
     */
    public int daysInMonth(boolean leap, int month) {

        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                monthDays = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                monthDays = 30;
                break;
            case 2:
                if (leap) {
                    monthDays = 29;
                } else {
                    monthDays = 28;
                }
                break;
        }

        return monthDays;
    }

    //计算指定年月的一号是什么星期
    public int firstWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence month-1; time-of-day fields keep the current time,
        // which does not affect the weekday.
        calendar.set(year, month-1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0–6 with Sunday as 0.
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK)-1;
        return firstWeekday;
    }

    //计算任一指定年月日是星期几，0表示星期天
    public int weekdayOfDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so an out-of-range day rolls over into the next month
        // (day 30 of month 2 in a non-leap year counts as the 2nd of March).
        calendar.set(year, month - 1, day);
        weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekday;
    }

}
