/*
 * Hosts the three bottom tabs and, on start, decides which saved progress to reset by comparing
 * the present day and time band with what exitApp stored at the last exit. onCreate first fires
 * the server-time request and builds the Home, Point and Me fragments in tab order. It then sets
 * the alarm and runs that comparison against preferences. Next it checks the stored token expiry,
 * which may open LoginActivity, and finally selects the first tab. A second back press within two
 * seconds records the exit data before the process exits.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.insai.R;
import com.example.insai.bean.ServerTimeJson;
import com.example.insai.fragment.HomeFragment;
import com.example.insai.fragment.MeFragment;
import com.example.insai.fragment.PointFragment;
import com.example.insai.userresult.UserInfo;
import com.example.insai.userresult.UserJsonInfo;
import com.example.insai.utils.AlarmSetClock;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends Activity{
	private RadioGroup bottomRadioGroup;
	private LinearLayout mainLayout;
	private UserInfo userInfo;
	private ImageView logoView;
	private String token;

	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private String lastSessionKey;
	private String lastSessionValue;
	private long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void exitApp() {
		// 判断2次点击事件时间  
		if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();    
			lastBackPressTime = System.currentTimeMillis();
		} else {
			// Second press within two seconds. Calendar.MONTH is zero-based, so the fifth day of
			// the third month is stored as "2/5", which is the same form onCreate builds for its
			// comparison.
			Calendar calendar=Calendar.getInstance();
			int stopAppMonth = calendar.get(Calendar.MONTH);
			int stopAppDay = calendar.get(Calendar.DATE);
			String stopAppDate=stopAppMonth+"/"+stopAppDay;
			int stopAppTime = calendar.get(Calendar.HOUR_OF_DAY);
			// Band 1 covers hours 8 to 11, band 2 covers hours 12 to 17, and every other hour
			// stays 0. For example, 14:30 gives 2 and 19:00 gives 0.
			int stopAppSign = 0;
			if (stopAppTime >= 8 && stopAppTime < 12) {
				stopAppSign=1;
			}else if (stopAppTime >= 12 && stopAppTime < 18) {		
				stopAppSign=2;
			}
			Log.i("date", stopAppDate);
			Log.i("sign", stopAppSign+"");
			PreferenceUtils.putValue(x.app(), "stopAppDate", stopAppDate);
			PreferenceUtils.putValue(x.app(), "stopAppSign", stopAppSign);
			//记下退出时间
			long timeNow=new Date(System.currentTimeMillis()).getTime();
			// The cast keeps only the low 32 bits of the millisecond count, so "endTime" holds
			// that narrowed value.
			int endTimeInt=(int) timeNow;
			PreferenceUtils.putValue(x.app(), "endTime", endTimeInt);
			this.finish();// 写在System.exit(0)后面不执行；
			System.exit(0); // 正常退出App  
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		requestServerTime();

		bottomRadioGroup = (RadioGroup) findViewById(R.id.main_bottom_rg);
		// The list order must match the order of the radio buttons in main_bottom_rg, because
		// tabCheckListener maps a button's child index straight into this list.
		fragments.add(new HomeFragment());
		fragments.add(new PointFragment());
		fragments.add(new MeFragment());
		MobclickAgent.openActivityDurationTrack(false);
		AlarmSetClock.setAlarm(this.getApplicationContext());
		//创建一个Calendar对象
		//获取当前系统时间
		Calendar calendar=Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		
		String currentDate=month+"/"+day;
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentSign = 0;
		if (hour >= 8 && hour < 12) {
			currentSign=1;
		}else if (hour >= 12 && hour < 18) {		
			currentSign=2;
		}

		// With no stored exit date, nothing is reset. On the same day and in the same band,
		// progress is kept. On the same day but in another band, the StartSportActivity session
		// score fields, "totalTime" and "currentPage" are reset. On another day, "totalTime",
		// "newcurrentPage" and "total_jd" are cleared. For example, an exit stored in band 1
		// followed by a start at 15:00 that day gives band 2 and takes the reset branch.
		Boolean isClean=false;
		String savedDate = PreferenceUtils.getString2(x.app(), "stopAppDate");
		int savedSign = PreferenceUtils.getInt2(x.app(), "stopAppSign");
		if (savedDate!=null) {
			if (savedDate.equals(currentDate)){
				//判断当前sign是否等于之前记录sign
				if (currentSign==savedSign ) {
					isClean=false;
					PreferenceUtils.putValue(x.app(), "isClean", isClean);
				}else{
					StartSportActivity.sessionScoreSum=0;
					StartSportActivity.sessionScoreCount=1;
					PreferenceUtils.putValue(x.app(), "totalTime","");
					PreferenceUtils.putValue(x.app(), "currentPage", 0);
					isClean=true;
					PreferenceUtils.putValue(x.app(), "isClean", isClean);
				}
			}else{
				//清除newcurrentPage记录
				PreferenceUtils.putValue(x.app(), "totalTime","");
				PreferenceUtils.putValue(x.app(), "newcurrentPage", 0);	
				isClean=true;
				PreferenceUtils.putValue(x.app(), "isClean", isClean);
				//清除累计进度值
				PreferenceUtils.putValue(x.app(), "total_jd", 0);
				
			}
		}
		
		
		// Runs after the reset logic. If the stored expiry is near, it clears the token and starts
		// LoginActivity on top of this activity.
		checkTokenExpiry();

		PreferenceUtils.putValue(this,"keyFirstRun", false);

		// The listener is attached before the first button is checked, so that the check can reach
		// tabCheckListener and show the first fragment.
		bottomRadioGroup.setOnCheckedChangeListener(tabCheckListener);
		((RadioButton)bottomRadioGroup.getChildAt(0)).setChecked(true);
		token = PreferenceUtils.getString2(MainActivity.this, "token");
	}
	private void requestServerTime() {
		String serverTimeUrl = "https://api.workout.example/api/gettime";
		RequestParams requestParams = new RequestParams(serverTimeUrl);
		x.http().post(requestParams, serverTimeCallback);
	}
	/**
	 * Stores server time minus device time, in milliseconds, under "ServerTime". The result is
	 * positive when the server is ahead; a server 3000 ms ahead stores 3000. Errors and non-200
	 * codes leave the old value in place.
	 */
	private Callback.CommonCallback<String> serverTimeCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			handleServerTime(result);
		}

		public void handleServerTime(String result) {
			Gson gson = new Gson();
			ServerTimeJson fromJson = gson.fromJson(result, ServerTimeJson.class);
			if (fromJson.getCode() == 200) {
				Date serverDate = fromJson.getData().getTime();
				Date deviceDate = new Date(System.currentTimeMillis());
				long servertime = serverDate.getTime() - deviceDate.getTime();
				PreferenceUtils.putValue(x.app(), "ServerTime", servertime);
				Log.i("gettime", servertime+"");
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	};
	/**
	 * On code 200 this saves the registration time, the token and "tokenOut", which is the string
	 * checkTokenExpiry later parses. Any other code clears the token. userInfo is read from the
	 * reply before the code is tested.
	 */
	private Callback.CommonCallback<String> userInfoCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			handleUserInfo(result);
		}

		public void handleUserInfo(String result) {
			Gson gson = new Gson();
			UserJsonInfo fromJson = gson.fromJson(result, UserJsonInfo.class);
			userInfo = fromJson.getUserInfo();
			if (fromJson.getCode() == 200) {
				String userToken = userInfo.getToken();
				String timeout = userInfo.getTimeout();
				String userId = userInfo.getId() + "";
				String registertime = userInfo.getRegistertime();
				PreferenceUtils.putValue(x.app(), "registertime", registertime);
				PreferenceUtils.putValue(x.app(), "tokenOut", timeout);
				PreferenceUtils.putValue(x.app(), "token", userToken);
			} else {
				PreferenceUtils.putValue(x.app(), "token", "");
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	};
	/**
	 * Expects the stored value to be at least 19 characters laid out as yyyy-MM-dd, one separator
	 * character, then HH:mm:ss. A shorter non-empty value makes substring throw, and the
	 * ParseException catch does not cover that.
	 */
	private void checkTokenExpiry() {
		String tokenOut = PreferenceUtils.getString2(x.app(), "tokenOut");
		if (tokenOut != null && !"".equals(tokenOut)) {
			// The character at index 10 sits between the date and the time. Every occurrence of it
			// becomes a space so the "yyyy-MM-dd HH:mm:ss" pattern matches; a 'T' there, for
			// example, becomes ' '.
			char separator = tokenOut.substring(0, 19).subSequence(10,11).charAt(0);
			String tokenOutCopy=tokenOut.replace(separator, ' ');
			Log.i("date1", tokenOutCopy);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date stopDate = new Date(System.currentTimeMillis());
				Log.i("date2", stopDate.getTime()+"");
				Date beforeDate=sdf.parse(tokenOutCopy);
				Log.i("date1", beforeDate.getTime()+"");
				// Counts whole days left, truncated toward zero. With 2 days and 23 hours left the
				// result is 2, so the token already counts as expired. A past expiry gives 0 or a
				// negative number, which also passes the <= 2 test.
				long days=(beforeDate.getTime() - stopDate.getTime()) / (1000*3600*24);
				Log.i("tokenOut", days+"");
				if (days<=2) {
					PreferenceUtils.putValue(x.app(), "token", "");
					Intent intent =new Intent(MainActivity.this,LoginActivity.class);
					startActivity(intent);
					CommonUtils.showShortToast("登录已过期，请重新登录");
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed(){
		// Writes "0" here, whereas onCreate's reset branches write an empty string. Finishing this
		// way records no exit date, band or time.
		PreferenceUtils.putValue(x.app(), "totalTime","0");
		finish();
	}

	private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked button's index among the group's children picks the fragment. The same
			// instances are reused on every switch, and replace swaps out whatever the container
			// holds.
			int tabIndex = group.indexOfChild(group.findViewById(checkedId));
			Fragment fragment = fragments.get(tabIndex);
			FragmentManager manager = getFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			ft.replace(R.id.main_fragment_container, fragment);
			ft.commit();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause; automatic activity duration tracking was switched off
		// in onCreate.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * A non-cancellable prompt: the positive button opens LoginActivity, and the negative one only
	 * closes the dialog.
	 */
	private void showLoginExpiredDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("请登陆");
		alertDialog.setMessage("登陆已过时，请重新登陆~");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("马上去登陆GO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(x.app(), LoginActivity.class);
				startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}

}
