/*
 * Shows the user's own ranking score. onCreate wires the back button and sends a signed request
 * for the first 20 rank entries, and rankCallback writes the integral from a code-200 reply into
 * the text view. Errors and cancellation change nothing on screen.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.RankDataInfo;
import com.example.insai.bean.RankJsonInfo;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 排行榜
 */
public class MyRankActivity extends Activity {
    private RelativeLayout backLayout;
    private TextView rankText;
    private RankDataInfo rankData;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myrank);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        rankText = (TextView) findViewById(R.id.tv_ranking);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        token = PreferenceUtils.getString2(this, "token");

        // Page 1 with 20 entries, both sent as strings. Only the user's own integral from the
        // reply is displayed.
        Map<String, Object> params = new HashMap<>();
        params.put("pagecurrent", "1");
        params.put("pagesize", "20");

        HttpHelper.postSigned("/getranklistnew", params, rankCallback, CommonUtils.getDeviceId2());

    }

    private Callback.CommonCallback<String> rankCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            handleRankInfo(result);
        }

        public void handleRankInfo(String result) {
            Gson gson = new Gson();
            RankJsonInfo fromJson = gson.fromJson(result, RankJsonInfo.class);
            // Only a reply with code 200 carries rank data; any other leaves the text as it is.
            if (fromJson.getCode() == 200) {
                rankData = fromJson.getRankData();
                // Appending "" turns the value into a CharSequence, so the text overload of
                // setText is used rather than the resource-id overload it would get for a plain
                // int.
                rankText.setText(rankData.getUserintegral() + "");
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        // A failed request shows no message and leaves the rank text as the layout set it.
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Matching start and end calls under the name "MyRank" let the analytics SDK time this
        // screen.
        MobclickAgent.onPageStart("MyRank");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyRank");
    }
}
