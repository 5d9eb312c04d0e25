/*
 * Shows the stored alarms in a list and lets the user add, edit, switch on or off, and delete
 * them, keeping the database and the system alarm in step. The adapter holds a snapshot from
 * AlarmDBManager.getAllAlarms(). Every change writes the database, then calls AlarmSetClock to
 * schedule or cancel, then reloads the snapshot. Adding opens AlarmDetailsActivity with request
 * code 100, and its RESULT_OK answer triggers the reload in onActivityResult.
 */
package com.example.insai.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.insai.R;
import com.example.insai.adapter.AlarmListAdapter;
import com.example.insai.bean.AlarmInfo;
import com.example.insai.dao.AlarmDBManager;
import com.example.insai.utils.AlarmSetClock;
import com.example.insai.utils.AlarmUtils;
import com.example.insai.utils.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 闹钟列表
 */

public class AlarmListActivity extends ListActivity {

    private AlarmDBManager dbManager;
    private RelativeLayout addLayout;
    private AlarmListAdapter adapter;
    private ImageView backImage;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        this.context = this;
        this.dbManager = new AlarmDBManager(this.context);
        this.addLayout = ((RelativeLayout) findViewById(R.id.alarm_add));
        this.backImage = ((ImageView) findViewById(R.id.imageView1));
        // The adapter gets a one-time snapshot of all alarms, so every later change re-reads
        // getAllAlarms() and calls notifyDataSetChanged() itself.
        this.adapter = new AlarmListAdapter(this.context, this.dbManager.getAllAlarms());
        setListAdapter(this.adapter);
        // 设置顶部通知栏颜色
        applyHeaderColor();

        this.addLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the details screen with id -1 instead of the id of an alarm already in the
                // list.
                openAlarmDetail(-1L);
            }
        });
        this.backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Records an analytics event each time the screen is created.
        MobclickAgent.onEvent(getApplicationContext(), "naozhong");
    }

    private void applyHeaderColor() {
        StatusBarUtils.setStatusBarColor(AlarmListActivity.this, getResources().getColor(R.color.header_bg));
    }

    /**
     * The id travels as the "id" extra, and the result comes back through onActivityResult.
     */
    public void openAlarmDetail(long id) {
        Intent intent = new Intent(this, AlarmDetailsActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.push_from_right_in, R.anim.push_from_right_out);
    }

    /**
     * requestCode is not checked, so any RESULT_OK result reloads the list.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            this.adapter.setAlarms(this.dbManager.getAllAlarms());
            this.adapter.notifyDataSetChanged();
            // A missing "day" reads as -1, so the time left is shown only for a returned day of 0
            // or more; for example day 2 and id 5 call showTimeLeft(context, 2, 5).
            if (data.getIntExtra("day", -1) >= 0)
                AlarmUtils.showTimeLeft(this.context, data.getIntExtra("day", -1), data.getLongExtra("id", -1L));
        }
    }

    /**
     * Loads the alarm fresh from the database and saves the new enable flag before touching the
     * scheduler, so the stored state changes even if scheduling is skipped.
     */
    public void setAlarmEnabled(long id, boolean enabled) {
        AlarmInfo alarm = this.dbManager.getAlarm(id);
        if (enabled) {
            alarm.setEnable(enabled);
            this.dbManager.updateAlarm(alarm);
            // setAlarm returns the day value that showTimeLeft needs, which is the same pairing
            // onActivityResult uses.
            int day = AlarmSetClock.setAlarm(this.context, alarm);
            AlarmUtils.showTimeLeft(this.context, day, id);
        } else {
            alarm.setEnable(enabled);
            this.dbManager.updateAlarm(alarm);
            AlarmSetClock.cancelAlarm(this.context, alarm);
        }
    }

    /**
     * Nothing happens until the user confirms; the negative button only closes the dialog.
     */
    public void deleteAlarm(final long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("删除闹钟").setMessage("确定删除此闹钟么");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The alarm is read and its scheduled alarm cancelled before the row is deleted,
                // because cancelAlarm needs the AlarmInfo that the delete removes.
                AlarmInfo alarm = dbManager.getAlarm(id);
                AlarmSetClock.cancelAlarm(context, alarm);
                dbManager.deleteAlarm(id);
                adapter.setAlarms(dbManager.getAllAlarms());
                adapter.notifyDataSetChanged();
                Toast.makeText(AlarmListActivity.this.getApplicationContext(), "已删除", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics time on "AlarmList" covers only the
        // time the screen is in the foreground.
        MobclickAgent.onPageStart("AlarmList");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AlarmList");
    }
}
