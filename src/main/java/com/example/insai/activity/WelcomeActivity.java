/*
 * Runs the launch screen: it plays a scale-and-fade on the logo, asks the server for its time to
 * store a clock offset, and, when a network is available, checks for a newer version on a worker
 * thread. The worker posts to updateHandler on the main thread, which either shows a
 * non-cancelable update dialog or moves on. Accepting downloads the APK behind a progress dialog
 * and installs it only if its package name and signatures match this app. Declining, a failed
 * download or a rejected package all end in enterNextScreen, which seeds two default alarms on
 * first run and opens the guide or main screen after two seconds.
 */
package com.example.insai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.example.insai.R;
import com.example.insai.bean.AlarmInfo;
import com.example.insai.bean.ServerTimeJson;
import com.example.insai.bean.UpdateInfo;
import com.example.insai.download2.FileDownloadCallback;
import com.example.insai.dao.AlarmDBManager;
import com.example.insai.utils.AlarmSetClock;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.Md5Utils;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

public class WelcomeActivity extends Activity {

	private ImageView welcomeImage;
	private AlarmInfo alarm1;
	private AlarmInfo alarm2;
	private AlarmDBManager alarmDb;
	private int alarmId;
	private long startTime;

	/**
	 * Static, so it is shared by all instances; here it only carries delayed runnables.
	 */
	static Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		welcomeImage = (ImageView) findViewById(R.id.welcome_iv);
		// Start point for the elapsed-time logs in enterNextScreen.
		startTime = SystemClock.uptimeMillis();
		startAnimation();
		
		// The reply only updates the stored offset and does not hold back entering the next
		// screen.
		requestServerTime();
		
