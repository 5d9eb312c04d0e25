/*
 * Runs a guided exercise session over a list of action records read from the xUtils database.
 * Repetitions are counted from accelerometer readings, and each one is scored by how far its
 * duration strays from the action's target duration. The sensor listener posts each new count to
 * uiHandler, which updates the progress and closes finished actions. After a finished action,
 * uiHandler either loads the next action 1.5 s later or, after the last one, hands off to
 * uploadScore. The index of the current action is kept in the "currentPage" preference, so
 * reopening the screen resumes at that action, and per-action scores and times are also kept in
 * preferences until uploadScore reads them back. uploadScore then posts a JSON summary, and
 * insertCallback moves to a share screen.
 */
package com.example.insai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.ContentInfo;
import com.example.insai.bean.GetHCoinRequestJson;
import com.example.insai.bean.InsertUserInfo;
import com.example.insai.bean.InsertUserJson;
import com.example.insai.bean.NoticeInfo;
import com.example.insai.bean.NoticeJsonInfo;
import com.example.insai.model.SportRecord2;
import com.example.insai.ui.AnimDownloadProgressButton;
import com.example.insai.ui.diyprogressbar.CBProgressBar;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.IntegralUtils;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Most state lives in fields shared by the sensor listener, uiHandler and the click handlers.
 * Pausing and resuming are done by registering and unregistering sensorListener, not by a separate
 * flag.
 */
@SuppressLint("HandlerLeak")
public class NewStartSportActivity extends Activity implements View.OnClickListener {

	// 背景图片
	private ImageView headerImage, backImage;
	// 运动组名称
	private TextView groupNameText;
	// 进度条
	private CBProgressBar progressBar;
	// 已运动次数
	private TextView sportCountText;
	// 总进度条
	private AnimDownloadProgressButton totalProgressButton;
	// 开始按钮
	private Button startButton;
	// 停止按钮
	private Button stopButton;
	// 内容显示
	private TextView contentText;
	// 计时器显示文本
	private TextView chronometerText;
	// chronometer计时器
	private Chronometer chronometer;

	// 背景音乐按钮
	private ImageView musicImage;
	// 停止背景音乐按钮
	private ImageView stopMusicImage;
	// 运动列表按钮
	private ImageView listImage;

	private SensorManager sensorManager;
	// xutils操作数据库
	private DbManager dbManager;

	/**
	 * Reloaded in full from the database on every initSportState call. Its order sets the order of
	 * the actions, and currentPage indexes into it.
	 */
	private List<SportRecord2> sportList;
	private SportRecord2 currentSport;
	/**
	 * Saved to preferences on back, on a confirmed exit and on each advance. It is reset to 0 when
	 * the set ends or is abandoned, so its value decides where the next session starts.
	 */
	private int currentPage = 0; // 第N个运动
	public static int initialPage = 1;
	private int totalCount;// 一共运动的数量
	/**
	 * Incremented only by the sensor listener and reset to 0 by uiHandler once it reaches
	 * repeatCount. The listener stops counting at repeatCount, so the value never exceeds it.
	 */
	private int completedCount = 0;// 已经完成的动作数量
	public int repeatCount = 0;// 每个动作重复的次数

	/**
	 * Both players are built in autoStartSport (only for accelerometer actions) and released in
	 * onDestroy. Every other use checks them for null first.
	 */
	private MediaPlayer bgMusicPlayer;
	private MediaPlayer readyMusicPlayer;
	private Vibrator vibrator;

