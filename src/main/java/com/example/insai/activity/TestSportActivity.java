/*
 * Runs one training exercise described by the Serializable "sportInfo" extra. Type 1 counts
 * repetitions from accelerometer readings: each valley-to-peak swing with the right timing is
 * counted, scored against the expected interval, and reported to the handler. Type 3 instead runs
 * a Timer that posts one tick per second. In both types the handler updates progress and shows the
 * result dialog once targetCount is reached. The pause and resume buttons drive both modes, and
 * onStop clicks pause. Type 1 progress is carried across a pause by a count saved in preferences
 * under name + "testCount", which completion and onDestroy reset to "0".
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.insai.R;
import com.example.insai.bean.SportInfo;
import com.example.insai.ui.diyprogressbar.CBProgressBar;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 测量运动
 * 
 */
public class TestSportActivity extends Activity implements View.OnClickListener {

	/**
	 * Bound to bt_start_sport; clicking it pauses measuring.
	 */
	private Button pauseButton;
	/**
	 * Bound to bt_stop_sport; clicking it starts or resumes measuring.
	 */
	private Button resumeButton;
	private SportInfo sportInfo;
	private TextView sportContent;
	private int sportType;
	private TextView groupName;
	private ImageView headerImage;
	private ImageView backImage;
	private SensorManager sensorManager;
	private CBProgressBar progressBar;
	private boolean testDone = true;
	private TextView countText;
	private TimerTask timerTask;
	private Timer timer;

