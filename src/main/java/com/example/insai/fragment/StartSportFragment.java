/*
 * Drives one exercise page of a workout run. It counts accelerometer repetitions or one-second
 * ticks, shows progress, and at the end of the run tries to post every exercise's result to a
 * points service. A click on stopButton starts counting and a click on startButton pauses it. The
 * sensor listener and the Timer task both report through uiHandler, which updates the views,
 * writes per-exercise results to preferences keyed by the exercise name, and then either moves the
 * pager on or finishes the run. Progress that must outlive the fragment goes through preferences:
 * newcurrentPage holds the pager index while StartSportActivity.isRunning is set, and shakeCount
 * holds the reps of the shown page.
 */
package com.example.insai.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.activity.StartSportActivity;
import com.example.insai.model.SportRecord2;
import com.example.insai.bean.InsertUserInfo;
import com.example.insai.bean.InsertUserJson;
import com.example.insai.bean.RegisterRequestJson;
import com.example.insai.ui.AnimDownloadProgressButton;
import com.example.insai.ui.diyprogressbar.CBProgressBar;
import com.example.insai.utils.IntegralUtils;
import com.example.insai.utils.PreferenceUtils;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * One exercise page in the StartSportActivity pager. Type 1 counts accelerometer repetitions and
 * scores their timing, and type 3 counts seconds against a target. Several fields are static and
 * shared by every page, so instance and the media players belong to whichever page set them last.
 */
public class StartSportFragment extends Fragment implements View.OnClickListener {
    private ImageView headerImage;
    private ImageView backImage;
    private TextView groupNameText;
    private CBProgressBar progressBar;
    private TextView sportCountText;
    private Chronometer stopwatch;
    private AnimDownloadProgressButton totalProgressButton;
    public int sportType;
    private Button startButton;
    private Button stopButton;
    public static String sportName;
    public static MediaPlayer readyPlayer;
    private View rootView;
    public static MediaPlayer bgMusicPlayer;
    public static Boolean canAutoStart = true;
    public static Boolean isStarted = false;
    public static MediaPlayer effectPlayer;
    public static int lastState = 1;
    public static StartSportFragment instance;
    public SensorManager sensorManager;
    public String currentPage;
    private SportRecord2 sportInfo;
    private TextView statusText;
    private long startTimeMs;
    private long endTimeMs;
    /**
     * Compared with |x|+|y|+|z| of the accelerometer, not with the vector length. Gravity alone is
     * about 9.8 m/s², and the largest that sum can get at rest is about 9.8 × √3 ≈ 17, so 19 is
     * passed only while the phone is moving.
     */
    private float shakeThreshold = 19;
    /**
     * Ideal duration of one repetition in milliseconds. onCreateView sets it from the record's
     * target time, or to 2000 when that is 0, and calculateScore measures each rep against it.
     */
    private float targetInterval;
    private long lastShakeTime = 0;
    /**
     * Shortest fall-to-rise duration that counts as a rep. onClick sets it on every click: 1700
     * for the two side-stretch exercises, 1400 for all others.
     */
    private long shakeIntervalMs = 1400;
    private int previousCount = 0;
    private int shakeCount = 0;
    private int bigShakeCount = 0;
    private int scoreSum = 0;
    private int scoreCount = 1;
    private float averageScore = 0;
    private float totalScore = 0;
    private int totalScoreInt = 0;
    private float previousMagnitude = 0;
    private float currentMagnitude = 0;
    /**
     * 0 waits for the summed acceleration to start falling above the threshold. 1 means a fall has
     * been timed from startTimeMs and a rise is awaited.
     */
    private int motionPhase = 0;
    private int savedPage;
    /**
     * Stays false until the start branch of onClick runs for a type 1 page, so readings that
     * arrive after onStart registers the listener count nothing before the user or auto-start
     * begins.
     */
    private boolean canCountShake = false;
    private TimerTask countTask;
    private Timer countTimer;
    private int lastScore = 0;
    /**
     * Turns readings into repetitions using a fall-then-rise pattern above shakeThreshold. It
     * scores each counted rep with calculateScore, adds it to the session totals on
     * StartSportActivity, and posts the new count to uiHandler as message 1.
     */
    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            sensorEventCount = sensorEventCount + 1;

            Log.i("resultc",sensorEventCount+"");

            previousMagnitude = currentMagnitude;
            // previousMagnitude is shifted on every event, even below the threshold, so the fall
            // and rise tests always compare consecutive readings.
            currentMagnitude = Math.abs(x) + Math.abs(y) +Math.abs(z);

