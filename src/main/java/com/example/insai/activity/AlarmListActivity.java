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
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_alarm_list);
        this.context = this;
        this.dbManager = new AlarmDBManager(this.context);
        this.addLayout = ((RelativeLayout) findViewById(R.id.alarm_add));
        this.backImage = ((ImageView) findViewById(R.id.imageView1));
        this.adapter = new AlarmListAdapter(this.context, this.dbManager.getAllAlarms());
        setListAdapter(this.adapter);
        // 设置顶部通知栏颜色
        applyHeaderColor();

        this.addLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                openAlarmDetail(-1L);
            }
        });
        this.backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                finish();
            }
        });
        MobclickAgent.onEvent(getApplicationContext(), "naozhong");
    }

    private void applyHeaderColor() {
        StatusBarUtils.setStatusBarColor(AlarmListActivity.this, getResources().getColor(R.color.header_bg));
    }

    public void openAlarmDetail(long paramLong) {
        Intent localIntent = new Intent(this, AlarmDetailsActivity.class);
        localIntent.putExtra("id", paramLong);
        startActivityForResult(localIntent, 100);
        overridePendingTransition(R.anim.push_from_right_in, R.anim.push_from_right_out);
    }

    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        if (paramInt2 == -1) {
            this.adapter.setAlarms(this.dbManager.getAllAlarms());
            this.adapter.notifyDataSetChanged();
            if (paramIntent.getIntExtra("day", -1) >= 0)
                AlarmUtils.showTimeLeft(this.context, paramIntent.getIntExtra("day", -1), paramIntent.getLongExtra("id", -1L));
        }
    }

    public void setAlarmEnabled(long paramLong, boolean paramBoolean) {
        AlarmInfo localAlarmInfo = this.dbManager.getAlarm(paramLong);
        if (paramBoolean) {
            localAlarmInfo.setEnable(paramBoolean);
            this.dbManager.updateAlarm(localAlarmInfo);
            int i = AlarmSetClock.setAlarm(this.context, localAlarmInfo);
            AlarmUtils.showTimeLeft(this.context, i, paramLong);
        } else {
            localAlarmInfo.setEnable(paramBoolean);
            this.dbManager.updateAlarm(localAlarmInfo);
            AlarmSetClock.cancelAlarm(this.context, localAlarmInfo);
        }
    }

    public void deleteAlarm(final long id) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.context);
        localBuilder.setTitle("删除闹钟").setMessage("确定删除此闹钟么");
        localBuilder.setNegativeButton("取消", null);
        localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                AlarmInfo localAlarmInfo = dbManager.getAlarm(id);
                AlarmSetClock.cancelAlarm(context, localAlarmInfo);
                dbManager.deleteAlarm(id);
                adapter.setAlarms(dbManager.getAllAlarms());
                adapter.notifyDataSetChanged();
                Toast.makeText(AlarmListActivity.this.getApplicationContext(), "已删除", Toast.LENGTH_SHORT).show();
            }
        });
        localBuilder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AlarmList");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AlarmList");
    }
}
