/*
 * Feeds a list of AlarmInfo rows to a ListView, one row per alarm showing its time, name, repeat
 * days and an enable switch. Each row carries the alarm id as a tag. The row's switch, click and
 * long click each pass that id to the hosting AlarmListActivity, so the context given here must be
 * that activity.
 */
package com.example.insai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.activity.AlarmListActivity;
import com.example.insai.bean.AlarmInfo;
import com.example.insai.utils.AlarmUtils;

import java.util.List;

public class AlarmListAdapter extends BaseAdapter {
    private Context context;
    private List<AlarmInfo> alarms;

    public AlarmListAdapter(Context context, List<AlarmInfo> alarms) {
        this.context = context;
        this.alarms = alarms;
    }

    /**
     * Only swaps the list reference; the list redraws once the caller calls notifyDataSetChanged.
     */
    public void setAlarms(List<AlarmInfo> alarms) {
        this.alarms = alarms;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return alarms != null ? alarms.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return alarms != null ? alarms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the alarm's own id, not its position.
        return alarms != null ? alarms.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a row's first use inflates the layout.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_alarm_list, parent, false);
        }

        AlarmInfo alarm = (AlarmInfo) getItem(position);
        TextView titleTv = (TextView) convertView.findViewById(R.id.time);
        TextView subTitleTv = (TextView) convertView.findViewById(R.id.name);
        TextView repeatTv = (TextView) convertView.findViewById(R.id.repeat);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.isEnable);

        // Both parts are zero padded around the colon: hour 7 and minute 5 show as 07 : 05.
        titleTv.setText(String.format("%02d : %02d", alarm.getHour(), alarm.getMinute()));
        subTitleTv.setText(alarm.getName());
        repeatTv.setText(AlarmUtils.getRepeatDaysText(alarm));

        // 设置开关，先去掉复用行上一行的监听
        checkBox.setOnCheckedChangeListener(null);
        // setChecked fires any attached listener, which is why the old one is removed first;
        // otherwise binding a reused row would switch the alarm it showed before on or off.
        checkBox.setChecked(alarm.isEnable());
        // The listener reads the id from the tag when it fires, so it always acts on the alarm
        // this view currently shows.
        checkBox.setTag(alarm.getId());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((AlarmListActivity) context).setAlarmEnabled(((Long) buttonView.getTag()).longValue(), isChecked);
            }
        });

        // 点击事件
        convertView.setTag(alarm.getId());
        // Like the switch, the click reads the id from the row's tag at click time, so a recycled
        // row opens the alarm it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AlarmListActivity) context).openAlarmDetail(((Long) v.getTag()).longValue());
            }
        });

        // 长按事件
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((AlarmListActivity) context).deleteAlarm((Long) v.getTag());
                // Returning true consumes the long press, so the ordinary click does not fire as
                // well.
                return true;
            }
        });

        return convertView;
    }
}
