/*
 * Shows the result of claiming coins for a notice. It reports the notice id to the server and, on
 * a confirmed reply, plays a coin GIF and a sound with the amount. Separately from the reply, a
 * timer closes the page two seconds after it opens and releases the player if one was created. The
 * amount and notice id arrive as the intent extras "hCoin" and "id".
 */
package com.example.insai.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.RegisterRequestJson;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 领取金币结果展示页
 */
public class GetCoinActivity extends Activity {

    private ImageView coinImage;
    private TextView sureText;
    private MediaPlayer mediaPlayer;
    /**
     * Amount text from the caller, shown after a "+" once the server confirms.
     */
    private String hCoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_hcoins);

        coinImage=(ImageView)findViewById(R.id.iv_hcoins);
        sureText=(TextView)findViewById(R.id.tv_gethcoins_sure);

        hCoin=getIntent().getStringExtra("hCoin");
        final String id=getIntent().getStringExtra("id");
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("id",id);
        // Reports this notice id to the server. The animation and sound only play if the reply's
        // code is 200 and the page has not closed yet.
        HttpHelper.postSigned("/upnoticestatus",params,requestCallback,CommonUtils.getDeviceId2());
        // The two-second close does not wait for the request. If the reply arrives later, the
        // isFinishing check keeps the animation and sound from starting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mediaPlayer is only set on the success path, so it stays null when the reply
                // failed or came too late.
                if (mediaPlayer!=null)
                    mediaPlayer.release();
                finish();
            }
        },2000);
    }
    private Callback.CommonCallback<String> requestCallback= new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            handleResponse(result);
        }

        public void handleResponse(String result) {
            Gson gson=new Gson();
            RegisterRequestJson json = gson.fromJson(result,RegisterRequestJson.class);
            // Both conditions must hold: a non-200 code or a closing page skips all feedback.
            if (json.getCode()==200&&!isFinishing()){

            ImageOptions options = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            // The GIF is read from the app's assets. setIgnoreGif(false) keeps it animated rather
            // than showing a single frame.
            x.image().bind(coinImage, "assets://coins.gif", options);
            sureText.setText("+"+hCoin);
            mediaPlayer=createPlayer();
                try {
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }}

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };
    /**
     * The handler is created while the activity is constructed, so the delayed close runs on that
     * same thread's looper.
     */
    private Handler handler=new Handler();
    /**
     * MediaPlayer.create returns a player that is already prepared. Calling stop moves it to the
     * stopped state, so the caller's prepare-then-start sequence is valid.
     */
    public MediaPlayer createPlayer() {
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.get_coins);
        mediaPlayer.stop();
        return mediaPlayer;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for Umeng page statistics.
        MobclickAgent.onPageStart("GetCoin");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GetCoin");
    }
}