	/**
	 * Each message carries the current repetition count in arg1. A count below repeatCount only
	 * updates the display, and a count equal to it closes the action.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 < repeatCount) {
				// Integer percentage. For example, 3 of 8 repetitions gives 300 / 8 = 37.
				progressBar.setProgress(msg.arg1 * 100 / repeatCount);
				contentText.setText(msg.arg1 + "/" + repeatCount);// 设置当前完成次数
			} else if (msg.arg1 == repeatCount) {
				completedCount = 0;// 将已经完成的次数归零
				progressBar.setProgress(100);// 设置进度条满
				contentText.setText(repeatCount + "/" + repeatCount);// 设置当前完成次数
				// partCount is one more than the number of counted repetitions, hence the "- 1".
				// The division is integer division before widening to float: scores of 100, 95 and
				// 88 sum to 283, and 283 / 3 gives 94.
				partScoreAverage = perfectScoreSum / (partCount - 1);
				Log.i("partOnePerfectscore", Math.round(partScoreAverage) + "");
				PreferenceUtils.putValue(x.app(), currentSport.getName() + "perfectscore", Math.round(partScoreAverage));// 把每一个动作的平均分存储
				perfectScoreSum = 0;
				scoreSum = 0;
				partCount = 1;
				if (sensorManager != null) {
					sensorManager.unregisterListener(sensorListener);// 取消重力感应监听
				}
				// setFormat("%s") makes the text look like "M:SS" or "MM:SS". uploadScore later
				// parses this text back into seconds.
				PreferenceUtils.putValue(x.app(), currentSport.getName() + "totalTime", chronometer.getText().toString());// 存储每个动作的完成时间
				// The last action of the list ends the set.
				if (currentPage == sportList.size() - 1) {
					chronometer.stop();
					totalProgressButton.setProgressText("", 100);
					// Storing 0 makes the next session start again at the first action.
					PreferenceUtils.putValue(x.app(), "currentPage", 0);
					CommonUtils.playEffectSound(R.raw.end);
					uploadScore();// 上传积分 由后台判定是否满足条件提供积分
				} else {
					currentPage++;
					// The new index must be stored before the delayed task runs, because
					// initSportState reads it back from preferences to pick the next record.
					PreferenceUtils.putValue(x.app(), "currentPage", currentPage);
					// 1.5秒后再开始下一个动作
					uiHandler.postDelayed(new Runnable() {

						// initSportState loads the record at the advanced index, and
						// refreshSportView shows it. The voice cue, vibration and empty progress
						// bar then mark the start of the new action.
						@Override
						public void run() {
							// Each action's time is counted from its own start.
							chronometer.setBase(SystemClock.elapsedRealtime());
							// 初始化数据
							initSportState();
							// 更新界面显示
							refreshSportView();
							playActionVoice(currentSport.getName().substring(3));// 播放工间操名称语音
							vibrator.vibrate(500);// 0.5秒震动
							progressBar.setProgress(0);// 重置进度条
							// Paused meanwhile (the stop button shows): the stop button's resume
							// registers the listener.
							if (sensorManager != null && stopButton.getVisibility() != View.VISIBLE) {
								// Only accelerometer actions ever get the listener, matching the
								// registration in onClick.
								if (Sensor.TYPE_ACCELEROMETER == sensorType) {
									sensorManager.registerListener(sensorListener,
											sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
											SensorManager.SENSOR_DELAY_NORMAL);// 重新注册监听接口
								}
							}

						}
					}, 1500);
				}

			}
		}
	};

	// 重力感应初始化数据
	// 动作力度判断 可根据反馈进行调整
	private float motionThreshold = 19.0F;
	/**
	 * Both are wall-clock milliseconds. Their difference is the duration of the repetition being
	 * measured.
	 */
	private long stepStartTime;
	private long stepEndTime;
	/**
	 * Set each time a repetition is counted.
	 */
	private long lastCountTime = 0;
	// 每次动作的最小时间间隔（毫秒）
	private long minStepInterval = 1400;
	private int idleCount = 0;
	/**
	 * Counts readings above 41 since the last counted repetition. A second such reading abandons
	 * the current cycle.
	 */
	private int spikeCount = 0;
	/**
	 * In milliseconds. It comes from the record's interval, or 2000 when that interval is 0.
	 * scoreByDeviation divides by it.
	 */
	private float targetDuration;// 动作的标准时长
	/**
	 * Sum of the repetition scores of the current action. uiHandler averages it and resets it when
	 * the action ends.
	 */
	private int perfectScoreSum = 0;
	private float partScoreAverage;
	private float perfectScore;// 完美度
	/**
	 * Starts at 1 and is incremented after each counted repetition, so it stays one above the
	 * count. Both averaging steps rely on that offset.
	 */
	private int partCount = 1;
	private int lastPartScore = 0;// 每个部分每次得到的完美度
	private int scoreSum = 0;
	private int roundedScore = 0;
	private float prevAcceleration = 0.0F;
	private float acceleration = 0.0F;

	/**
	 * 0 waits for a falling reading above the threshold, which marks the start. 1 waits for a
	 * rising reading above the threshold, which marks the end.
	 */
	private int stepState = 0;// 动作循环状态：0 空闲，1 已开始

	private int sensorPhase = 1;
	// 动作传感器类型
	private int sensorType;

	// 参考数据曲线
	private double referenceCurveA[] = { 57.0, 5931.835505, -16.64449, -16.577452, -16.845604, -16.893488, -16.366762,
			-15.102624, -13.656527, -12.679692, -12.191275, -11.300632, -10.189722, -8.418014, -6.3302693, -4.3957543,
			-3.4955344, -4.1946416, -5.1906295, -4.050989, -2.7868507, -2.135628, -1.7429788, -1.4269443, -0.9576807,
			-0.50757074, -0.32561144, -0.49799395, -0.8523358, -1.0821792, -1.0247183, -0.9864111, -1.4748282,
			-2.2218192, -2.8060043, -3.3039982, -4.185065, -5.449203, -6.531382, -7.201759, -7.565677, -8.42759,
			-9.471462, -10.658986, -11.33894, -11.951855, -11.980585, -11.731588, -11.779472, -12.334928, -13.982138,
			-16.117765, -16.759413, -17.707516, -18.50239, -18.377892, -16.989256 };

	private double referenceCurveB[] = { 57.0, 4388.299704, -1.3024458, -3.122039, -4.060566, -4.4244847, -6.291962,
			-8.561666, -10.630256, -12.191275, -13.321339, -13.512875, -13.972561, -14.346057, -13.800179, -13.445837,
			-13.187263, -12.0093155, -9.854534, -6.933608, -6.4739213, -6.38773, -5.947197, -5.6886234, -5.48751,
			-5.2002063, -4.510676, -3.7541082, -3.763685, -4.012682, -4.261679, -4.6926355, -4.903325, -5.2385135,
			-6.2823853, -7.8625584, -9.184157, -9.825804, -10.793061, -12.095507, -13.493721, -14.020445, -13.378799,
			-12.545617, -11.932701, -11.425131, -10.515334, -9.270349, -7.6710224, -6.6079965, -5.45878, -2.7389667,
			0.35434186, 3.3423057, 5.0182467, 6.6846113, 7.4986396 };

	private double referenceCurveC[] = { 57.0, 9150.494911, -12.804191, -10.812215, -9.097966, -7.422025, -5.085284,
			-3.1028855, -1.4173675, 1.3024458, 5.056554, 7.785944, 9.040505, 10.180145, 10.342952, 9.911995, 9.165004,
			10.486604, 13.934254, 16.22311, 14.700398, 14.5759, 16.021997, 17.78413, 18.55985, 18.215086, 17.851168,
			18.569427, 19.057846, 19.297266, 19.278112, 19.009962, 19.086576, 19.306843, 19.249382, 18.157625,
			16.721106, 15.50485, 14.805743, 13.733141, 12.162544, 10.189722, 8.456321, 7.4986396, 6.215348, 3.5242648,
			0.37349546, -1.685518, -2.030283, -2.231396, -5.4204726, -9.950302, -11.951855, -12.612655, -13.752295,
			-13.397953, -12.162544 };

	// 移动平均滤波器
	MovingAverageFilter filterX = new MovingAverageFilter();
	MovingAverageFilter filterY = new MovingAverageFilter();
	MovingAverageFilter filterZ = new MovingAverageFilter();
	MovingAverageFilter filterMagnitude = new MovingAverageFilter();

