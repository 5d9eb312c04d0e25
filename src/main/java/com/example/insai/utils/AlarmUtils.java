/*
 * Formatting helpers for alarms. One turns an AlarmInfo's seven repeat-day flags into a readable
 * label and another into a comma-separated true/false string. A third loads an alarm by id and
 * toasts how long remains until it rings.
 */
package com.example.insai.utils;

import android.content.Context;
import android.widget.Toast;

import com.example.insai.bean.AlarmInfo;
import com.example.insai.dao.AlarmDBManager;

import java.util.Calendar;

public class AlarmUtils {
    public static String getRepeatDaysText(AlarmInfo alarmInfo){
        StringBuilder str = new StringBuilder();
        // Days are listed Monday first and Sunday last, though Sunday is index 0; each match
        // appends a trailing comma.
        if(alarmInfo.getRepeating_day(1)) str.append("周一,");
        if(alarmInfo.getRepeating_day(2)) str.append("周二,");
        if(alarmInfo.getRepeating_day(3)) str.append("周三,");
        if(alarmInfo.getRepeating_day(4)) str.append("周四,");
        if(alarmInfo.getRepeating_day(5)) str.append("周五,");
        if(alarmInfo.getRepeating_day(6)) str.append("周六,");
        if(alarmInfo.getRepeating_day(0)) str.append("周日,");
        // The last comma is cut; with no day set, the label falls back to the one-time reminder
        // text.
        if(str.length() != 0)
            str.deleteCharAt(str.length() -1);
        else
            str.append("单次提醒");
        return str.toString();
    }

    public static String getRepeatDaysString(AlarmInfo alarmInfo){
        StringBuilder str = new StringBuilder();

        // Walks indexes 0 to 6 in storage order, so Sunday and Monday set gives
        // true,true,false,false,false,false,false.
        for(int i = 0; i< 7; i++){
            str.append(String.valueOf(alarmInfo.getRepeating_day(i)) + ",");
        }
        if(str.length() != 0){
            str.deleteCharAt(str.length()-1);
        }
        return str.toString();
    }
    public static void showTimeLeft(Context context, int position, long id){
        AlarmDBManager alarmDBManager = new AlarmDBManager(context);
        AlarmInfo alarmInfo = alarmDBManager.getAlarm(id);
        long hour, minute, day;
        int alarmTime = alarmInfo.getHour()*60 + alarmInfo.getMinute();
        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int nowMinute = Calendar.getInstance().get(Calendar.MINUTE);
        int nowTime = nowHour * 60 + nowMinute;
        long temp = alarmTime - nowTime;
        // position is counted as whole days added on top of the time-of-day difference.
        day = position;
        if(temp >= 0){
            hour = temp / 60;
            minute = temp % 60;
        }else {
            // The alarm time has already passed today, so the count wraps to the next day and one
            // day comes off position. For example, alarm 07:30 (450) at 22:00 (1320) gives -870,
            // then 570, which is 9 h 30 min.
            day--;
            temp = alarmTime - nowTime + 24*60;
            hour = temp / 60;
            minute = temp % 60;
        }
        // 提示距闹钟启用还有多久
        String text;
        // The day part appears in the message only when the count is positive.
        if(day > 0){
            text = new StringBuilder().append(day).append("天 ")
                    .append(hour).append("时 ")
                    .append(minute).append("分")
                    .append("后闹钟将启用").toString();
        }else {
            text = new StringBuilder().append(hour).append("时 ")
                    .append(minute).append("分")
                    .append("后闹钟将启用").toString();
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
