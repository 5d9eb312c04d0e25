/*
 * Plays the recorded exercises stored as SportRecord2 rows one after another. Each row's gif URL
 * names a local file under external storage. onCompletion advances currentIndex and loads the next
 * clip, and after the last clip it calls submitScore. submitScore builds a JSON payload with one
 * entry per record, gates it by hour of day and posts it via uploadIntegral, whose callback stores
 * time-slot state and routes to a coin-share or score-share screen. A failed request offers a
 * retry that re-sends the same payload.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.GetHCoinRequestJson;
import com.example.insai.bean.InsertUserInfo;
import com.example.insai.bean.InsertUserJson;
import com.example.insai.model.SportRecord2;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

public class VideoViewActivity extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {
	public VideoView videoView;
	public MediaController mediaController;
	public ProgressDialog progressDialog;

	private String token;
	
	private final String logTag = VideoViewActivity.class.getName();
	public int seekPosition = 0;
	private List<SportRecord2> videoList;
	private DbManager dbManager;
	/**
	 * Position in videoList. onCompletion increments it, and onStart replays whatever clip it
	 * currently points at.
	 */
	private int currentIndex = 0;
	private RelativeLayout rootLayout;
	private String insertJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		// 获取保存在本地的token
		token = PreferenceUtils.getString2(x.app(),"token");

		// 获取已经录制视频
		dbManager = ((XutilsApplication) x.app()).getDatabase();
		try {
			videoList =dbManager.findAll(SportRecord2.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 实例化进度条
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("视屏播放器");
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(false);

		// 需要一个控制器来控制视频：
		mediaController = new MediaController(this);
		videoView = (VideoView) this.findViewById(R.id.videoView);
		// 方式一定不要忘记设置你事先准备好的播放媒体控制器:
		videoView.setMediaController(mediaController);
		// 万一需要监听/处理一下视频播放完比事件呢:
		videoView.setOnCompletionListener(this);
		// 或者想在播放前做点啥:
		videoView.setOnPreparedListener(this);
		// 抑或是播放视频过程中出现了错误:
		videoView.setOnErrorListener(this);

	}

	/**
	 * Resolves the current record's file name, for example ".../clips/squat.mp4" gives
	 * "squat.mp4", and sets that path. The asynchronous prepare then lands in onPrepared or
	 * onError.
	 */
	private void playCurrentVideo() {
		Log.d(logTag, "load video");

		progressDialog.show();

		try {
			String gifName =videoList.get(currentIndex).getGif().substring(videoList.get(currentIndex).getGif().lastIndexOf("/") + 1);
			if (Environment.getExternalStorageDirectory()
					+ "/game9666/" + gifName != null) {
				File videoFile = new File(
						Environment.getExternalStorageDirectory()
								+ "/game9666/" + gifName);
				videoView.setVideoPath(videoFile.getAbsolutePath());

			}
		} catch (Exception ex) {
			Log.e(logTag, ex.getMessage());
		}
	}

	@Override
	protected void onStart() {
		Log.d(logTag, "onStart");
		super.onStart();
		playCurrentVideo();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(logTag, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	/* 通过onCompletion()来执行当播放完毕之后的动作 */
	public void onCompletion(MediaPlayer mediaPlayer) {
		Log.d(logTag, "Media onCompletion");
		// With three records, completions at index 0 and 1 advance to the next clip, and the
		// completion at index 2 submits the score.
		if (currentIndex == videoList.size()-1) {
			CommonUtils.showShortToast("运动完成");
			mediaPlayer.stop();
			PreferenceUtils.putValue(x.app(),
					"oneperfectscore", 80);
			submitScore();
		} else {
			CommonUtils.showShortToast("开始下一个动作");
			// The index is bumped before loading, so playCurrentVideo picks up the next record's
			// file.
			currentIndex++;
			playCurrentVideo();
		}
	}

	/**
	 * Loads the fixed file game9666/baotouyajing.mp4 instead of a database record, with the same
	 * dialog handling as playCurrentVideo.
	 */
	private void playDefaultVideo() {
		Log.d(logTag, "load video");

		progressDialog.show();

		try {
			File videoFile = new File(Environment.getExternalStorageDirectory()
					+ "/game9666/baotouyajing.mp4");
			videoView.setVideoPath(videoFile.getAbsolutePath());
		} catch (Exception ex) {
			Log.e(logTag, ex.getMessage());
		}
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		Log.d(logTag, "Media onPrepared");
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Same start-or-pause rule as TestVideoViewActivity: position 0 plays, any other position
		// seeks and pauses.
		arg0.seekTo(seekPosition);
		if (seekPosition == 0) {
			arg0.start();
		} else {
			arg0.pause();
		}
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		Log.d(logTag, "Media onError");
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		String errorString = "未知错误";
		switch (arg1) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			errorString = "媒体服务终止";
			break;
		}
		Toast.makeText(VideoViewActivity.this, errorString, Toast.LENGTH_LONG)
				.show();
		// Marks the error as handled so MediaPlayer does not also call onCompletion, which would
		// advance the index.
		return true;
	}
	
	/**
	 * With no token it goes straight to ShareScoreActivity, without resetting "currentPage".
	 * Otherwise it uploads only between 8:00 and 17:59.
	 */
	private void submitScore(){
		if (token == null || "".equals(token)) {
			Intent intent = new Intent(
					VideoViewActivity.this,
					ShareScoreActivity.class);
			startActivity(intent);
			finish();
		} else {
			List<InsertUserInfo> insertList = new ArrayList<InsertUserInfo>();
			// Builds one entry per recorded video with its mid and fixed perfect 80 and longtime
			// 4000; three records yield a three-entry list.
			for (SportRecord2 record : videoList) {
				InsertUserInfo info = new InsertUserInfo();
				info.setMid(record.getMid());
				info.setPerfect(80);
				info.setLongtime(4000);
				insertList.add(info);
			}
			// The payload's other fields are fixed: type 1, integral 32, id 15, perfect 80.
			InsertUserJson insertUserInfo = new InsertUserJson();
			insertUserInfo.setToken(token);
			insertUserInfo.setType(1);
			insertUserInfo.setIntegral(32);
			insertUserInfo.setList(insertList);
			insertUserInfo.setId(15);
			insertUserInfo.setPerfect(80);
			Gson gson = new Gson();
			insertJson = gson.toJson(insertUserInfo);
			PreferenceUtils.putValue(getApplicationContext(),
					"oneperfectscore", 80);
			// 单个完美度
			PreferenceUtils.putValue(x.app(),
					"fperfectscore", 80);
			int timeSlot = 0;
			// 实例化Calender类
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String javaDate = month+"/"+day;
			// 获取系统时间 --小时（24小时制）
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			
			// Bucketing by hour: 9:15 gives slot 1, 13:00 gives 2, and 22:00 gives 0, which shows
			// a toast and skips the upload.
			if(hour>=8&&hour<12){
				timeSlot = 1;
			}else if(hour>=12&&hour<18){
				timeSlot = 2;
			}else{
				timeSlot = 0;
			}
			if(timeSlot==0){
				PreferenceUtils.putValue(x.app(), "currentPage", 0);
				CommonUtils.showShortToast("不在时间段内");
				Intent intent = new Intent(VideoViewActivity.this, ShareScoreActivity.class);
				startActivity(intent);
				finish();
			}else{
				uploadIntegral();
			}
		}
	}
	
	/**
	 * The query map is empty and the body is the insertJson built by submitScore; a retry calls
	 * this again with that same string.
	 */
	private void uploadIntegral() {
		HashMap<String, Object> params = new HashMap<String, Object>();
        Callback.CommonCallback<String> callback = requestCallback();
        String deviceId2 = CommonUtils.getDeviceId2();
        HttpHelper.postJsonBody("/insertuserintegral", params, callback, deviceId2,insertJson);
    }
	
	private Callback.CommonCallback<String> requestCallback() {
		return new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				Log.i("jfstring", result);
				GetHCoinRequestJson json = gson.fromJson(result,
						GetHCoinRequestJson.class);
				int code = json.getCode();
				// Only code 200 updates the time-slot preferences; other codes just open
				// ShareScoreActivity.
				if (code == 200) {
					Log.i("RequestId", json.getRequestId());
					int hcoin = json.getData().getHcoin();
					int timeSlot = 0;
					// 实例化Calender类
					Calendar calendar = Calendar.getInstance();
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					// Month is zero-based, so 1 March is stored as "2/1".
					String javaDate = month + "/" + day;
					// 获取系统时间 --小时（24小时制）
					int hour = calendar.get(Calendar.HOUR_OF_DAY);

					// A morning success sets "total_jd" to 1. An afternoon success sets it to 1 if
					// it was 0, else to 2. Other hours reset it to 0.
					if (hour >= 8 && hour < 12) {
						PreferenceUtils.putValue(x.app(), "total_jd", 1);
						timeSlot = 1;
					} else if (hour >= 12 && hour < 18) {
						if (PreferenceUtils.getInt2(x.app(), "total_jd") == 0) {
							PreferenceUtils.putValue(x.app(), "total_jd",
									1);
							timeSlot = 2;

						} else {
							PreferenceUtils.putValue(x.app(), "total_jd", 2);
							timeSlot = 2;
						}
					} else {
						PreferenceUtils.putValue(x.app(),
								"total_jd", 0);
						timeSlot = 0;
					}
					PreferenceUtils.putValue(
							x.app(), "stopAppDate", javaDate);
					PreferenceUtils.putValue(
							x.app(), "stopAppSign", timeSlot);

					Log.i("insert", "insert");
					// A non-zero hcoin goes to the coin-share screen with the amount as a string;
					// zero goes to the score-share screen.
					if (hcoin != 0) {
						openShareCoin(hcoin + "");
					} else {
						Intent intent = new Intent(VideoViewActivity.this,
								ShareScoreActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					Intent intent = new Intent(VideoViewActivity.this,
							ShareScoreActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showRetryDialog();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		};
	}
	
	/**
	 * Sends the amount as the String extra "hCoin" and finishes so back does not return to the
	 * player.
	 */
	private void openShareCoin(String hCoin) {
		Intent intent = new Intent(getApplicationContext(),
				ShareCoinActivity.class);
		Log.i("hCoin", hCoin + "");
		intent.putExtra("hCoin", hCoin + "");
		startActivity(intent);
		finish();
	}
	
	/**
	 * Retry re-posts the same payload. Cancel only finishes this activity, leaving "currentPage"
	 * untouched and opening no other screen.
	 */
	private void showRetryDialog() {
		AlertDialog.Builder retryDialog = new AlertDialog.Builder(this);
		retryDialog.setTitle("提示");
		retryDialog.setMessage("积分未上传成功，需要重新上传吗？");
		retryDialog.setCancelable(false);
		retryDialog.setPositiveButton("重新上传",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						uploadIntegral();
					}
				});
		retryDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						VideoViewActivity.this.finish();
					}
				});
		retryDialog.create().show();
	}
}