	// 滤波器1
	private double smoothingFactor = 0.59;
	private int sampleWindow = 3;
	private double lowPassValue = 0;
	private double prevLowPassValue = 0;
	// 波峰
	private double peakValue = 0;
	// 波峰滞留计数
	private int holdCount = 0;

	private double rawSumA = 0.0;
	private double rawSumB = 0.0;
	private double rawSumC = 0.0;
	private int sampleIndex = 1;

	// 重力传感器
	public SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent e) {
			// Readings are the three accelerometer axes in m/s². Only the sum of their absolute
			// values is used.
			float x = e.values[0];
			float y = e.values[1];
			float z = e.values[2];

			prevAcceleration = acceleration;

			// This L1 magnitude is at least the length of the gravity vector (about 9.8) even at
			// rest. The threshold of 19 therefore only passes during a clear movement.
			acceleration = Math.abs(x) + Math.abs(y) + Math.abs(z);
			// Readings are ignored once the target count is reached, until uiHandler clears
			// completedCount for the next action.
			if (acceleration > motionThreshold && completedCount < repeatCount) {
				// 检测到加速度大于阀值

				if (stepState == 0 && acceleration < prevAcceleration) {
					// 从零开始，检测到存在加速度峰值
					// 记录动作开始时间
					stepStartTime = System.currentTimeMillis();
					// 状态切换：准备开始
					stepState = 1;
				}
				// The state-1 check runs right after the state-0 branch, but it cannot fire on the
				// same reading. A reading that starts a cycle is falling, so it fails the rising
				// test.
				if (stepState == 1 && acceleration > prevAcceleration) {
					// 检测到加速度谷值
					stepEndTime = System.currentTimeMillis();
					Log.i("time2 - time1", "" + (stepEndTime - stepStartTime) + " .." + acceleration);
					// A single strong spike is tolerated. The second one resets the cycle without
					// counting and returns before the duration checks.
					if (acceleration > 41) {
						spikeCount++;
						if (spikeCount > 1) {// 连续2次
							stepState = 0;
							spikeCount = 0;
							return;
						}
					}
					// Cycles longer than 4 s are dropped. A cycle no longer than minStepInterval
					// leaves stepState at 1 with the original start time. For example, with 1400
					// ms a rise at +900 ms is ignored, and a later rise at +1500 ms counts as a
					// 1500 ms repetition.
					if ((stepEndTime - stepStartTime) > 4000) {
						stepState = 0;
					} else if ((stepEndTime - stepStartTime) > minStepInterval) {
						// 的确经历了1次波峰与波谷
						stepState = 0;
						// 计数加1
						completedCount++;
						spikeCount = 0;// 复位

						// Releases the shared effect player, if there is one, before
						// scoreByDeviation starts a new cue through CommonUtils.
						if (CommonUtils.effectPlayer != null) {
							CommonUtils.effectPlayer.release();
						}
						lastPartScore = scoreByDeviation((stepEndTime - stepStartTime), targetDuration);// 一次动作得到的分数

						scoreSum = scoreSum + lastPartScore;
						// Running average of this action so far, computed with integer division.
						// For example, 100 then 95 gives 195 / 2 = 97.
						perfectScore = scoreSum / partCount;
						Log.i("oneperfectscore", perfectScore + "");
						roundedScore = Math.round(perfectScore);// 四舍五入
						PreferenceUtils.putValue(getApplicationContext(), "oneperfectscore", roundedScore);
						perfectScoreSum = perfectScoreSum + lastPartScore;

						partCount++;

						// 显示本次完美度得分
						sportCountText.setText("完美度得分: " + lastPartScore + "分");
						lastCountTime = System.currentTimeMillis();
						// 更新界面进度显示
						Message msg = new Message();
						// The count is copied into the message so that uiHandler updates the views
						// and decides whether the action is finished.
						msg.what = 1;
						msg.arg1 = completedCount;
						uiHandler.sendMessage(msg);
					}
				}
			}
		}

	};

	private int averagePerfect = 0;// 全部平均分

	/**
	 * Returns a score from the percentage deviation between duration and target, and plays a voice
	 * cue for its grade. For example, 2300 ms against 2000 ms is 15%, which scores 100 - 15 + 10 =
	 * 95. Any deviation up to 10% scores 100. Between 110% and 150%, and above 150%, the score
	 * stays at the initial 10.
	 */
	private int scoreByDeviation(float duration, float target) {
		int finalScore = 10;
		float deviation = (Math.abs(duration - target) / target) * 100;

		// 根据偏差率划分等级,提供语音提示
		if (deviation <= 10.0) {
			CommonUtils.playEffectSound(getVoiceResId(5));
			finalScore = 100;
		} else if (deviation <= 20.0) {
			CommonUtils.playEffectSound(getVoiceResId(4));
			finalScore = (int) (100 - deviation + 10);
		} else if (deviation <= 30.0) {
			CommonUtils.playEffectSound(getVoiceResId(3));
			finalScore = (int) (100 - deviation + 10);
		} else if (deviation <= 50.0) {
			CommonUtils.playEffectSound(getVoiceResId(2));
			finalScore = (int) (100 - deviation + 10);
		} else if (deviation <= 150.0) {
			CommonUtils.playEffectSound(getVoiceResId(1));
			// This keeps the initial 10 when the formula would go to zero or below, which happens
			// from 110% deviation up.
			if ((100 - deviation + 10) > 0) {
				finalScore = (int) (100 - deviation + 10);
			}
		} else {
			CommonUtils.playEffectSound(getVoiceResId(1));
		}
		return finalScore;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_start_sport);

		// An empty or missing token later makes uploadScore skip the upload and shareResult skip
		// the share points.
		token = PreferenceUtils.getString2(x.app(), "token");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Must run before bindViews, because bindViews ends in refreshSportView, which reads
		// currentSport and sportList. autoStartSport comes last because it clicks a button bound
		// in bindViews.
		initSportState();

		bindViews();
		autoStartSport();// 数据初始化完成后自动开始运动

	}

	/**
	 * Loads the record at the saved index and derives the per-action settings from it. It is
	 * called once on create and again before each following action.
	 */
	private void initSportState() {
		// 重力感应管理器
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		try {
			dbManager = ((XutilsApplication) x.app()).getDatabase();
			sportList = dbManager.findAll(SportRecord2.class);
			totalCount = sportList.size();
			// The saved index selects the record, so it must be within the range of sportList.
			currentPage = PreferenceUtils.getInt2(x.app(), "currentPage");
			currentSport = sportList.get(currentPage);
			sensorType = currentSport.getType();// 当前动作的传感器类型
			repeatCount = currentSport.getNum();// 运动目标次数
			vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

			// A zero interval would make scoreByDeviation divide by zero, so 2000 ms is used
			// instead.
			if ((currentSport.getInterval()) == 0) {// 无标准动作时间时，设默认值2秒
				targetDuration = 2000;
			} else {
				targetDuration = currentSport.getInterval();
			}
			// The first three characters of the name are skipped here, in refreshSportView and in
			// the voice lookup. Two named actions get a longer minimum repetition time of 1700 ms.
			String sportName = currentSport.getName().substring(3);
			// 体侧运动使用更长的最小间隔
			if (sportName.compareTo("体侧运动2") == 0 || sportName.compareTo("体侧运动1") == 0) {
				minStepInterval = 1700;
			} else {
				minStepInterval = 1400;
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up every view and wires all six clickable views to onClick. It then draws the initial
	 * state of the current action.
	 */
	private void bindViews() {
		// 背景图片
		headerImage = (ImageView) findViewById(R.id.new_iv_start_header);
		backImage = (ImageView) findViewById(R.id.new_iv_start_back);
		// 运动组名称
		groupNameText = (TextView) findViewById(R.id.new_tv_group_name);
		// 进度条
		progressBar = (CBProgressBar) findViewById(R.id.new_current_progress);
		// 已运动次数
		sportCountText = (TextView) findViewById(R.id.new_tv_sport_count);
		// 总进度条
		totalProgressButton = (AnimDownloadProgressButton) findViewById(R.id.new_bt_total_progress);
		// 开始按钮
		startButton = (Button) findViewById(R.id.new_bt_start_sport);
		// 停止按钮
		stopButton = (Button) findViewById(R.id.new_bt_stop_sport);
		// 内容显示
		contentText = (TextView) findViewById(R.id.new_tv_sport_content);
		// 计时器显示文本
		chronometerText = (TextView) findViewById(R.id.new_chronometer);
		// chronometer计时器
		chronometer = (Chronometer) findViewById(R.id.old_chronometer);// 给计时器一个格式
		// With "%s" the chronometer shows only its elapsed time, which the uiHandler stores as
		// text.
		chronometer.setFormat("%s");
		// 背景音乐按钮
		musicImage = (ImageView) findViewById(R.id.new_iv_sport_music);
		// 停止背景音乐按钮
		stopMusicImage = (ImageView) findViewById(R.id.new_iv_sport_stop_music);
		// 运动列表按钮
		listImage = (ImageView) findViewById(R.id.new_iv_sport_List);

		// 设置监听器
		backImage.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		musicImage.setOnClickListener(this);
		stopMusicImage.setOnClickListener(this);
		listImage.setOnClickListener(this);

		// 设置进度条
		progressBar.setRenderRate(0);
		progressBar.setProgress(0);
		// 设置全部进度条状态
		totalProgressButton.setState(1);

		// The overall bar shows how many actions came before this one. For example, index 2 of 5
		// shows 40.
		totalProgressButton.setProgressText("", (currentPage * 100) / sportList.size());

		refreshSportView();

	}

	/**
	 * Shows the current record: its name, its animation, the repetition count, the position in the
	 * list and the overall progress.
	 */
	private void refreshSportView() {
		// 设置运动项目显示
		groupNameText.setText(currentSport.getName().substring(3));
		// 设置运动项目的背景图片，本地已有时优先加载本地文件
		String netUrl = currentSport.getGif();
		// Takes the part after the last "/" of the URL. A file with that name in the "game9666"
		// folder of external storage is preferred over the network.
		String fileName = netUrl.substring(netUrl.lastIndexOf("/") + 1);
		File file = new File(Environment.getExternalStorageDirectory() + "/game9666/" + fileName);
		if (file.exists()) {
			Glide.with(this).load(Environment.getExternalStorageDirectory() + "/game9666/" + fileName).asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(headerImage);
		} else {
			Glide.with(this).load(currentSport.getGif()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(headerImage);
		}
		// 设置内容显示
		contentText.setText(completedCount + "/" + repeatCount);
		// 设置当前第几个动作
		chronometerText.setText((currentPage + 1) + "/" + sportList.size());
		// Overall progress is the share of finished actions, e.g. index 2 of 5 shows 40.
		totalProgressButton.setProgressText("", (currentPage * 100) / sportList.size());

	}

	// 开始运动
	private void autoStartSport() {
		// 启动背景音乐与计时器
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			startBackgroundMusic();
			playReadyCue();
			// Starts in the paused layout and then fires the stop button's listener. Its branch in
			// onClick starts the music and the chronometer, registers the sensor and swaps the
			// buttons to the running layout.
			startButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
			stopButton.performClick();
		}

	}

	// 开始背景音乐
	private void startBackgroundMusic() {

		// createBgMusic returns a stopped player, which is why prepare() is called before start()
		// here.
		bgMusicPlayer = createBgMusic();

		// 让音乐循环播放
		try {
			bgMusicPlayer.setLooping(true);
			bgMusicPlayer.prepare();
			bgMusicPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 倒计时语音提醒
	private void playReadyCue() {
		// Plays once, with no looping, on top of the background music.
		readyMusicPlayer = createReadyMusic();

		try {
			readyMusicPlayer.prepare();
			readyMusicPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MediaPlayer.create returns an already prepared player. stop() puts it into the Stopped
	 * state, from which the caller's prepare() is allowed.
	 */
	private MediaPlayer createBgMusic() {
		MediaPlayer player = MediaPlayer.create(x.app(), R.raw.bg);
		player.stop();
		return player;
	}

	private MediaPlayer createReadyMusic() {
		MediaPlayer player = MediaPlayer.create(x.app() , R.raw.readygo);
		player.stop();
		return player;
	}

	@Override
	public void onClick(View v) {
		// The button names are reversed in use. The start button pauses the session and the stop
		// button resumes it, and each one makes the other visible.
		switch (v.getId()) {
		case R.id.new_iv_start_back:
			confirmExit();
			break;
		case R.id.new_iv_sport_music:
			if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
				bgMusicPlayer.pause();
			}
			if (readyMusicPlayer != null && readyMusicPlayer.isPlaying()) {
				readyMusicPlayer.pause();
			}
			musicImage.setVisibility(View.GONE);
			stopMusicImage.setVisibility(View.VISIBLE);
			break;
		case R.id.new_iv_sport_stop_music:
			if (bgMusicPlayer != null && !bgMusicPlayer.isPlaying()) {
				bgMusicPlayer.start();
			}
			stopMusicImage.setVisibility(View.GONE);
			musicImage.setVisibility(View.VISIBLE);
			break;
		case R.id.new_iv_sport_List:
			Intent intent = new Intent(this, SportInstructionsActivity.class);
			startActivity(intent);
			break;
		// Pauses the music and stops counting by removing the sensor listener. The chronometer is
		// not stopped here.
		case R.id.new_bt_start_sport:
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
				bgMusicPlayer.pause();
			}
			if (readyMusicPlayer != null && readyMusicPlayer.isPlaying()) {
				readyMusicPlayer.pause();
			}
			// 暂停时取消重力感应监听
			if (sensorType == Sensor.TYPE_ACCELEROMETER && sensorManager != null) {
				sensorManager.unregisterListener(sensorListener);
			}
			break;
		// Resumes the session. This branch also performs the very first start through
		// autoStartSport.
		case R.id.new_bt_stop_sport:
			startButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
			stopMusicImage.setVisibility(View.GONE);
			musicImage.setVisibility(View.VISIBLE);
			if (bgMusicPlayer != null && !bgMusicPlayer.isPlaying()) {
				bgMusicPlayer.start();
			}
			chronometer.start();
			if (sensorManager != null) {
				if (Sensor.TYPE_ACCELEROMETER == sensorType) {
					sensorManager.registerListener(sensorListener,
							sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen runs the pause branch. onResume does not undo it, so the user resumes
		// with the stop button.
		startButton.performClick();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The next action's delayed start must not run on a closed screen.
		uiHandler.removeCallbacksAndMessages(null);
		if (bgMusicPlayer != null) {
			bgMusicPlayer.release();
		}
		if (readyMusicPlayer != null) {
			readyMusicPlayer.release();
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);// 取消重力感应监听
		}
		chronometer.stop();
	}

	// 返回时保存当前进度
	@Override
	public void onBackPressed() {
		// Saves the index of the current action so the next session continues from it.
		super.onBackPressed();
		PreferenceUtils.putValue(x.app(), "currentPage", currentPage);
	}

	/**
	 * Maps a ratio in 0..1 to a score and plays a graded cue. For example, 0.85 becomes 85 + 10 =
	 * 95, 0.92 becomes 92 + 5 = 97, and exactly 0.90 stays at 90. The cue depends on the error
	 * rate 100 × (1 - ratio).
	 */
	private int scoreByRatio(double ratio, double sum) {
		double WrongRate = 100.0 * (1.0 - ratio);// 错误率
		int finalScore = (int) (ratio * 100);

		if (finalScore < 90) {
			finalScore = finalScore + 10;
		}
		if (finalScore > 90 && finalScore < 95) {
			finalScore = finalScore + 5;
		}
		if (WrongRate == 0) {
			CommonUtils.playEffectSound(getVoiceResId(5));
		} else if (WrongRate < 10) {
			CommonUtils.playEffectSound(getVoiceResId(4));

		} else if (WrongRate < 20) {
			CommonUtils.playEffectSound(getVoiceResId(3));

		} else if (WrongRate < 40) {
			CommonUtils.playEffectSound(getVoiceResId(2));

		} else if (WrongRate < 99) {
			CommonUtils.playEffectSound(getVoiceResId(1));

		} else {
			CommonUtils.playEffectSound(getVoiceResId(1));

		}
		return finalScore;
	}

	// 根据等级返回对应的提示语音资源
	private int getVoiceResId(int grade) {
		// Grades 1 to 5 select numbered voice clips, and any other grade selects the "good" clip.
		// The initial value is always overwritten.
		int voiceResId = 1000;
		switch (grade) {
		case 1:
			voiceResId = R.raw.one;
			break;
		case 2:
			voiceResId = R.raw.two;
			break;
		case 3:
			voiceResId = R.raw.three;
			break;
		case 4:
			voiceResId = R.raw.four;
			break;
		case 5:
			voiceResId = R.raw.five;
			break;
		default:
			voiceResId = R.raw.good;
			break;
		}
		return voiceResId;
	}

	private void playActionVoice(String name) {// 播放动作语音
		// Matches the name after its first three characters have been dropped. Names not listed
		// here play no sound.
		if (name.equals("L字伸展")) {
			CommonUtils.playEffectSound(R.raw.shenzhan);
		} else if (name.equals("后踢腿")) {
			CommonUtils.playEffectSound(R.raw.titui);
		} else if (name.equals("颈项争力")) {
			CommonUtils.playEffectSound(R.raw.jingxiang);
		} else if (name.equals("扩胸运动")) {
			CommonUtils.playEffectSound(R.raw.kuoxiong);
		} else if (name.equals("绕臂")) {
			CommonUtils.playEffectSound(R.raw.raobi);
		} else if (name.equals("伸颈回望")) {
			CommonUtils.playEffectSound(R.raw.shenjing);
		} else if (name.equals("手背侧压颈")) {
			CommonUtils.playEffectSound(R.raw.shoubei);
		} else if (name.equals("手臂环绕")) {
			CommonUtils.playEffectSound(R.raw.huanrao);
		} else if (name.equals("体侧运动1")) {
			CommonUtils.playEffectSound(R.raw.ticeone);
		} else if (name.equals("体侧运动2")) {
			CommonUtils.playEffectSound(R.raw.ticetwo);
		} else if (name.equals("体转运动")) {
			CommonUtils.playEffectSound(R.raw.tizhuan);
		} else if (name.equals("徒手深蹲")) {
			CommonUtils.playEffectSound(R.raw.tushou);
		} else if (name.equals("腿肌伸展")) {
			CommonUtils.playEffectSound(R.raw.tuiji);
		} else if (name.equals("斜向后撤箭步蹲")) {
			CommonUtils.playEffectSound(R.raw.jianbudun);
		} else if (name.equals("仰头望掌")) {
			CommonUtils.playEffectSound(R.raw.yangtou);
		} else if (name.equals("原地踏步")) {
			CommonUtils.playEffectSound(R.raw.tabu);
		} else if (name.equals("展臂扭腰")) {
			CommonUtils.playEffectSound(R.raw.niuyao);
		} else if (name.equals("正踢腿")) {
			CommonUtils.playEffectSound(R.raw.zhengtitui);
		}
	}

	/**
	 * Read once in onCreate. Both uploadScore and shareResult check it.
	 */
	private String token;
	/**
	 * Built by uploadScore and sent by postScoreUpload. The retry in showUploadErrorDialog resends
	 * the same body.
	 */
	private String requestJson;

	private void uploadScore() {
		// Without a login nothing is uploaded. The set is reset and the score screen is shown
		// instead.
		if (token == null || "".equals(token)) {
			PreferenceUtils.putValue(x.app(), "currentPage", 0);

			Intent intent = new Intent(this, ShareScoreActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		Log.i("fen", "开始上传积分");
		Log.i("sportDbInfos", sportList.toString());
		List<InsertUserInfo> list = new ArrayList<InsertUserInfo>();
		int fivePerfectscore = 0;
		for (final SportRecord2 sportDbInfo : sportList) {
			InsertUserInfo temp = new InsertUserInfo();
			temp.setMid(sportDbInfo.getMid());
			// Reads the rounded average that uiHandler stored under the record's name when that
			// action finished.
			int partperfectscore = PreferenceUtils.getInt2(x.app(), sportDbInfo.getName() + "perfectscore");

			Log.i("partperfectscore", partperfectscore + "");

			fivePerfectscore = fivePerfectscore + partperfectscore;// 五个动作的总分
			Log.i("fivePerfectscore", fivePerfectscore + "");

			temp.setPerfect(partperfectscore);
			String partperfecttime = PreferenceUtils.getString2(x.app(), sportDbInfo.getName() + "totalTime");
			if (partperfecttime == "" || partperfecttime == null) {
				temp.setLongtime(0);
			} else {
				// Converts the stored chronometer text to seconds. For example, "1:25" gives 60 +
				// 25 = 85, and "12:05" gives 720 + 5 = 725.
				if (partperfecttime.length() == 4) {// 小于10分钟
					String minutestr = partperfecttime.substring(0, 1);
					String secondstr = partperfecttime.substring(2, 4);
					int minutes = Integer.valueOf(minutestr);
					int second = Integer.valueOf(secondstr);
					int total_time = minutes * 60 + second;
					temp.setLongtime(total_time);
					Log.i("total_time", total_time + "");
				} else {
					String minutestr = partperfecttime.substring(0, 2);
					String secondstr = partperfecttime.substring(3, 5);
					int minutes = Integer.valueOf(minutestr);
					int second = Integer.valueOf(secondstr);
					int total_time = minutes * 60 + second;
					temp.setLongtime(total_time);
					Log.i("total_time", total_time + "");
				}
			}
			list.add(temp);
		}
		InsertUserJson insertUserJson = new InsertUserJson();
		insertUserJson.setToken(token);
		insertUserJson.setType(1);
		// Scores are averaged over the actions. For example, 100, 95, 90, 85 and 80 sum to 450,
		// which averages 90, and 90 / 100 × 40 gives 36 points.
		averagePerfect = Math.round(fivePerfectscore / sportList.size());
		float productScore = (averagePerfect / 100.00f) * 40;
		int integral = Math.round(productScore);
		Log.i("mround", integral + "");
		insertUserJson.setIntegral(integral);
		insertUserJson.setList(list);
		// A stored msid of 0 is replaced by the id 9.
		if (PreferenceUtils.getInt2(x.app(), "msid") == 0) {
			insertUserJson.setId(9);
		} else {
			insertUserJson.setId(PreferenceUtils.getInt2(x.app(), "msid"));
		}

		insertUserJson.setPerfect(averagePerfect);
		PreferenceUtils.putValue(getApplicationContext(), "oneperfectscore", averagePerfect);// 总平均分
		PreferenceUtils.putValue(x.app(), "fperfectscore", averagePerfect);
		Log.i("fperfectscore", averagePerfect + "");

		Gson gson = new Gson();
		requestJson = gson.toJson(insertUserJson);
		// 获取当前日期
		Calendar cal = Calendar.getInstance();
		int myear = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		String stopAppDate = month + "/" + day;
		// 获取当前小时
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int stopAppSign = 0;
		// Only sessions finished between 8:00 and 17:59 are posted. At other hours the set is
		// reset and the score screen opens.
		if (hour >= 8 && hour < 12) {
			stopAppSign = 1;
		} else if (hour >= 12 && hour < 18) {
			stopAppSign = 2;
		} else {
			stopAppSign = 0;
		}
		if (stopAppSign != 0) {
			postScoreUpload();
		} else {
			PreferenceUtils.putValue(x.app(), "currentPage", 0);
			Intent intent = new Intent(this, ShareScoreActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void postScoreUpload() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The body is the requestJson prepared by uploadScore. The parameter map stays empty.
		HttpHelper.postJsonBody("/insertuserintegral", params, insertCallback, CommonUtils.getDeviceId2(),
				requestJson);

	}

	// 成功提交积分后跳转到分享界面并关闭当前界面
	private void playCoinShare(String hCoin) {
		// Opens the coin share screen with the amount as a string and then closes this screen.
		Intent intent = new Intent(getApplicationContext(), ShareCoinActivity.class);
		Log.i("hCoin", hCoin + "");
		intent.putExtra("hCoin", hCoin + "");
		startActivity(intent);
		finish();
	}

	private CommonCallback<String> insertCallback = new CommonCallback<String>() {

		@Override
		public void onSuccess(String result) {
			handleResponse(result);
		}

		// Only code 200 counts as success. Any other code resets the set and opens the score
		// screen without coins.
		private void handleResponse(String result) {
			Gson gson = new Gson();
			Log.i("jfstring", result);
			GetHCoinRequestJson resultInfo = gson.fromJson(result, GetHCoinRequestJson.class);

			if (resultInfo.getCode() == 200) {
				Log.i("RequestId", resultInfo.getRequestId());
				// 记录本次运动完成的日期和时段
				Calendar cal = Calendar.getInstance();
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DATE);
				// Calendar.MONTH is zero-based, so 5 March is stored as "2/5".
				String stopAppDate = month + "/" + day;
				// 获取当前小时
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				// "total_jd" becomes 1 in the morning. In the afternoon it becomes 1 if it was 0,
				// and 2 otherwise. Outside both windows it becomes 0.
				int stopAppSign = 1;
				if (hour >= 8 && hour < 12) {
					PreferenceUtils.putValue(x.app(), "total_jd", 1);
					stopAppSign = 1;
				} else if (hour >= 12 && hour < 18) {
					int total_jd = PreferenceUtils.getInt2(x.app(), "total_jd");

					if (total_jd == 0) {
						PreferenceUtils.putValue(x.app(), "total_jd", 1);
						stopAppSign = 2;
					} else {
						PreferenceUtils.putValue(x.app(), "total_jd", 2);
						stopAppSign = 2;
					}

				} else {
					PreferenceUtils.putValue(x.app(), "total_jd", 0);
					stopAppSign = 0;
				}
				PreferenceUtils.putValue(x.app(), "stopAppDate", stopAppDate);// 日期
				PreferenceUtils.putValue(x.app(), "stopAppSign", stopAppSign);// 时间点
				Log.i("insert", "insert");
				PreferenceUtils.putValue(x.app(), "currentPage", 0);
				int hcoin = resultInfo.getData().getHcoin();
				// A non-zero coin amount goes to the coin share screen, and zero goes to the score
				// screen. Both paths finish this activity.
				if (hcoin != 0) {
					playCoinShare(hcoin + "");
				} else if (hcoin == 0) {
					// 获取不到分享积分，直接转跳到舒缓页面
					Intent intent = new Intent(x.app(), ShareScoreActivity.class);
					NewStartSportActivity.this.startActivity(intent);
					NewStartSportActivity.this.finish();
				}
			} else {
				PreferenceUtils.putValue(x.app(), "currentPage", 0);
				// 获取不到分享积分，直接转跳到舒缓页面
				Intent intent = new Intent(x.app(), ShareScoreActivity.class);
				NewStartSportActivity.this.startActivity(intent);
				NewStartSportActivity.this.finish();
			}

		}

		// A failed request lets the user retry with the same body or give up.
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// 上传失败
			showUploadErrorDialog();
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	};

	private List<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();

	private CommonCallback<String> noticeCallback = new CommonCallback<String>() {

		@Override
		public void onSuccess(String result) {
			handleNotice(result);
		}

		// Takes the first notice, whose content is itself JSON holding the coin amount, and passes
		// that amount and the notice id to the coin share screen. A response other than 200 does
		// nothing.
		private void handleNotice(String result) {
			NoticeJsonInfo noticeJsonInfo = new Gson().fromJson(result, NoticeJsonInfo.class);
			if (noticeJsonInfo.getCode() == 200) {
				noticeList = noticeJsonInfo.getNoticeDataInfo().getResult();
				int hCoin = new Gson().fromJson(noticeList.get(0).getContent(), ContentInfo.class).getHCoin();
				Intent intent = new Intent(getApplicationContext(), ShareCoinActivity.class);
				Log.i("hCoin", hCoin + "");
				intent.putExtra("hCoin", hCoin + "");
				intent.putExtra("id", noticeList.get(0).getId() + "");
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Shows a toast only when the device has no network connection. Other errors are
			// ignored.
			if (!CommonUtils.isNetworkAvailable()) {
				CommonUtils.showShortToast("当前没有网络,请检查网络设置");
			}
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	};

	private void confirmExit() {
		// The dialog cannot be cancelled. Confirming saves the current index so the next session
		// resumes there, and "取消" only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定退出运动吗?");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreferenceUtils.putValue(x.app(), "currentPage", currentPage);
				finish();// 关闭activity

			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showFinishDialog() {
		// Both buttons reset the saved index to 0. One closes the screen and the other calls
		// shareResult, which closes it after opening the share sheet.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("恭喜");
		builder.setMessage("您已完成运动");
		builder.setCancelable(false);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreferenceUtils.putValue(x.app(), "currentPage", 0);
				finish();// 关闭activity
			}

		});
		builder.setNegativeButton("分享运动", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreferenceUtils.putValue(x.app(), "currentPage", 0);
				shareResult();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showUploadErrorDialog() {
		// Retrying resends the stored requestJson. Cancelling resets the set and closes the screen
		// without uploading.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("网络连接异常，积分未上传成功，需要重新上传吗？");
		builder.setCancelable(false);
		builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				postScoreUpload();
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreferenceUtils.putValue(x.app(), "currentPage", 0);
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void shareResult() {
		// Builds the share content, opens the share sheet, and grants share points at most once
		// per day, then closes the screen.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle("8H工间操");
		oks.setImageUrl("http://share.fitness-app.example/icon.png");
		oks.setTitleUrl("http://share.fitness-app.example/down.html");
		// perfectScore holds the running average from the last counted repetition. Only a value of
		// 80 or more puts the score into the text.
		if (perfectScore >= 80.0) {
			oks.setText("我做体感工间操得了" + Math.round(perfectScore) + "分，你也来试试吧~");
			oks.setComment("我做体感工间操得了" + Math.round(perfectScore) + "分，你也来试试吧~");
		} else {
			oks.setText("拿着手机玩的体感工间操，有点意思~");
			oks.setComment("拿着手机玩的体感工间操，有点意思~");
		}
		oks.setUrl("http://share.fitness-app.example/down.html");

		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));

		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://share.fitness-app.example/down.html");

		// 自定义各平台的分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Four platforms get the same text and title, share type 4 and a bundled image in
				// place of the image URL.
				if ("Wechat".equals(platform.getName())) {// 微信
					paramsToShare.setShareType(4);
					if (perfectScore >= 80.0) {
						paramsToShare.setText("我做体感工间操得了" + Math.round(perfectScore) + "分，你也来试试吧~");
					} else {
						paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");
					}
					paramsToShare.setTitle("8H工间操");
					paramsToShare.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share80));
				}
				if ("WechatMoments".equals(platform.getName())) {// 微信朋友圈
					paramsToShare.setShareType(4);
					if (perfectScore >= 80.0) {
						paramsToShare.setText("我做体感工间操得了" + Math.round(perfectScore) + "分，你也来试试吧~");
					} else {
						paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");
					}
					paramsToShare.setTitle("8H工间操");
					paramsToShare.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share80));
				}
				if ("WechatFavorite".equals(platform.getName())) {// 微信收藏
					paramsToShare.setShareType(4);
					if (perfectScore >= 80.0) {
						paramsToShare.setText("我做体感工间操得了" + Math.round(perfectScore) + "分，你也来试试吧~");
					} else {
						paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");
					}
					paramsToShare.setTitle("8H工间操");
					paramsToShare.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share80));
				}
				if ("SinaWeibo".equals(platform.getName())) {// 新浪微博
					paramsToShare.setShareType(4);
					if (perfectScore >= 80.0) {
						paramsToShare.setText("我做体感工间操得了" + Math.round(perfectScore) + "分，你也来试试吧~");
					} else {
						paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");
					}
					paramsToShare.setTitle("8H工间操");
					paramsToShare.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share80));
				}

			}
		});

		// 启动分享
		oks.show(this);

		// 获取当前日期，与上次分享日期比较，决定是否提交分享积分
		Calendar cal = Calendar.getInstance();
		int myear = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		// With the zero-based month this gives one distinct number per day, for example year ×
		// 10000 + 205 for 5 March. It is compared with the value saved at the last share.
		int today = myear * 10000 + month * 100 + day;
		int preTime = PreferenceUtils.getInt2(x.app(), "shareAppTime");// 默认值为0
		Log.i("data", preTime + "");
		// Points are skipped when there is no login or a share already happened today. Otherwise
		// today's value is stored first so that a second share on the same day is skipped.
		if (token == null || token.equals("") || PreferenceUtils.getInt2(x.app(), "shareAppTime") == today) {
			// 未登录或今天已分享过，不再提交分享积分
		} else {
			Log.i("day", today + "");
			PreferenceUtils.putValue(x.app(), "shareAppTime", today);// 保存当前日期对应的值，方便后面比较
			IntegralUtils.insertIntegral(token, 10, 4, 0, 0);// 分享积分
		}
		// Closes the screen right after the share sheet is opened.
		finish();// 关闭activity
	}

	// open share score page
	public void openShareScorePage() {
		// Opens the score screen without closing this one.
		Intent shareIntent = new Intent(getApplicationContext(), ShareScoreActivity.class);
		startActivity(shareIntent);
	}

	/**
	 * Ring buffer of 500 values. Each push replaces the newest entry with the mean of the last
	 * seven entries, so later means also include earlier smoothed values.
	 */
	public class MovingAverageFilter {
		int size = 500;
		int index = 0;
		double[] buff = new double[size];

		public double peekBack(int i) {
			// peekBack(0) is the newest entry. Indexes that fall before slot 0 wrap to the end of
			// the buffer, which is valid for i below size.
			if ((index - i - 1) < 0) {
				return buff[size + index - i - 1];
			} else {
				return buff[index - i - 1];
			}

		}

		public void push(double value) {
			int sizeCounter = 0;
			double total = 0;

			// Write and advance the index first, so that peekBack(0) in the loop returns the new
			// value. Unwritten slots are 0: a first push of 7.0 averages to 7 / 7 = 1.0.
			buff[index] = value;
			index++;
			if (index == size) {
				index = 0;
			}

			// 取最近7个点求均值
			for (; sizeCounter < 7; sizeCounter++) {
				total += peekBack(sizeCounter);
			}
			// The newest value sits just behind the index, which is the last slot when the index
			// has just wrapped to 0.
			if (0 == index) {
				buff[size - 1] = total / sizeCounter;
			} else {
				buff[index - 1] = total / sizeCounter;
			}
		}

	}
}