            // 加速度先下降再回升算作一次动作
            if (currentMagnitude > shakeThreshold && canCountShake) {
                // Once shakeCount reaches targetCount, readings are ignored until a later start
                // click restores the count from preferences.
                if(shakeCount<targetCount) {
                    if (motionPhase == 0) {
                        // Only a falling reading opens a rep, and its time becomes the start
                        // point. In the same event the phase 1 test below cannot pass, because the
                        // reading has just fallen.
                        if (currentMagnitude < previousMagnitude) {
                            startTimeMs = System.currentTimeMillis();
                            motionPhase = 1;
                        }

                    }
                    if (motionPhase == 1) {
                        if (currentMagnitude > previousMagnitude) {
                            endTimeMs = System.currentTimeMillis();
                            Log.i("time2 - time1",endTimeMs - startTimeMs+" .."+currentMagnitude);

                            // A rise above 41 is tolerated once. A second such rise in an open rep
                            // discards the rep without counting it and clears the counter.
                            if(currentMagnitude > 41){
                                bigShakeCount = bigShakeCount + 1;
                                if(bigShakeCount > 1){
                                    motionPhase = 0;
                                    bigShakeCount = 0;
                                    return;
                                }
                            }
                            // Worked case with shakeIntervalMs at 1400. A rise 1500 ms after the
                            // fall counts a rep, and one 5000 ms later drops the rep. One 900 ms
                            // later does neither, so phase 1 stays open and a later rise is still
                            // timed from the same fall.
                            if (endTimeMs - startTimeMs > 4000) {
                                motionPhase = 0;
                            } else if (endTimeMs - startTimeMs > shakeIntervalMs) {
                                motionPhase = 0;
                                shakeCount = shakeCount + 1;
                                bigShakeCount = 0;
                                // 释放上一个语音播放器
                                if(CommonUtils.nextPlayer!=null){
                                    CommonUtils.nextPlayer.release();
                                }

                                // calculateScore also plays the sound for the score's band, so one
                                // sound plays per counted rep.
                                lastScore = calculateScore(endTimeMs - startTimeMs, targetInterval);
                                StartSportActivity.sessionScoreSum = StartSportActivity.sessionScoreSum + lastScore;
                                // The running average over the whole session is taken before
                                // sessionScoreCount is incremented below, and it is also saved
                                // under oneperfectscore.
                                totalScore = StartSportActivity.sessionScoreSum / StartSportActivity.sessionScoreCount;
                                totalScoreInt = (int) totalScore ;
                                PreferenceUtils.putValue(getActivity(),"oneperfectscore",totalScoreInt);
                                scoreSum += lastScore;
                                scoreCount ++;
                                StartSportActivity.sessionScoreCount++;
                                sportCountText.setText("完美度得分: " + lastScore + "分");
                                lastShakeTime = System.currentTimeMillis();
                                // Progress and status text for the new count are updated by
                                // uiHandler case 1, which reads the count from arg1.
                                Message msg = new Message();
                                msg.what = 1;
                                msg.arg1 = shakeCount;
                                uiHandler.sendMessage(msg);
                            }
                        }
                    }
                }

            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
    private int updateCount = 0;
    public int reservedCount = 0;

    private boolean sensorRegistered = false;
    private int sensorEventCount = 1;
    private int dayKey;
    private ImageView musicOnIcon;
    private ImageView musicOffIcon;
    public int targetCount = 0;
    private int elapsedSeconds = 0;
    /**
     * True once the page's count has reached its target, and setUserVisibleHint leaves such pages
     * alone. onCreateView sets it false, and both uiHandler cases set it false again while
     * counting.
     */
    private boolean isFinishedState = true;
    public MediaPlayer auxPlayer;
    private int pageIndex;
    private DbManager dbManager;
    /**
     * Receives message 0 from the Timer task, with arg1 holding the seconds already elapsed, and
     * message 1 from the sensor listener, with arg1 holding the reps counted. Reaching targetCount
     * finishes the page: results are saved under the exercise name, then the run either ends on
     * the last page or the pager moves on.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Type 3 finishing case. With targetCount 30, ticks carry arg1 values 0, 1, …,
                    // so the page finishes on the 31st tick, about 31 s after start. A target time
                    // under 1000 ms gives targetCount 0, and the first tick then finishes the page
                    // at once.
                    if(msg.arg1 == targetCount){
                        // 计时结束
                      stopwatch.stop();
                        if (CommonUtils.nextPlayer != null && sportType == 3) {
                            CommonUtils.stopEffectSound();
                        }
                        stopCountTimer();
                        statusText.setText("已完成");
                        // Marks the exercise done and keeps the stopwatch text for uploadScore,
                        // which turns it back into seconds. The perfect score for a timed exercise
                        // is fixed at 70.
                        PreferenceUtils.putValue(x.app(),sportInfo.getName(),"1");
                        PreferenceUtils.putValue(x.app(),sportInfo.getName()+"totalTime",stopwatch.getText().toString());
                        isFinishedState = true;
                        PreferenceUtils.putValue(x.app(),sportInfo.getName()+"perfectscore",70);
                        // currentPage holds the page number as its first character and the page
                        // total from index 2, so "3/5" compares 3 with 5. Equal values mean the
                        // last page, which ends the run, clears newcurrentPage and gives
                        // uploadScore a score of 70.
                        if(Integer.parseInt(currentPage.substring(0,1)) == Integer.parseInt(currentPage.substring(2))){
                            Log.i("duandian1",Integer.parseInt(currentPage.substring(0,1))+"");
                            Log.i("duandian2",Integer.parseInt(currentPage.substring(2))+"");
                            StartSportActivity.isRunning = false;
                            PreferenceUtils.putValue(x.app(),"newcurrentPage",0);
                            lastScore = 70;
                            totalScore = 70;
                            uploadScore();
                        }else{
                            // The page number is 1-based while pager items are 0-based, so
                            // setCurrentItem with this page's number selects the next page without
                            // animation. For "3/5" that is item 3, the fourth page.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("isplay",savedPage+"");
                                    Log.i("nextpager",Integer.parseInt(currentPage.substring(0,1))+"");
                                    StartSportActivity.instance.viewPager.setCurrentItem(Integer.parseInt(currentPage.substring(0,1)),false);
                                }
                            },0);

                        }
                    }else{
                        isFinishedState = false;
                        // 刷新计时进度
                        PreferenceUtils.putValue(x.app(),sportInfo.getName()+"finish","no");
                        switch (sportType) {
                            case 2:
                                statusText.setText("已完成"+elapsedSeconds+"秒");
                                break;
                            case 3:
                                statusText.setText("已完成"+elapsedSeconds+"秒");
                                break;
                            default:
                                break;
                        }
                        // Progress uses the elapsedSeconds field, which the Timer thread has
                        // already advanced past arg1. For example, targetCount 30 and
                        // elapsedSeconds 12 show 40.
                        progressBar.setProgress(elapsedSeconds * 100 / targetCount);

                    }
                    break;
                // Type 1 count from the sensor listener. Below the target it shows the count over
                // the target and its percentage, so 4 of 10 gives 40. At the target it stops the
                // stopwatch and the sensor and saves the average rep score.
                case 1:
                    // 摇一摇状态关联的
                    if (msg.arg1 < targetCount) {
                        isFinishedState = false;
                        progressBar.setProgress(msg.arg1 * 100 / targetCount);
                        statusText.setText("已完成" + msg.arg1 + "/" + targetCount);
                    } else if (msg.arg1 == targetCount) {
                        PreferenceUtils.putValue(x.app(),"shakeCount",0);
                        progressBar.setProgress(100);
                        statusText.setText("已完成");
                        stopwatch.stop();
                        isFinishedState = true;
                        if (sensorManager != null) {
                            sensorManager.unregisterListener(sensorListener);
                        }
                        // Integer division truncates. scoreCount starts at 1, so it runs one
                        // ahead of the reps scored.
                        averageScore = scoreSum / (scoreCount - 1);
                        PreferenceUtils.putValue(x.app(),sportInfo.getName(),"1");
                        PreferenceUtils.putValue(x.app(),sportInfo.getName()+"totalTime",stopwatch.getText().toString());
                        PreferenceUtils.putValue(x.app(),sportInfo.getName()+"perfectscore",(int)averageScore);
                        // The last page ends the run. Any other page plays the next clip and
                        // moves the pager on.
                        if(Integer.parseInt(currentPage.substring(0,1)) == Integer.parseInt(currentPage.substring(2))){
                            PreferenceUtils.putValue(x.app(),"shakeCount",0);
                            PreferenceUtils.putValue(x.app(),"newcurrentPage",0);
                            StartSportActivity.isRunning = false;
                            CommonUtils.playEffectSound(R.raw.end);
                            Log.i("getName",sportInfo.getName());
                            uploadScore();

                        }else{
                            // Two chained one-second delays. The next-exercise clip starts after 1
                            // s, and 1 s after that the pager moves to the item numbered like this
                            // page, which is the next page as in case 0.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.playNextSound();
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.i("getName",sportInfo.getName());
                                            StartSportActivity.instance.viewPager.setCurrentItem(Integer.parseInt(currentPage.substring(0,1)));
                                        }
                                    },1000);

                                }
                            },1000);
                        }
                    } else {
                        statusText.setText("已完成");
                    }
                    break;
            }
        }
    };
    private long taskDelayMs = 1000; // 延迟时间
    private long taskPeriodMs = 1000; // 循环执行时间
    private List<SportRecord2> sportRecords = new ArrayList<>();
    private String token;
    private String jsonBody;
    /**
     * Handles the POST made by submitIntegral. A network error, or a reply whose code is neither
     * 200 nor 1014, opens the retry dialog; cancel and finish do nothing.
     */
    private org.xutils.common.Callback.CommonCallback<String> uploadCallback = new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            handleResponse(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showUploadFailedDialog();

        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        // Parses the reply into RegisterRequestJson with Gson. Code 200 records when the upload
        // happened and then shows the congratulations dialog; code 1014 shows the dialog without
        // recording anything.
        public void handleResponse(String result){
            Gson gson = new Gson();
            Log.i("jfstring",result);
            RegisterRequestJson responseData = gson.fromJson(result, RegisterRequestJson.class);
            Log.i("requestId",responseData.getRequestId());
            if (responseData.getCode() == 200) {
                Log.i("RequestId",responseData.getRequestId());
                // 记录当前日期和时段

                    String date ="";
                    int month = 0;
                    int day = 0;
                    int hour = 0;
                    int jdTag = 0;

                    Calendar calendar = Calendar.getInstance();
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH counts from 0, so the stored stopAppDate puts the month index
                    // first: month index 2 and day 5 give "2/5".
                    date = month+"/"+day;
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // Sorts the hour into slots. Hours 8–11 give tag 1 and set total_jd to 1.
                    // Hours 12–17 give tag 2 and set total_jd to 1 if it was 0, otherwise to 2.
                    // Any other hour gives tag 0 and total_jd 0. Example: at hour 14 with total_jd
                    // 0, total_jd becomes 1 and stopAppSign becomes 2.
                    if(hour>=8&&hour<12){
                        jdTag = 1;
                        PreferenceUtils.putValue(x.app(),"total_jd",1);

                    }else if(hour>=12&&hour<18){
                        int total_jd1 = PreferenceUtils.getInt2(x.app(),"total_jd");
                        if(total_jd1 == 0){
                                PreferenceUtils.putValue(x.app(),"total_jd",1);
                        }else{
                                PreferenceUtils.putValue(x.app(),"total_jd",2);
                        }
                        jdTag = 2;
                    }else{
                        PreferenceUtils.putValue(x.app(),"total_jd",0);
                        jdTag = 0;
                    }
                    PreferenceUtils.putValue(x.app(),"stopAppDate",date);
                    PreferenceUtils.putValue(x.app(),"stopAppSign",jdTag);
                    Log.i("insert","insert");

                    showCongratsDialog();

            }else if(responseData.getCode() == 1014){
                showCongratsDialog();

            }else{
                showUploadFailedDialog();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        sensorManager = (SensorManager) getActivity().getSystemService(getActivity().SENSOR_SERVICE);
        dbManager = ((XutilsApplication) x.app()).getDatabase();
        try {
            // Every exercise record is loaded because uploadScore reports all of them, not only
            // this page's. On DbException the empty list set at the declaration is kept.
            sportRecords = dbManager.findAll(SportRecord2.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        Bundle bundle = getArguments();
        sportInfo = (SportRecord2) bundle.getSerializable("sportDbInfo");
        sportType = sportInfo.getType();
        if(sportInfo.getTargetTime() == 0){
            targetInterval = 2000;
        }else{
            targetInterval = sportInfo.getTargetTime();
        }

        currentPage = bundle.getString("currentPage");

        isFinishedState = false;
        canAutoStart = true;

        // newcurrentPage is the pager item that onDestroy saved while a run was active. 0 means a
        // fresh run: only the first page resets shakeCount, marks the run active and auto-starts.
        // Otherwise only the page whose number is that item plus 1, which is the item the run
        // stopped on, auto-starts.
        savedPage = PreferenceUtils.getInt2(x.app(),"newcurrentPage");
        if(savedPage == 0){
            if(Integer.parseInt(currentPage.substring(0,1)) == 1){

                PreferenceUtils.putValue(x.app(),"shakeCount",0);
                StartSportActivity.isRunning = true;
                Log.i("sportType",sportType+"");
                Log.i("sportName",sportInfo.getName());
                if(sportType==1){
                    // Type 1 pages play the ready clip and start 2 s later if canAutoStart is
                    // still true. onStop sets it false, so leaving the screen within those 2 s
                    // cancels the start. Type 3 pages start on the next pass of the message loop,
                    // with no clip or music.
                    readyPlayer = createReadyPlayer();
                    try {
                        readyPlayer.prepare();
                        readyPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 自动开始运动
                            if (canAutoStart) {
                                stopButton.performClick();
                                startButton.setVisibility(View.VISIBLE);
                                stopButton.setVisibility(View.GONE);
                                startBgMusic();
                            }
                        }
                    },2000);
                }else if(sportType==3){
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 自动开始运动
                            if (canAutoStart) {
                                stopButton.performClick();
                                startButton.setVisibility(View.VISIBLE);
                                stopButton.setVisibility(View.GONE);

                            }
                        }
                    },0);

                }

            }
        }else{
            if(Integer.parseInt(currentPage.substring(0,1)) == PreferenceUtils.getInt2(x.app(),"newcurrentPage") + 1){
                if(sportType==1){
                    readyPlayer = createReadyPlayer();
                    try {
                        readyPlayer.prepare();
                        readyPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 自动开始运动
                            if (canAutoStart) {
                                stopButton.performClick();
                                startButton.setVisibility(View.VISIBLE);
                                stopButton.setVisibility(View.GONE);
                                startBgMusic();
                            }
                        }
                    },2000);
                }else if(sportType==3){
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 自动开始运动
                            if (canAutoStart) {
                                stopButton.performClick();
                                startButton.setVisibility(View.VISIBLE);
                                stopButton.setVisibility(View.GONE);

                            }
                        }
                    },0);

                }


            }
        }

        rootView = inflater.inflate(R.layout.layout_start_sport,container,false);
        return rootView;
    }

    /**
     * MediaPlayer.create returns a player that is already prepared. stop() puts it in the stopped
     * state, so each caller must call prepare() again before start(), as onCreateView does.
     */
    public MediaPlayer createReadyPlayer() {
        MediaPlayer readyPlayer = MediaPlayer.create(getActivity(), R.raw.readygo);
        readyPlayer.stop();
        return readyPlayer;
    }

    /**
     * Builds a new looping background player on each call and stores it in the static field that
     * onClick pauses and resumes. Preparation errors are only logged.
     */
    public static void startBgMusic(){
        bgMusicPlayer = createBgPlayer();
        try {
            bgMusicPlayer.setLooping(true);
            bgMusicPlayer.prepare();

            bgMusicPlayer.start();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static MediaPlayer createBgPlayer() {
        MediaPlayer bgMusicPlayer = MediaPlayer.create(x.app(), R.raw.bg);
        bgMusicPlayer.stop();
        return bgMusicPlayer;
    }

    public static MediaPlayer createEffectPlayer(int rawId) {
        MediaPlayer effectPlayer = MediaPlayer.create(x.app(), rawId);
        effectPlayer.stop();
        return effectPlayer;
    }

    /**
     * Uses the same create, stop, prepare and start sequence as startBgMusic, for a one-shot sound
     * given by its raw resource id.
     */
    public static void playEffect(int rawId){
        effectPlayer = createEffectPlayer(rawId);
        try {
            effectPlayer.prepare();
            effectPlayer.start();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerImage = (ImageView) view.findViewById(R.id.iv_start_header);
        backImage = (ImageView) view.findViewById(R.id.iv_start_back);
        groupNameText = (TextView) view.findViewById(R.id.tv_group_name);
        progressBar = (CBProgressBar) view.findViewById(R.id.current_progress);
        sportCountText = (TextView) view.findViewById(R.id.tv_sport_count);
        stopwatch = (Chronometer) view.findViewById(R.id.chronometer);
        stopwatch.setFormat("%s");
        totalProgressButton = (AnimDownloadProgressButton) view.findViewById(R.id.bt_total_progress);
        startButton = (Button) view.findViewById(R.id.bt_start_sport);
        stopButton = (Button) view.findViewById(R.id.bt_stop_sport);
        statusText = (TextView) view.findViewById(R.id.tv_sport_content);
        musicOnIcon = (ImageView) view.findViewById(R.id.iv_sport_music);
        musicOffIcon = (ImageView) view.findViewById(R.id.iv_sport_stop_music);

        // Timed exercises hide both music toggles. The auto-start code here starts background
        // music only for type 1.
        if (sportType == 3) {
            musicOnIcon.setVisibility(View.GONE);
            musicOffIcon.setVisibility(View.GONE);
        }

        // Each tap starts a thread that keeps clickCount raised for 3 s. The count is read right
        // after start(), so it reflects only the taps whose threads have already run their
        // increment. At 5 or more, uploadScore runs even though the exercise is not finished.
        groupNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 3秒内连续点击5次直接上传积分
                new TapCounterThread().start();
                if (TapCounterThread.clickCount >= 5) {
                    uploadScore();
                }
            }
        });
        backImage.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        musicOnIcon.setOnClickListener(this);
        musicOffIcon.setOnClickListener(this);
        token = PreferenceUtils.getString2(getActivity(),"token");


        // Needs currentPage and sportInfo from onCreateView and the views found above.
        refreshView();
    }

    /**
     * Hiding an unfinished page stops its timer and sensor and resets the view. Showing an
     * unfinished page resets it the same way, then restarts after 3 s for type 1, if the page is
     * still shown and the screen still resumed, or at once for type 3. Finished pages are left as
     * they are.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser){
            if(isFinishedState == false){
                CommonUtils.stopEffectSound();
                stopCountTimer();
                refreshView();
                statusText.setText("");
                stopButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                // Only type 1 pages hold a sensor registration, so only they unregister here.
                if (sportType == 1 && sensorManager != null) {
                    sensorManager.unregisterListener(sensorListener);
                }
            }


        }

        if(isVisibleToUser){
            if(StartSportActivity.instance.viewPager.getCurrentItem()!=0){
                if(isFinishedState == false){
                    stopCountTimer();
                    refreshView();
                    statusText.setText("");
                    stopButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    if (sportType == 1 && sensorManager != null) {
                        sensorManager.unregisterListener(sensorListener);
                    }

                    if(sportType==1){
                        // 下一张切换，自动开始
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getUserVisibleHint() && isResumed()) {
                                    stopButton.performClick();
                                    startButton.setVisibility(View.VISIBLE);
                                    stopButton.setVisibility(View.GONE);
                                }
                            }
                        },3000);
                    }else if(sportType==3){
                        // 下一张切换，自动开始
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopButton.performClick();
                                startButton.setVisibility(View.VISIBLE);
                                stopButton.setVisibility(View.GONE);

                            }
                        },0);
                    }

                }

            }

            if(StartSportActivity.instance.viewPager.getCurrentItem()==0){
                if(isFinishedState == false){
                    stopCountTimer();
                    refreshView();
                    statusText.setText("");
                    stopButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    if (sportType == 1 && sensorManager != null) {
                        sensorManager.unregisterListener(sensorListener);
                    }

                    if(sportType==1){
                        // 下一张切换，自动开始
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getUserVisibleHint() && isResumed()) {
                                    stopButton.performClick();
                                    startButton.setVisibility(View.VISIBLE);
                                    stopButton.setVisibility(View.GONE);
                                }
                            }
                        },3000);
                    }else if(sportType==3){
                        // 下一张切换，自动开始
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopButton.performClick();
                                startButton.setVisibility(View.VISIBLE);
                                stopButton.setVisibility(View.GONE);

                            }
                        },0);
                    }

                }

            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("currentPage",currentPage);
        // sensorRegistered makes this registration happen once per fragment instance. The start
        // branch of onClick registers again on each start, and canCountShake keeps early readings
        // from counting.
        if(sensorManager!=null&&sportType==1&&!sensorRegistered){
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            sensorRegistered = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StartSport");
        Log.i("currentPage",currentPage);

        // The name after the last slash of the GIF URL picks a local copy in the game9666 folder
        // on external storage, so a URL ending in /a.gif binds game9666/a.gif.
        String fileName = sportInfo.getGif().substring(sportInfo.getGif().lastIndexOf("/")+1);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        if(Environment.getExternalStorageDirectory()+"/game9666/"+fileName!=null){
            x.image().bind(headerImage,Environment.getExternalStorageDirectory()+"/game9666/"+fileName,imageOptions);
        }else{
            x.image().bind(headerImage,sportInfo.getGif(),imageOptions);
        }

    }

    /**
     * Pausing only swaps the buttons back to the startable layout. The counting itself is paused
     * by onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StartSport");
        Log.i("currentPage",currentPage+"pause");


        stopButton.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // startButton's click runs the pause branch, which saves the shown page's shakeCount or
        // the elapsed seconds. Setting canAutoStart to false then makes any pending auto-start
        // callback do nothing.
        startButton.performClick();

        canAutoStart = false;
        if (getUserVisibleHint()) {
            PreferenceUtils.putValue(x.app(),"shakeCount",shakeCount);
        }
        Log.i("onstopcurrentPage",currentPage);

    }


    /**
     * Saves where the run stopped so onCreateView can resume it. The pager's current item goes to
     * newcurrentPage only while the run is active, so a finished run restarts from the first page.
     * It then stops the timer and sensor and releases the players this page may hold, including
     * the shared static readyPlayer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        lastState = 1;
        stopwatch.stop();
        stopCountTimer();
        elapsedSeconds = 0;

        if (getUserVisibleHint()) {
            PreferenceUtils.putValue(x.app(),"shakeCount",shakeCount);
        }
        pageIndex = StartSportActivity.instance.viewPager.getCurrentItem();
        Log.i("newcurrentPage",pageIndex+"");
        if(StartSportActivity.isRunning){
            PreferenceUtils.putValue(x.app(),"newcurrentPage",pageIndex);
        }


        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        if (auxPlayer != null) {
            auxPlayer.release();
        }
        if (readyPlayer != null) {
            readyPlayer.release();
        }
        if (CommonUtils.effectPlayer != null) {
            CommonUtils.effectPlayer.release();
        }

        Date date=new Date(System.currentTimeMillis());
        long dateTime = date.getTime();
        // The int cast keeps only the low 32 bits of the millisecond time.
        int endTime = (int) dateTime;
        PreferenceUtils.putValue(x.app(),"endTime",endTime);
        Log.i("ondestorycurrentPage",currentPage);


    }

    /**
     * Scores one rep by how far its duration is from the target, as a percentage of the target,
     * and plays that band's sound. With a 2000 ms target: 2100 ms is 5%, giving 100 (band 5); 2300
     * ms is 15%, giving 95 (band 4); 3000 ms is 50%, giving 60 (band 2); 4100 ms is 105%, giving 5
     * (band 1). Above 110% the score stays at 10.
     */
    private int calculateScore(float intervalMs, float targetInterval) {
        int score = 10;

        float diff = Math.abs(intervalMs - targetInterval);
        float percent = diff / targetInterval * 100;
        if (percent <= 10) {
            score = 100;
            CommonUtils.playEffectSound(getEffectRawId(5));

        } else if (percent <= 20) {
            score = (int) (100 - percent + 10);
            CommonUtils.playEffectSound(getEffectRawId(4));

        } else if (percent <= 30) {
            score = (int) (100 - percent + 10);
            CommonUtils.playEffectSound(getEffectRawId(3));

        } else if (percent <= 50) {
            score = (int) (100 - percent + 10);
            CommonUtils.playEffectSound(getEffectRawId(2));

        } else if (percent <= 110) {
            // In this band, 100 − percent + 10 reaches 0 at exactly 110%, and the > 0 test keeps
            // the initial 10 in that case.
            CommonUtils.playEffectSound(getEffectRawId(1));
            if (100 - percent + 10 > 0) {
                score = (int) (100 - percent + 10);
            }

        } else {
            // 太慢
            CommonUtils.playEffectSound(getEffectRawId(1));

        }


        return score;
    }

    /**
     * Resets the progress bar and texts for this page and sets the static sportName, which gets
     * "nine" appended for type 3. Names are shown without their first three characters.
     */
    private void refreshView() {
        // 更新页面显示信息
        groupNameText.setText(currentPage+sportInfo.getName().substring(3));
        if(sportType==1){
            StartSportFragment.sportName = sportInfo.getName().substring(3);
        }else if(sportType==3){
            StartSportFragment.sportName = sportInfo.getName().substring(3)+"nine";
        }
        Log.i("sportName",sportName);

        updateCount++;
        progressBar.setRenderRate(0);
        progressBar.setProgress(0);

        switch (sportType) {
            case 1:
                sportCountText.setText("完美度得分: " + lastScore + "分");
                break;
            case 2:
                sportCountText.setText("目标运动时间: " + sportInfo.getTargetTime()/1000 + "秒");

                break;
            case 3:
                sportCountText.setText("目标运动时间: " + sportInfo.getTargetTime()/1000 + "秒");
                break;
            default:
                break;

        }
        totalProgressButton.setState(1);
        // Overall progress is the page number over the page total, so "2/5" gives 2*100/5 = 40.
        totalProgressButton.setProgress((Integer.parseInt(currentPage.substring(0, 1).trim()))* 100 /(Integer.parseInt(currentPage.substring(2).trim())));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dayKey = year + month + day;

    }


    @Override
    public void onClick(View view) {

        // Uses the same three-character cut as refreshView. The side-stretch exercises get a
        // longer minimum rep of 1700 ms, set before the switch on each click so it already holds
        // on the first start click.
        String exerciseName = sportInfo.getName().substring(3);
        if(exerciseName.compareTo("体侧运动2")==0||exerciseName.compareTo("体侧运动1")==0){
            shakeIntervalMs = 1700;
        }else{
            shakeIntervalMs = 1400;
        }

        switch (view.getId()) {
            case R.id.iv_start_back:
                showExitDialog();
                break;
            // Clicking startButton pauses. It stops the stopwatch and pauses the background music,
            // and for the timed type it also pauses the effect sound.
            case R.id.bt_start_sport:
                stopButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                stopwatch.stop();
                if (bgMusicPlayer != null) {
                    bgMusicPlayer.pause();
                }
                if (CommonUtils.nextPlayer != null && sportType == 3) {
                    CommonUtils.pauseEffectSound();
                }
                if (sportType == 1) {
                    // The pager's pages share this key, so only the page shown keeps its count.
                    if (getUserVisibleHint()) {
                        PreferenceUtils.putValue(x.app(), "shakeCount", shakeCount);
                    }

                    if (sensorManager != null) {
                        sensorManager.unregisterListener(sensorListener);
                    }
                } else {
                    // elapsedSeconds is not reset here, so the next start resumes counting from
                    // it. The value is also stored as text under the exercise name plus
                    // currentCount.
                    stopCountTimer();
                    PreferenceUtils.putValue(x.app(),sportInfo.getName()+"currentCount",elapsedSeconds+"");

                }
                break;
            // Clicking stopButton starts or resumes. Background music restarts only if the user
            // has not muted it through the music icon.
            case R.id.bt_stop_sport:
                // 开始运动
                if (bgMusicPlayer != null && StartSportActivity.musicPaused != 1) {
                    bgMusicPlayer.start();
                }
                if (CommonUtils.nextPlayer != null && sportType == 3) {
                    CommonUtils.resumeEffectSound();
                }
                stopwatch.start();

                stopButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);

                switch (sportType) {
                    case 1:
                        // Restores the saved count so that a page recreated during the same run
                        // continues its reps. Both branches end with the stored value, including
                        // 0.
                        if (PreferenceUtils.getInt2(x.app(), "shakeCount") == 0) {
                            shakeCount = 0;
                        } else {
                            shakeCount = PreferenceUtils.getInt2(x.app(), "shakeCount");
                        }
                        if (sensorManager != null && 1 == sportType) {
                            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

                        }
                        targetCount = sportInfo.getNum();
                        canCountShake = true;

                        break;
                    case 3:
                        // Target seconds come from the target time in ms, so 45000 gives 45. The
                        // Timer then ticks once per second after a 1 s delay.
                        targetCount = sportInfo.getTargetTime()/1000;
                        taskDelayMs = 1000;
                        taskPeriodMs = 1000;
                        startCountTimer();

                        break;
                    default:
                        break;
                }
                break;
            // musicPaused on StartSportActivity remembers the mute, so the start branch does not
            // restart music the user turned off.
            case R.id.iv_sport_music:
                if (bgMusicPlayer != null) {
                    bgMusicPlayer.pause();
                    StartSportActivity.musicPaused = 1;
                }
                musicOnIcon.setVisibility(View.GONE);
                musicOffIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_sport_stop_music:
                if (bgMusicPlayer != null) {
                    bgMusicPlayer.start();
                    StartSportActivity.musicPaused = 0;
                }
                musicOffIcon.setVisibility(View.GONE);
                musicOnIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Any running Timer is cancelled first, so one page never has two tick sources. elapsedSeconds
     * is kept, which lets a resumed page continue from where it paused.
     */
    private void startCountTimer(){

        stopCountTimer();

        countTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 0;
                // arg1 carries the count before the increment, so the first tick, 1 s after start,
                // reports 0.
                msg.arg1 = elapsedSeconds;
                elapsedSeconds++;

                Log.i("count",elapsedSeconds+"");

                uiHandler.sendMessage(msg);
            }
        };
        countTimer = new Timer();

        countTimer.schedule(countTask, taskDelayMs, taskPeriodMs);
    }

    /**
     * Can be called when no timer exists. After cancel the fields are cleared so a later start
     * builds a new Timer, because a cancelled java.util.Timer cannot be scheduled again.
     */
    public void stopCountTimer() {
        if (countTimer != null) {
            countTimer.purge();
            countTimer.cancel();
        }
        countTimer = null;
        countTask = null;
    }


    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确定退出运动吗?");
        builder.setCancelable(false); // 必须点选确定取消
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (readyPlayer != null) {
                    readyPlayer.release();
                }
                getActivity().onBackPressed();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Shown after an upload attempt, or when none is made. The positive button leaves the screen
     * and the negative one opens sharing; both release the static ready player first.
     */
    private void showCongratsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("恭喜");
        builder.setMessage("您已完成训练");
        builder.setCancelable(false); // 必须点选确定取消
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (readyPlayer != null) {
                    readyPlayer.release();
                }
                getActivity().onBackPressed();
            }
        });
        builder.setNegativeButton("分享运动", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (readyPlayer != null) {
                    readyPlayer.release();
                }
                showShareDialog();
            }
        });
        builder.create().show();
    }

    /**
     * Builds and sends the points upload for the whole workout. Without a token, or outside hours
     * 8–17, nothing is sent and the congratulations dialog shows at once.
     */
    private void uploadScore() {
        if(token!=null&&!"".equals(token)){
            Log.i("fen","开始上传积分");
            Log.i("sportDbInfos",sportRecords.toString());
            List<InsertUserInfo> list = new ArrayList<>();
            // Adds one entry per exercise record in the database, each carrying the perfect score
            // and total time that uiHandler saved under that record's name.
            for (SportRecord2 sportDbInfo : sportRecords) {
                InsertUserInfo insertUserInfo = new InsertUserInfo();
                insertUserInfo.setMid(sportDbInfo.getMid());

                insertUserInfo.setPerfect(PreferenceUtils.getInt2(x.app(),sportDbInfo.getName()+"perfectscore"));

                String totalTime = PreferenceUtils.getString2(x.app(),sportDbInfo.getName()+"totalTime");
                if(totalTime!=""){
                    // Turns the stored stopwatch text back into seconds. Four characters are read
                    // as M:SS, so "3:07" gives 187; any other length is read as MM:SS, so "12:05"
                    // gives 725.
                    if(totalTime.length() == 4){
                        String min = totalTime.substring(0,1);
                        String sec = totalTime.substring(2,4);
                        int m = Integer.valueOf(min);
                        int s = Integer.valueOf(sec);
                        int finalSec = m*60 + s;
                        insertUserInfo.setLongtime(finalSec);
                    }else{
                        String min = totalTime.substring(0,2);
                        String sec = totalTime.substring(3,5);
                        int m = Integer.valueOf(min);
                        int s = Integer.valueOf(sec);
                        int finalSec = m*60 + s;
                        insertUserInfo.setLongtime(finalSec);
                    }
                }else{
                    insertUserInfo.setLongtime(0);
                }

                list.add(insertUserInfo);
            }

            InsertUserJson insertUserJson = new InsertUserJson();

            // 设置上传的参数一些固定值
            insertUserJson.setToken(token);
            insertUserJson.setType(1);

            // Points are 40% of the session score, rounded: 85 gives 34 and 70 gives 28.
            int intScore = Math.round(totalScore/100*40);
            Log.i("oneperfectscore",intScore+"");
            insertUserJson.setIntegral(intScore);
            insertUserJson.setList(list);
            insertUserJson.setId(PreferenceUtils.getInt2(x.app(),"msid"));
            insertUserJson.setPerfect(Math.round(totalScore));

            Gson gson = new Gson();
            jsonBody = gson.toJson(insertUserJson);

            String date ="";
            int month = 0;
            int day = 0;
            int hour = 0;
            int jdTag = 0;

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            date = month+"/"+day;
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Computes the hour slot as handleResponse does, but here the slot only decides
            // whether to send: tag 0, meaning before hour 8 or from hour 18, skips the request.
            if(hour>=8&&hour<12){
                jdTag = 1;

            }else if(hour>=12&&hour<18){
                jdTag = 2;
            }else{
                jdTag = 0;
            }
            String date1 = PreferenceUtils.getString2(x.app(),"stopAppDate");
            PreferenceUtils.getInt2(x.app(),"stopAppSign");
            if(jdTag != 0){
                submitIntegral();
            }else{
                showCongratsDialog();
            }
        }else{
            showCongratsDialog();
        }

    }

    /**
     * Posts the JSON built by the last uploadScore call, so a retry from the failure dialog
     * resends the same body. The reply goes to uploadCallback.
     */
    private void submitIntegral() {

        HashMap paramsMap = new HashMap();
        HttpHelper.postJsonBody("/insertuserintegral", paramsMap, uploadCallback, CommonUtils.getDeviceId2(), jsonBody);

    }

    /**
     * Maps a score band to its sound. 5 is the best band from calculateScore and 1 the worst; any
     * other value falls back to R.raw.good.
     */
    private int getEffectRawId(int band) {
        int rawId = R.raw.good;
        switch (band) {
            case 1:
                rawId = R.raw.one;
                break;
            case 2:
                rawId = R.raw.two;
                break;
            case 3:
                rawId = R.raw.three;
                break;
            case 4:
                rawId = R.raw.four;
                break;
            case 5:
                rawId = R.raw.five;
        }
        return rawId;
    }

    /**
     * Opens the share sheet, with a score line only when totalScore is at least 80. It then awards
     * share points at most once per day while a token is present.
     */
    private void showShareDialog() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享标题
        oks.setTitle("8H工间操");
        oks.setImageUrl("http://share.example/icon.png");
        // 标题链接
        oks.setTitleUrl("http://share.example/down.html");
        // 分享文本
        if (totalScore >= 80) {
            oks.setText("我做体感工间操得了" + Math.round(totalScore) + "分，你也来试试吧~");
            oks.setComment("我做体感工间操得了" + Math.round(totalScore) + "分，你也来试试吧~");
        } else {
            oks.setText("拿着手机玩的体感工间操，有点意思~");
            oks.setComment("拿着手机玩的体感工间操，有点意思~");
        }

        oks.setUrl("http://share.example/down.html");

        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://share.example/down.html");

        // For each of the four platform names handled below, the text and title are set again and
        // the image data is replaced with a bundled drawable. Other platforms keep the values set
        // above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                if ("Wechat".equals(platform.getName())) {
                    shareParams.setShareType(4);
                    if (totalScore >= 80) {
                        shareParams.setText("我做体感工间操得了" + Math.round(totalScore) + "分，你也来试试吧~");
                    } else {
                        shareParams.setText("拿着手机玩的体感工间操，有点意思~");
                    }
                    shareParams.setTitle("8H工间操");

                    shareParams.setImageData(BitmapFactory.decodeResource(getResources(),
                            R.drawable.share80));

                }

                if ("WechatMoments".equals(platform.getName())) {
                    shareParams.setShareType(4);
                    if (totalScore >= 80) {
                        shareParams.setText("我做体感工间操得了" + Math.round(totalScore) + "分，你也来试试吧~");
                    } else {
                        shareParams.setText("拿着手机玩的体感工间操，有点意思~");
                    }
                    shareParams.setTitle("8H工间操");

                    shareParams.setImageData(BitmapFactory.decodeResource(getResources(),
                            R.drawable.share80));

                }

                if ("WechatFavorite".equals(platform.getName())) {
                    shareParams.setShareType(4);
                    if (totalScore >= 80) {
                        shareParams.setText("我做体感工间操得了" + Math.round(totalScore) + "分，你也来试试吧~");
                    } else {
                        shareParams.setText("拿着手机玩的体感工间操，有点意思~");
                    }
                    shareParams.setTitle("8H工间操");

                    shareParams.setImageData(BitmapFactory.decodeResource(getResources(),
                            R.drawable.share80));

                }

                if ("SinaWeibo".equals(platform.getName())) {
                    shareParams.setShareType(4);
                    if (totalScore >= 80) {
                        shareParams.setText("我做体感工间操得了" + Math.round(totalScore) + "分，你也来试试吧~");
                    } else {
                        shareParams.setText("拿着手机玩的体感工间操，有点意思~");
                    }
                    shareParams.setTitle("8H工间操");

                    shareParams.setImageData(BitmapFactory.decodeResource(getResources(),
                            R.drawable.share80));

                }
            }
        });
        oks.show(getActivity());

        // 每天第一次分享加积分
        int month = 0;
        int day = 0;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Builds a key that changes once per day: year*10000 + month index*100 + day, with months
        // counted from 0. Month index 11 and day 31 give year*10000 + 1131. Points are awarded
        // only when the saved key differs.
        int todayKey = year * 10000 + month * 100 + day;
        Log.i("data",PreferenceUtils.getInt2(getActivity(),"shareAppTime")+"");

        if (token != null && !token.equals("")) {
            if(PreferenceUtils.getInt2(getActivity(),"shareAppTime")!=todayKey){
                Log.i("day",todayKey+"");
                PreferenceUtils.putValue(getActivity(),"shareAppTime",todayKey);
                IntegralUtils.insertIntegral(token,10,4,0,0);
            }
        }

    }

    /**
     * Retrying resends the same body through submitIntegral, so another failure opens this dialog
     * again. Cancelling leaves the screen.
     */
    private void showUploadFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("积分未上传成功，需要重新上传吗？");
        builder.setCancelable(false); // 必须点选确定取消
        builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitIntegral();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (readyPlayer != null) {
                    readyPlayer.release();
                }
                getActivity().onBackPressed();
            }
        });
        builder.create().show();
    }

    // 统计3秒内的点击次数
    static class TapCounterThread extends Thread {
        /**
         * Shared by every tap on every page. Each TapCounterThread adds one, sleeps 3 s and takes
         * one off, so the value counts taps from roughly the last 3 s. The > 0 test keeps it from
         * going negative.
         */
        public static volatile int clickCount = 0;

        @Override
        public void run() {
            clickCount++;
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (clickCount > 0) {
                clickCount--;
            }
            super.run();
        }
    }
}