	/**
	 * what 0 comes from the Timer with arg1 as the tick index; what 1 comes from the sensor
	 * listener with arg1 as the repetition count.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.arg1 == targetCount) {
					stopTimer();
					testDone = true;
					PreferenceUtils.putValue(x.app(), sportInfo.getName()
							+ "testCount", "0");
					showResultDialog();
				} else if (msg.arg1 < targetCount) {
					testDone = false;

					// Multiplying before dividing keeps the integer percentage; tick 3 of 5 gives
					// 300/5 = 60.
					progressBar.updateProgress(msg.arg1 * 100 / targetCount);
					sportContent.setText("已完成" + msg.arg1 + "/" + targetCount);
				}
				break;
			case 1:
				if (msg.arg1 < targetCount) {
					testDone = false;

					// For count 3 of target 8 this gives 300/8 = 37 percent.
					progressBar.updateProgress(msg.arg1 * 100 / targetCount);
					sportContent.setText("已完成" + msg.arg1 + "/" + targetCount);
				} else if (msg.arg1 == targetCount) {
					progressBar.updateProgress(100);
					sportContent.setText("已完成");
					testDone = true;
					if (sensorManager != null) {
						sensorManager.unregisterListener(sensorListener);
					}
					// Resetting the saved count means the next session starts from zero instead of
					// resuming.
					PreferenceUtils.putValue(x.app(), sportInfo.getName()
							+ "testCount", "0");
					CommonUtils.playEffectSound(R.raw.test_end);

					showResultDialog();
				}
				break;
			}
		}
	};

	// 目标声音数量
	public int targetCount = 8;
	private long initialDelay = 1000;
	private long period = 1000;
	// initialDelay,表示延迟多少时间
	// period，表示每个多少时间 跑一次。
	private int tick = 0;
	/**
	 * Static players are shared across instances of this screen, which is why the static
	 * playBgMusic can assign bgPlayer.
	 */
	private static MediaPlayer readyGoPlayer;
	private static MediaPlayer bgPlayer;
	public static int sStatus = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_sport);
		Intent sportInfoIntent = getIntent();
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		sportInfo = (SportInfo) sportInfoIntent.getSerializableExtra("sportInfo");
		// An interval of 0 falls back to a 2000 ms standard; calcScore divides by this value, so
		// it must not be zero.
		if (sportInfo.getInterval() == 0) {
			interval = 2000;
		} else {
			interval = sportInfo.getInterval();
		}
		sportType = sportInfo.getType();
		if (sportType == 1) {
			playBgMusic();
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			readyGoPlayer = createReadyGoPlayer();
			// 播放声音
			try {
				// createReadyGoPlayer hands back a stopped player, and a stopped MediaPlayer must
				// be prepared again before start.
				readyGoPlayer.prepare();
				readyGoPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The resume button's handler is what starts measuring, so this click starts it
			// automatically after 2 s. findViews below runs before this fires, so resumeButton is
			// set by then.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					resumeButton.performClick();
					pauseButton.setVisibility(View.VISIBLE);
					resumeButton.setVisibility(View.GONE);
				}
			}, 2000);
			// Events arrive from here on, but counting stays false until the resume-button handler
			// sets it, so earlier samples are ignored.
			if (sensorManager != null && !sensorRegistered) {
				sensorManager.registerListener(sensorListener,
						sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);
				sensorRegistered = true;
			}

		} else if (sportType == 3) {

			// Type 3 auto-starts after 1 s and uses the Timer only, with no sensor.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					resumeButton.performClick();
					pauseButton.setVisibility(View.VISIBLE);
					resumeButton.setVisibility(View.GONE);
				}
			}, 1000);

		}
		findViews();
		resetProgress();
	}

	private void resetProgress() {
		// Drops the first three characters of the name, so the name must have at least three
		// characters.
		groupName.setText((sportInfo.getName()).substring(3));
		progressBar.setRenderRate(0);
		progressBar.updateProgress(0);
		testDone = false;
	}

	private void findViews() {
		headerImage = (ImageView) findViewById(R.id.iv_start_header);
		backImage = (ImageView) findViewById(R.id.iv_start_back);
		groupName = (TextView) findViewById(R.id.tv_group_name);
		progressBar = (CBProgressBar) findViewById(R.id.current_progress);
		countText = (TextView) findViewById(R.id.tv_sport_count);
		pauseButton = (Button) findViewById(R.id.bt_start_sport);
		resumeButton = (Button) findViewById(R.id.bt_stop_sport);
		sportContent = (TextView) findViewById(R.id.tv_sport_content);
		backImage.setOnClickListener(this);
		resumeButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		// Keeps the text after the last "/", so ".../jump.gif" gives "jump.gif"; with no "/" the
		// whole string is kept.
		String picName = sportInfo.getGif().substring(sportInfo.getGif().lastIndexOf("/") + 1);
		new ImageOptions.Builder()
				.setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
		// A copy under game9666 on external storage is preferred; otherwise the gif is loaded from
		// its original location, with its source data cached on disk.
		if (new File(Environment.getExternalStorageDirectory() + "/game9666/" + picName).exists()) {
			Glide.with(this)
					.load(Environment.getExternalStorageDirectory() + "/game9666/" + picName)
					.asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(headerImage);
		} else {
			Glide.with(this).load(sportInfo.getGif()).asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(headerImage);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_start_back:
			finish();
			break;
		// This button pauses. For type 1 it saves count under name + "testCount" so the resume
		// button can resume from it.
		case R.id.bt_start_sport:

			resumeButton.setVisibility(View.VISIBLE);

			pauseButton.setVisibility(View.GONE);
			if (bgPlayer != null) {
				bgPlayer.pause();

			}
			if (CommonUtils.effectPlayer != null) {
				CommonUtils.pauseEffectSound();
			}
			// Unregistering the listener stops type 1 events; for other types stopTimer halts
			// ticks but keeps tick.
			if (sportType == 1) {

				PreferenceUtils.putValue(x.app(), sportInfo.getName()
						+ "testCount", count + "");
				if (sensorManager != null) {
					sensorManager.unregisterListener(sensorListener);
				}
			} else {
				stopTimer();
			}
			break;
		case R.id.bt_stop_sport:

			if (bgPlayer != null) {
				bgPlayer.start();
			}
			if (CommonUtils.effectPlayer != null) {
				CommonUtils.resumeEffectSound();
			}
			resumeButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
			switch (sportType) {
			case 1:
				// A missing value means no paused session, so counting starts at 0; the stored
				// values are only ever count + "" or "0", so parsing succeeds.
				if (PreferenceUtils.getString2(x.app(),
						sportInfo.getName() + "testCount") == null) {
					count = 0;
				} else {
					count = Integer.parseInt(PreferenceUtils.getString2(x.app(),
							sportInfo.getName() + "testCount"));
				}

				if (sensorManager != null) {
					sensorManager.registerListener(sensorListener,
							sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_NORMAL);
				}
				// Type 1 always requires 8 repetitions.
				targetCount = 8;

				counting = true;
				break;
			case 3:
				// Uses the raw sportInfo interval, not the defaulted interval field. Integer
				// division turns 30000 ms into 30 ticks, and 2500 into 2.
				targetCount = sportInfo.getInterval() / 1000;
				initialDelay = 1000;
				period = 1000;

				startTimer();
				break;

			}
			break;
		}
	}

	/**
	 * Calling stopTimer first ensures only one Timer runs. The first tick (0) arrives after
	 * initialDelay, then one tick each period. With a target of 30, tick 30 ends the session
	 * roughly 31 s after starting.
	 */
	private void startTimer() {
		stopTimer();

		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 0;
				msg.arg1 = tick++;
				handler.sendMessage(msg);
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, initialDelay, period);
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so fields are nulled and startTimer builds a
	 * new one.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.purge();
			timer.cancel();
		}
		timer = null;
		timerTask = null;
	}

	// 准备音乐
	public MediaPlayer createReadyGoPlayer() {
		// MediaPlayer.create returns a prepared player; stop() leaves it stopped, so callers must
		// call prepare() before start().
		MediaPlayer mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.readygo);
		mPlayer.stop();
		return mPlayer;
	}

	// 标准的间隔值
	private float interval;
	// 个人得分

	private int score;
	// 计算平均分
	private float average;
	// 平均分
	private int averageScore;
	private long startTime;
	private long endTime;

	/**
	 * measured is the valley-to-peak time in ms, and offset is its percent deviation from
	 * standard. With a standard of 2000, 2100 gives offset 5, score 100, and sound 5. 2400 gives
	 * offset 20, score (int)(110 - 20) = 90, and sound 3. 3000 gives offset 50 and the floor score
	 * 10.
	 */
	private int calcScore(float measured, float standard) {
		// 计算误差中的偏差（换成百分比）
		int score;
		float offset = Math.abs(measured - standard) / standard * 100;

		if (offset < 10) {
			score = 100;
			CommonUtils.playEffectSound(getSoundRes(5));
		} else if (offset < 20) {
			score = (int) (100 - (offset) + 10);
			CommonUtils.playEffectSound(getSoundRes(4));
		} else if (offset < 30) {
			score = (int) (100 - (offset) + 10);
			CommonUtils.playEffectSound(getSoundRes(3));
		} else if (offset < 40) {
			score = (int) (100 - (offset) + 10);
			CommonUtils.playEffectSound(getSoundRes(2));
		} else if (offset < 50) {
			score = (int) (100 - (offset) + 10);
			CommonUtils.playEffectSound(getSoundRes(1));
			if (score <= 0) {
				score = 10;
			}
		} else {
			score = 10;
			CommonUtils.playEffectSound(getSoundRes(1));
		}
		return score;
	}

	/**
	 * Stays false until the resume button handler sets it, so samples before the start are
	 * ignored.
	 */
	private boolean counting;
	private int count = 0;
	/**
	 * Compared with |x|+|y|+|z| in m/s²; at rest this sum is at least about 9.8 because of
	 * gravity, so only clearly stronger motion passes.
	 */
	private float threshold = 19f;// 极值
	private long lastTime = 0;
	private long minInterval = 1500;// 最小时间间隔
	/**
	 * Counts peaks above 41 seen since the last counted repetition or reset.
	 */
	private int peakCount = 0; // 峰值数
	private float prevValue = 0;
	private float currentValue = 0;
	/**
	 * 0 means waiting for a falling sample (valley); 1 means a valley time is recorded and a
	 * rising sample (peak) is awaited.
	 */
	private int phase = 0;
	/**
	 * Guards only the registration in onCreate; resume registers again without checking it.
	 */
	private boolean sensorRegistered = false;

	// 谷峰谷值判断
	public SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 获取event返回的数组
			float[] v = event.values;
			float x = v[0];
			float y = v[1];
			float z = v[2];

			// 三个轴加速度绝对值之和
			prevValue = currentValue;
			// For example, (3, -4, 12) sums to 19, which does not exceed the threshold.
			currentValue = Math.abs(x) + Math.abs(y) + Math.abs(z);
			// 超过极值时才进行谷峰判断
			if (currentValue > threshold && counting && count <= targetCount) {

				// 当前值比上一次值小，只能是谷值
				if (phase == 0 && currentValue < prevValue) {
					startTime = System.currentTimeMillis();
					phase = 1;
				}
				// 在谷值的情况下判断
				if (phase == 1 && currentValue > prevValue) {
					// 极大值
					// 设置时间
					endTime = System.currentTimeMillis();
					Log.i("time2 - time1",
							"" + (endTime - startTime) + " .." + currentValue);
					// Tracing the guard: the first peak above 41 is still timed. If that peak
					// comes too soon (1500 ms or less), phase stays 1, and a second peak above 41
					// resets phase and peakCount without counting anything.
					if (currentValue > 41) {
						peakCount++;
						if (peakCount > 1) {// 解决第二极值冲破极值问题
							phase = 0;
							peakCount = 0;
							return;
						}
					}
					// 时间间隔大于最小间隔且不超过4S才算成功一次
					if ((endTime - startTime) > 4000) {
						phase = 0;
					} else if ((endTime - startTime) > minInterval) {
						phase = 0;
						count++;
						peakCount = 0;
						if (CommonUtils.effectPlayer != null) {
							// The previous effect player is released before calcScore plays the
							// next rating sound.
							CommonUtils.effectPlayer.release();
						}
						
						score = calcScore((endTime - startTime), interval);
						// The sum lives in StartSportActivity statics, so scores accumulate across
						// screens for the whole session.
						StartSportActivity.sessionScoreSum = StartSportActivity.sessionScoreSum + score;

						// Divides by sessionScoreCount before it is incremented below.
						average = StartSportActivity.sessionScoreSum / StartSportActivity.sessionScoreCount;
						Log
								.i("measured_value",
										StartSportActivity.sessionScoreSum + "");
						Log.i("standard_value", average + "");
						averageScore = (int) average;
						StartSportActivity.sessionScoreCount++;

						countText.setText("完美度得分: " + score + "分");

						lastTime = System.currentTimeMillis();

						// Handing the count to the handler keeps the completion check and dialog
						// in one place, shared with the Timer path.
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = count;
						handler.sendMessage(msg);
					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * 播放背景音乐
	 */
	public static void playBgMusic() {
		// The background music loops; createBgPlayer returns a stopped player, so prepare() is
		// required before start().
		bgPlayer = createBgPlayer();

		try {
			bgPlayer.setLooping(true);
			bgPlayer.prepare();
			bgPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建背景音乐MediaPlayer
	 * 
	 * @return MediaPlayer对象
	 */
	public static MediaPlayer createBgPlayer() {
		MediaPlayer mPlayer = MediaPlayer.create(x.app(), R.raw.bg);
		mPlayer.stop();
		return mPlayer;
	}

	/**
	 * Not cancelable, so only the OK button dismisses it, and that closes the screen. Type 1 shows
	 * the rounded session average, while type 3 always shows 70.
	 */
	private void showResultDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("恭喜");
		// 1为传感器测量，3为定时训练
		if (sportType == 1) {
			builder.setMessage("您已完成训练,完美度为：" + Math.round(average));

		} else if (sportType == 3) {
			builder.setMessage("您已完成训练,完美度为：" + 70);
		}
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * 获取对应的音频资源ID
	 * @param type
	 *            音频类型
	 * @return 对应的音频ID
	 */
	private int getSoundRes(int type) {
		// calcScore only passes 1 to 5, so from the shown callers the default sound is never
		// chosen.
		switch (type) {
		case 1:
			return R.raw.one;
		case 2:
			return R.raw.two;
		case 3:
			return R.raw.three;
		case 4:
			return R.raw.four;
		case 5:
			return R.raw.five;
		default:
			return R.raw.good;
		}
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定退出训练吗?");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (readyGoPlayer != null) {
					readyGoPlayer.release();
				}
				if (CommonUtils.effectPlayer != null) {
					CommonUtils.effectPlayer.release();
				}
				finish();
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
	 * Players are stopped here, not released, and the saved count is cleared so reopening the
	 * exercise starts from zero.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The delayed start and any timer ticks still queued must not run on a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		sStatus = 1;
		if (bgPlayer != null) {
			bgPlayer.stop();
		}
		if (CommonUtils.effectPlayer != null) {
			CommonUtils.effectPlayer.stop();
		}
		if (readyGoPlayer != null) {
			readyGoPlayer.stop();
		}
		PreferenceUtils.putValue(x.app(), sportInfo.getName() + "testCount", 0
				+ "");
		// 取消监听类
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TestSport"); // 统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("TestSport");

		// Showing the resume button means that after returning the user must tap it, which
		// re-registers the sensor.
		resumeButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);

		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}

		if (bgPlayer != null) {
			if (bgPlayer.isPlaying()) {
				bgPlayer.pause();
			}
		}
		if (readyGoPlayer != null) {
			readyGoPlayer.stop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop always follows onPause, and this click runs the pause branch: for type 1 it saves
		// the count, otherwise it stops the Timer. It depends on findViews having run in onCreate.
		pauseButton.performClick();
	}
}