		alarmDb = new AlarmDBManager(this);
		// 满足条件时检查版本更新 否则直接进入下一个界面
		if(Md5Utils.isNetworkAvailable(this)){
			checkUpdate();
		}else{
			Log.i("noupdate", "没有检查更新");
			enterNextScreen();
		}
		
	}
	
	//检查更新版本接口
    private void checkUpdate() {
    	Log.i("update", "检查更新");
		// The request runs off the main thread; its result is handed over through the updateInfo
		// field, which updateHandler reads once the message arrives.
		new Thread() {
			public void run() {
				try {
					UpdateInfoService service = new UpdateInfoService(
							WelcomeActivity.this);
					updateInfo = service.getUpdateInfo();  // 检测新版本 请求服务器

					// The message carries nothing; the handler decides only from updateInfo, so
					// success and failure send the same message.
					updateHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed check goes on as if there were no update.
					updateHandler.sendEmptyMessage(0);
				}
			}
		}.start();
    }
    
    /**
     * 请求服务器时间
     */
    private void requestServerTime(){
    	// Sends an empty parameter map, with the device id passed to postSigned alongside it.
    	HttpHelper.postSigned("/gettime", new HashMap<String, Object>(), serverTimeCallback, CommonUtils.getDeviceId2());
    }
    
    private CommonCallback<String> serverTimeCallback = new CommonCallback<String>() {

		@Override
		public void onSuccess(String result) {
			parseServerTime(result);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {

		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {

		}
		
		/**
		 * 解析服务器传回来的时间
		 * @param result
		 */
		public void parseServerTime(String result){
			Gson gson = new Gson();
			ServerTimeJson json = gson.fromJson(result, ServerTimeJson.class);
			// Only code 200 is applied; any other code leaves the previously stored offset in
			// place.
			if(json.getCode() == 200){
				Date serverTime = json.getData().getTime();
				Date localTime = new Date(System.currentTimeMillis()); 
				// Offset in milliseconds, server minus device: a server reading 10,000 while the
				// device reads 7,500 stores 2,500, and a device that runs ahead gives a negative
				// value.
				long difference = serverTime.getTime() - localTime.getTime();
				// Written through the application context from x.app(), so the write does not use
				// this activity.
				PreferenceUtils.putValue(x.app(), "ServerTime", difference);
				Log.i("gettime", difference+"");
			}
			
		}
	};

    /**
     * 只打印回调状态的请求回调
     */
    private CommonCallback<CommonUtils> loggingCallback = new CommonCallback<CommonUtils>() {

		@Override
		public void onSuccess(CommonUtils result) {
			handleResult(result);
		}

		public void handleResult(CommonUtils result) {
			Log.i("callback", "成功");
		}

		@Override
		public void onFinished() {
			Log.i("callback", "结束");
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			Log.i("callback", "错误");
		}

		@Override
		public void onCancelled(CancelledException cex) {
			Log.i("callback", "取消");
		}
	};
	 
    /**
     * 服务器返回 判断版本是否有更新
     */
    @SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null updateInfo means the request failed or returned nothing, which is treated the
			// same as no update.
			if (updateInfo != null && hasNewVersion()) {  // 有新版本
				showUpdateDialog();  // 弹出对话框
			} else { // 无新版
				enterNextScreen();
			}
		}
	};
    
    	/**
    	 *  弹出版本更新对话框 确认后下载新版本
    	 */
		private void showUpdateDialog() {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_info); 
			builder.setTitle("版本更新");
			builder.setMessage("已检测到新版本,请升级APP至最新版本");
			// Not cancelable, so the user must pick one of the two buttons to leave the dialog.
			builder.setCancelable(false);
			builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String savePath = null;
					boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
							Environment.getExternalStorageState());
					// Saves to the external storage root when it is mounted, otherwise to the
					// app's private files directory.
					if (sdCardExist) {
						savePath = Environment.getExternalStorageDirectory() + "";
					} else {
						savePath = getFilesDir() + "";						
					}
					System.out.println(savePath);
					System.out.println(updateInfo.getUrl());
					// 进度对话框在downloadCallback回调里面显示
					HttpHelper.downloadTo(
							updateInfo.getUrl(), savePath,downloadCallback);	
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					//点击取消后 进入界面
					enterNextScreen();
				}
			});
			builder.create().show();
		}

		/**
		 * 版本升级信息
		 */
		private UpdateInfo updateInfo;

		/**
		 * 跟服务器上的版本进行比较 有不同即有新版本
		 * 
		 * @return
		 */
		private boolean hasNewVersion() {
			// Any difference in the version name string counts as new, so a server version lower
			// than the installed one also brings up the dialog.
			String serverVersion = updateInfo.getVersion();
			Log.i("update", serverVersion);
			String clientVersion = getVersionName();
			return !serverVersion.equals(clientVersion);
		}

	// 获取版本名称
	private String getVersionName() {
		PackageManager pm = getPackageManager();
		PackageInfo packInfo;
		// Stays null if the lookup fails, and a null never equals the server version.
		String version = null;
		try {
			packInfo = pm.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return version;
	}
	
	/**
     * 下载回调 显示进度 下载完成后进行安装
     */
    private ProgressDialog progressDialog;
    private int progress;
		private FileDownloadCallback downloadCallback = new FileDownloadCallback() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Multiplies before dividing, in long arithmetic, so the fraction is not cut to 0;
				// current 512 of total 2048 gives 25.
				progress = (int) (100 * current / total);
				// Depends on onStarted having already created progressDialog.
				progressDialog.setProgress(progress);
				System.out.println("正在下载");
			}

			@Override
			public void onStarted() {
				// A new dialog is built each time a download starts and kept in the field for
				// onLoading and onFileDownloaded.
				progressDialog = new ProgressDialog(WelcomeActivity.this);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setTitle("正在下载");
				progressDialog.setMessage("请稍候...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgress(0);
				progressDialog.show();
			}

			@Override
			public void onWaiting() {
				System.out.println("等待下载");
			}

			@Override
			public void onCancelled(CancelledException cex) {
				System.out.println("取消下载");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				System.out.println("错误下载");
				// A failed download lets the user continue into the app.
				enterNextScreen();

			}

			@Override
			public void onFinished() {
				System.out.println("结束下载");
			}

			@Override
			public void onFileDownloaded(File file) {
				progressDialog.cancel(); // 关闭进度对话框
				// 安装APK
				installApk(file);
			}
		};
		
		/**
		 * 安装APK
		 * @param file
		 */
		private void installApk(File file){
			// A file whose package name or signatures don't match is not installed, and the app
			// continues as usual.
			if (!isOwnUpdatePackage(file)) {
				enterNextScreen();
				return;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}

		/**
		 * 安装下载到外部存储根目录的APK
		 */
		void openDownloadedApk() {

			// Looks for the file in the external storage root under the last path segment of the
			// URL; a URL ending in /app.apk maps to app.apk there.
			String url = updateInfo.getUrl();
			File apkFile = new File(Environment
					.getExternalStorageDirectory(), url.substring(url
					.lastIndexOf("/") + 1));
			if (!isOwnUpdatePackage(apkFile)) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			intent.setDataAndType(
					Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}

		/**
		 * 检查APK的包名和签名是否与当前应用一致
		 */
		private boolean isOwnUpdatePackage(File file) {
			PackageManager pm = getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Rejects unreadable archives, archives without signatures and any other package name
			// before comparing signatures.
			if (archiveInfo == null || archiveInfo.signatures == null
					|| !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			try {
				PackageInfo installedInfo = pm.getPackageInfo(
						getPackageName(), PackageManager.GET_SIGNATURES);
				// Arrays.equals needs the same signatures in the same order.
				return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
		
    /**
     * 启动动画监听
     */

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			
			handler.postDelayed(new Runnable() {
        		
        		@Override
        		public void run() {
        		}
        	}, 1000);
		}
	};

	/**
	 * 动画过程
	 */
	private void startAnimation() {

		// true makes both parts share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);

		// Grows from zero to full size around the image's own center while fading in over the same
		// 500 ms.
		ScaleAnimation animationPartOne = new ScaleAnimation(0f, 1.0f,
				0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animationPartOne.setDuration(500);

		animationSet.addAnimation(animationPartOne);

		AlphaAnimation animationPartTwo = new AlphaAnimation(0,1.f);
		animationPartTwo.setDuration(500);
		animationSet.addAnimation(animationPartTwo);
		
		welcomeImage.setAnimation(animationSet);

		animationSet.setAnimationListener(animationListener);

	}
	
	/**
	 * 进入下一个界面 进行首次启动判断
	 */

	private void enterNextScreen() {

		// The flag defaults to true when absent, so a fresh install counts as the first run.
		boolean isFirstRun = PreferenceUtils.getBooleanWithDefault(this,
				"keyFirstRun", true);
		if (isFirstRun) {

			// 如果闹钟为空 设置两个默认闹钟
			List<AlarmInfo> alarmList = alarmDb.getAllAlarms();
			// Defaults are added only when the database holds no alarms, so existing alarms are
			// not doubled.
			if (alarmList == null || alarmList.size() == 0) {

				// Indexes 1 to 5 are on and 0 and 6 are off; both alarms share this one array.
				boolean[] days = new boolean[7];
				days[5] = true;
				days[1] = true;
				days[2] = true;
				days[3] = true;
				days[4] = true;
				days[6] = false;
				days[0] = false;

				alarm1 = new AlarmInfo();
				alarm2 = new AlarmInfo();

				alarm1.setEnable(true);
				alarm1.setHour(10);
				alarm1.setMinute(30);
				alarm1.setRepeating_days(days);
				// The row id returned by the insert is set on the alarm before it is scheduled.
				long _id = alarmDb.insertAlarm(alarm1);
				alarm1.setId(_id);
				alarmId = AlarmSetClock.setAlarm(this, alarm1);

				alarm2.setEnable(true);
				alarm2.setHour(15);
				alarm2.setMinute(30);
				alarm2.setRepeating_days(days);
				_id = alarmDb.insertAlarm(alarm2);
				alarm2.setId(_id);
				// alarmId keeps only the second alarm's value.
				alarmId = AlarmSetClock.setAlarm(this, alarm2);
			}
			Log.i("test1", "耗费时间:"+(SystemClock.uptimeMillis()-startTime));
			// A first run goes to GuideActivity after 2000 ms and later runs go to MainActivity;
			// finish() takes the splash off the back stack.
			handler.postDelayed(new Runnable() {
        		
        		@Override
        		public void run() {
        			Intent mainIntent;
        			mainIntent = new Intent(WelcomeActivity.this,
        					GuideActivity.class);
        			startActivity(mainIntent);
        			finish();
        		}
        	}, 2000);
		} else {
			Log.i("test1", "耗费时间:"+(SystemClock.uptimeMillis()-startTime));
			handler.postDelayed(new Runnable() {
        		
        		@Override
        		public void run() {
        			Intent mainIntent;
        			mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
        			startActivity(mainIntent);
        			finish();
        		}
        	}, 2000);
		}
	}

	/**
	 * Page timing for MobclickAgent starts here and ends in onPause, so each visit to the screen
	 * is bracketed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 友盟页面统计
		MobclickAgent.onPageStart("Welcome");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟页面统计
		MobclickAgent.onPageEnd("Welcome");
	}
}
