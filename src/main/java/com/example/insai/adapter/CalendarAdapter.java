/*
 * Builds one week row of seven day-number labels for a month calendar strip, with column 0 as
 * Sunday. The full constructor stores the shown year, month and week number and computes the
 * month's layout through CalendarMath: the day count, the weekday of the 1st and the neighbouring
 * months' day counts. It then fills the seven labels from that layout. Today's date is read once
 * at construction. selectedIndex marks the one cell drawn with a circle background, and
 * getTodayWeekday sets it to today's column.
 */
package com.example.insai.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.signdate.CalendarMath;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarAdapter extends BaseAdapter {
    private boolean leapYear = false;                //是否闰年
    private int daysInMonth = 0;            //该月的天数
    private int firstWeekday = 0;            //该月1号是周几，周日为7
    private int nextMonthValue = 0;            //次月的天数
    private int lastWeekday=0;                //该月最后一天是周几
    private int prevMonthValue=0;        //上个月天数
    private int spare=0;
    private static String TAG = "ZzL";
    private CalendarMath signDateCalculator = null;
    private Resources resources = null;
    private boolean weekMode;                //是否是星期模式
    private Drawable backgroundDrawable = null;
    /**每月日历信息*/
    private String[] dayLabels = new String[7];
    /**数据格式化器*/
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    private int lastSelected = -1;
    /**本日日期：*/
    private String today = "";
    /** 存当前年 */
    private String todayYear = "";
    /** 存当前月 */
    private String todayMonth = "";
    /** 存当前日 */
    private String todayDay = "";
    /**标明日历所显示的月的年份*/
    private String viewYear = "";
    /** 标明所在月 */
    private String viewMonth = "";
    /** 标明所在周 */
    private String viewWeekString = "";
    /**本日天：*/
    private String todayDayString = "";
    /**选中的位置*/
    private int selectedIndex = -1;
    private int startDayCount = 0;
    private int year;
    private int weekNumber = 0;
    /** 当前月份 */
    private int todayMonthNumber = 0;
    private int firstDayWeekdayOffset = 0;
    private int lastDayCount = 0;
    private int selectedOffset = 0;
    private int selectedColumn = 0;
    private Context context;
    public CalendarAdapter(){
        // Splitting on '-' gives year, month and day strings in that order, which the code parses
        // back to int where needed.
        this.today=dateFormat.format(new Date());
        String[] dateArray = today.split("-"); // 因为是使用“-”连接的，所以根据“-”拆分
        todayYear = dateArray[0];
        todayMonth = dateArray[1];
        todayDay = dateArray[2];
        todayMonthNumber = Integer.parseInt(todayMonth); // 因为需要使用int类型的月，所以将字符串类型的月转化为int类型
    }
    public void setSelectedIndex(int iPos){
        selectedIndex=iPos;
    }
    /**
     * 构造函数
     * @param cAppContext
     * 上下文环境
     * @param rs
     * 资源
     * @param iMonthViewCurrentYear
     * 所显示的年
     * @param iMonthViewCurrentMonth
     * 所显示的月
     * @param factweek_c     所显示的第几周
     * @param year_c      年
     * @param weekorcalendar  true为星期模式   false为日历模式
     */
    public CalendarAdapter(Context cAppContext, Resources rs,int iMonthViewCurrentYear,int iMonthViewCurrentMonth,int factweek_c,int factcount_c,int year_c,boolean weekorcalendar){
        // Runs the no-argument constructor first, so today's year, month and day are set before
        // anything below reads them.
        this();
        context=cAppContext;
        resources=rs;
        year=year_c;
        weekNumber=factweek_c;
        weekMode=weekorcalendar;
        signDateCalculator = new CalendarMath();
        // Weekday of the shown month's last day: that month's day count is passed as the day.
        lastWeekday = signDateCalculator.weekdayOfDate(iMonthViewCurrentYear, iMonthViewCurrentMonth,signDateCalculator.daysInMonth(signDateCalculator.isLeapYear(iMonthViewCurrentYear),iMonthViewCurrentMonth));
        Log.i(TAG, "week_c:"+factweek_c);
        viewYear=String.valueOf(iMonthViewCurrentYear);
        viewMonth=String.valueOf(iMonthViewCurrentMonth);
        todayDayString = String.valueOf(todayDay);
        // Must come before fillDayLabels, which reads the firstWeekday and prevMonthValue values
        // set here.
        computeMonthLayout(Integer.parseInt(viewYear),Integer.parseInt(viewMonth));
        viewWeekString = String.valueOf(factweek_c);
        fillDayLabels( Integer.parseInt(viewYear),Integer.parseInt(viewMonth),Integer.parseInt(viewWeekString));
    }
    /**
     * Maps today's weekday (1 to 7, Sunday is 7) to a column where Sunday is 0. Wednesday (3)
     * gives column 3 and Sunday gives 0. It also stores that column as the selected cell, so the
     * next getView draws today highlighted.
     */
    public int getTodayWeekday(){
        int weekday=signDateCalculator.weekdayOfDate(Integer.parseInt(todayYear), Integer.parseInt(todayMonth), Integer.parseInt(todayDay));
        if(weekday==7){
            selectedIndex=0;
        }else{
            selectedIndex =weekday;
        }
        return selectedIndex;
    }
    /**获取该格所在的月（第一周1号之前的格属于上个月）*/
    public int getCellMonth(int firstday_c){
        int m=0;
        int first=signDateCalculator.firstWeekdayOfMonth(Integer.parseInt(viewYear),Integer.parseInt(viewMonth));
        // In week mode, a column left of the month's first weekday shows a day of the previous
        // month, and January's previous month wraps to 12. A month starting on Sunday has no such
        // cells. Only the column is checked, not the week number. Outside week mode the shown
        // month is returned.
        if(weekMode){
            if(first!=7){
                if(firstday_c<first){
                    m=Integer.parseInt(viewMonth)-1==0?12:Integer.parseInt(viewMonth)-1;
                }else{
                    m=Integer.parseInt(viewMonth);
                }
            }else{
                m=Integer.parseInt(viewMonth);
            }
        }
        else{
            m=Integer.parseInt(viewMonth);
        }
        return m;
    }
    /**获取该格所在的年（第一周1号之前的格属于上个月）*/
    public int getCellYear(int firstday_c){
        int y=0;
        int first=signDateCalculator.firstWeekdayOfMonth(Integer.parseInt(viewYear),Integer.parseInt(viewMonth));
        if(weekMode){
            if(first!=7){
                if(firstday_c<first){
                    // Only January's leading cells fall in the previous year, so for month 1 those
                    // cells get the shown year minus one.
                    y=Integer.parseInt(viewMonth)-1==0?Integer.parseInt(viewYear)-1:Integer.parseInt(viewYear);
                }else{
                    y=Integer.parseInt(viewYear);
                }
            }else{
                y=Integer.parseInt(viewYear);
            }
        }
        else{
            y=Integer.parseInt(viewYear);
        }
        return y;
    }
    /**
     * 计算该月及相邻月的天数与1号的星期
     * @param iMonthViewCurrentYear 所在年
     * @param iMonthViewCurrentMonth 所在月
     */
    public void computeMonthLayout(int iMonthViewCurrentYear,int iMonthViewCurrentMonth) {
        // The shown year's leap flag is also used for the previous and next months' day counts.
        leapYear = signDateCalculator.isLeapYear(iMonthViewCurrentYear);
        daysInMonth = signDateCalculator.daysInMonth(leapYear, iMonthViewCurrentMonth); // 天数
        firstWeekday = signDateCalculator.firstWeekdayOfMonth(iMonthViewCurrentYear,iMonthViewCurrentMonth); // 开始天对应星期
        prevMonthValue = signDateCalculator.daysInMonth(leapYear,iMonthViewCurrentMonth - 1); // 上个月的天数
        nextMonthValue = signDateCalculator.daysInMonth(leapYear,iMonthViewCurrentMonth + 1); // 下个月天数
    }
    /**
     * 填充日历控件用的数组
     * @param iMonthViewCurrentYear
     * @param iMonthViewCurrentMonth
     */
    public void  fillDayLabels(int iMonthViewCurrentYear,int iMonthViewCurrentMonth,int mWeek_c) {

        for (int i = 0; i < dayLabels.length; i++) {
            // For a month starting on Sunday, week w holds days 7(w-1)+1 to 7w, so week 2 shows 8
            // to 14.
            if (firstWeekday == 7) {
                dayLabels[i] = String.valueOf((i+1)+(mWeek_c-1)*7);
            }else{
                // In the first week, leading cells count back from the previous month's last day.
                // With the 1st on Wednesday (3) and a 30-day previous month, columns 0 to 2 show
                // 28, 29 and 30, and column 3 shows 1.
                if(mWeek_c==1){
                    if(i<firstWeekday){
                        dayLabels[i] = String.valueOf(prevMonthValue-(firstWeekday-(i+1)));//上月的日期向右递增显示
                    }else{
                        dayLabels[i] = String.valueOf((i-firstWeekday)+1);//本月日期向右递增显示
                    }
                }else{
                    // Week 1 used 7 - firstWeekday days of this month, so week w starts at 8 -
                    // firstWeekday + 7(w-2); with the 1st on Wednesday, week 2 shows 5 to 11.
                    dayLabels[i] = String.valueOf( (7-firstWeekday+1)+i+(mWeek_c-2)*7);//本月剩余日期向右递增显示
                }
            }
        }
    }
    /**
     * @return 显示日历信息数组
     */
    public String[] getDayLabels(){
        // Returns the array itself, the same one getView reads, so writes through it change the
        // labels shown.
        return this.dayLabels;
    }
    /**
     * 计算一个月有几个星期，如：返回 4或 5 或 6
     * @return 周数
     */
    public int getWeekCount(){
        // There are no leading cells from the previous month when the 1st is a Sunday (7);
        // otherwise there are firstWeekday of them. The week count is the ceiling of (leading
        // cells + days) / 7. The 1st on a Wednesday with 31 days gives 34 cells and 5 weeks; a
        // 28-day month starting on Sunday gives exactly 4.
        int lastone=0;
        if(firstWeekday!=7){
            lastone = firstWeekday;
        }
        if((daysInMonth+lastone)%7==0){
            weekCount=(lastone+daysInMonth)/7;
        }else{
            weekCount=(lastone+daysInMonth)/7+1;
        }
        return weekCount;
    }
    private int weekCount;//返回 4或 5 或 6
    public void onMonthChanged(final int iUpdateViewYear, final int iUpdateViewMonth){
    }
    @Override
    public int getCount() {
        // Always seven cells, one week row.
        return dayLabels.length;
    }
    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflated without a parent, so layout attributes on the item's root element are
            // ignored.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
        }
        TextView mTx =(TextView) convertView.findViewById(R.id.tv_calendar);
        mTx.setText(dayLabels[position]);
        // Both branches set the selection and the background, because a recycled cell may still
        // carry the circle from the position it showed before.
        if(selectedIndex==position){
            mTx.setSelected(true);
            mTx.setTextColor(Color.WHITE);
            mTx.setBackgroundResource(R.drawable.circle_message);
        }else{
            mTx.setSelected(false);
            mTx.setTextColor(Color.WHITE);
            mTx.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

}
