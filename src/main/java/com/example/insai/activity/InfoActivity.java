/*
 * Shows the details of one activity. onCreate reads its "activityAid" from the Intent extras,
 * posts it as "Aid" to /getuseractivity, and infoCallback writes the returned fields into the text
 * views once a code-200 reply arrives. The back area finishes the screen, and the status bar takes
 * the header colour.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.ActivityInfo;
import com.example.insai.bean.ActivityJson;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.example.insai.utils.StatusBarUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class InfoActivity extends Activity {

    private TextView tvName;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvCompany;
    private TextView tvGjc;
    private TextView tvReward;
    private TextView tvParticipantCount;
    private TextView tvSignUpCount;
    private TextView tvDays;
    private TextView tvTimes;
    private TextView tvHcoin;
    private TextView tvId;
    private RelativeLayout layoutBack;
    /**
     * Read from preferences in onCreate; the request code shown here does not send it.
     */
    private String token;
    /**
     * Boxed because it comes from getSerializableExtra and may be null when the extra is absent.
     */
    private Integer activityAid;
    private Callback.CommonCallback<String> infoCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            handleResponse(result);
        }

        // Parses the reply with Gson and fills the views only when the code is 200; any other code
        // leaves the layout's default text in place.
        public void handleResponse(String result) {
            Log.i("activityInfo", result);
            Gson gson = new Gson();
            ActivityJson activityJson = gson.fromJson(result, ActivityJson.class);
            if(activityJson.getCode()==200){
                ActivityInfo activityInfo = activityJson.getData();
                tvName.setText(activityInfo.getName());
                String stime = activityInfo.getStime();
                String etime = activityInfo.getEtime();
                // Start and end are joined with a dash, for example "a" and "b" give "a-b".
                String date = stime+"-"+etime;
                tvDate.setText(date);
                // Each comma becomes two spaces, so "x,y" is shown as "x  y".
                tvTime.setText(activityInfo.getGjctime().replace(",","  "));
                tvCompany.setText(activityInfo.getCompany());
                tvGjc.setText(activityInfo.getGjc());
                tvReward.setText(activityInfo.getReward());
                // The counts get unit suffixes: 人 for people, 天 for days, 次 for times and H币 for
                // the coin amount.
                tvParticipantCount.setText(activityInfo.getCynum()+"人");
                tvSignUpCount.setText(activityInfo.getBmnum()+"人");
                tvDays.setText(activityInfo.getDay()+"天");
                tvTimes.setText(activityInfo.getNum()+"次");
                tvHcoin.setText(activityInfo.getHcoin()+"H币");
                // Appending "" turns the value into a string; TextView.setText(int) would treat a
                // number as a resource id.
                tvId.setText(activityInfo.getAid()+"");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any transport failure only shows a short "network connection failed" toast, and the
            // views keep their previous text.
            CommonUtils.showShortToast("网络连接失败");
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        tvName = (TextView)findViewById(R.id.tv_info_name);
        tvId = (TextView)findViewById(R.id.tv_info_id);
        tvDate = (TextView)findViewById(R.id.tv_info_date);
        tvTime = (TextView)findViewById(R.id.tv_info_time);
        tvCompany =(TextView)findViewById(R.id.tv_info_zzz);
        tvGjc = (TextView)findViewById(R.id.tv_info_gjc);
        tvReward = (TextView)findViewById(R.id.tv_info_jlfs);
        tvParticipantCount = (TextView)findViewById(R.id.tv_info_cnum);
        tvSignUpCount =(TextView)findViewById(R.id.tv_info_bnum);
        tvDays = (TextView)findViewById(R.id.tv_info_days);
        tvTimes = (TextView)findViewById(R.id.tv_info_cishu);
        tvHcoin = (TextView)findViewById(R.id.tv_info_hb);
        layoutBack =(RelativeLayout)findViewById(R.id.rl_back);

        activityAid = (Integer)getIntent().getSerializableExtra("activityAid");
        Log.i("activityAid",""+activityAid);
            token = PreferenceUtils.getString2(x.app(),"token");
            loadActivityInfo();
        setStatusBarColor();

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoActivity.this.finish();
            }
        });
    }
    //  加载数据
    private void loadActivityInfo() {
        Map<String,Object> postParam = new HashMap<>();
        // String concatenation sends "null" as the Aid when no extra was passed.
        postParam.put("Aid",""+activityAid);
        HttpHelper.postSigned("/getuseractivity",postParam,infoCallback, CommonUtils.getDeviceId2());
    }

    private void setStatusBarColor(){
        // Applies the header_bg colour to the status bar through StatusBarUtils.
        StatusBarUtils.setStatusBarColor(InfoActivity.this,getResources().getColor(R.color.header_bg));
    }
}
