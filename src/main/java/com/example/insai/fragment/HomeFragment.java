/*
 * Runs the app's home screen: it inflates its layout once, reads the login token and the exercise
 * records stored in the local database, and sends taps on its tiles to other screens. Several
 * tiles first ask for login through a dialog. Each resume re-reads the chosen exercise id and best
 * score from preferences. When a token is present, it also posts signed requests for the user's
 * points and latest notice, and their callbacks fill the counters and the notice red dot. Starting
 * an exercise picks a screen from the login state, the exercise id and whether every record's
 * media file exists on external storage. Sharing builds its text from either the best score or the
 * days since registration.
 */
package com.example.insai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.activity.AlarmListActivity;
import com.example.insai.activity.ExpActivity;
import com.example.insai.activity.GetSportListActivity;
import com.example.insai.activity.InfoActivity;
import com.example.insai.activity.LoginActivity;
import com.example.insai.activity.NewStartSportActivity;
import com.example.insai.activity.NoticeActivity;
import com.example.insai.activity.ProgrammeActivity;
import com.example.insai.activity.SportListActivity;
import com.example.insai.activity.TaskActivity;
import com.example.insai.activity.TeacheOneActivity;
import com.example.insai.activity.VideoViewActivity;
import com.example.insai.model.SportRecord2;
import com.example.insai.bean.ActivityInfo;
import com.example.insai.bean.ActivityJson;
import com.example.insai.bean.NoticeInfo;
import com.example.insai.bean.NoticeJsonInfo;
import com.example.insai.bean.RegisterRequestJson;
import com.example.insai.bean.ScoreInfo;
import com.example.insai.bean.ScoreJson;
import com.example.insai.bean.ScroeDetailInfo;
import com.example.insai.signdate.SignDateActivity;
import com.example.insai.utils.IntegralUtils;
import com.example.insai.utils.PreferenceUtils;
import com.example.insai.utils.StatusBarUtils;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Acts as the click listener for its own tiles, so one onClick switch on the view id handles every
 * tap. The fields below are shared between the lifecycle methods, the click handler and the
 * network callbacks.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout startSportLayout;
	private RelativeLayout redDotLayout;

	ImageView imageView;

	private LinearLayout payLayout;

	RelativeLayout clockLayout;// 闹钟控件

	RelativeLayout noticeLayout;

	private RelativeLayout shareLayout;
	private LinearLayout countLayout;
	private LinearLayout expLayout;

	private RelativeLayout taskLayout;

	private RelativeLayout activityLayout;

	private TextView countText;
	private RelativeLayout sportNameLayout;
	private RelativeLayout signRedLayout;
	private TextView sportNameText;
	private TextView integralText;

	private TextView timerHighText;

	private TextView timerLowText;

	private TextView perfectScoreText;
	private TextView signCountText;
	private TextView problemNumText;
	private TextView hintText;

	Gson gson = new Gson();
	ArrayList<String> stringList = new ArrayList<String>();

	/**
	 * Set on every onCreateView, so it refers to the most recently created fragment.
	 */
	public static HomeFragment instance;
	private String token;
	/**
	 * Stays null until the first successful points response; openExpActivity falls back to 0 while
	 * it is null.
	 */
	private ScoreInfo scoreInfo;
	private View rootView;
	/**
	 * Every SportRecord2 row, reloaded in onCreateView and onResume. It stays null if the first
	 * query throws, and the start-exercise branch treats null like an empty list.
	 */
	private List<SportRecord2> sportFiles;
	private Context context;
	private boolean isClean;
	/**
	 * Read from the "oneperfectscore" preference on each resume; a value of 80 or more switches
	 * shareScore to the score message.
	 */
	private int perfectScore;
	/**
	 * Written by computeDayCount and read by shareDayCount, so the two must be called in that
	 * order.
	 */
	private int dayCount;
	private static TextView titleView;
	/**
	 * Chooses both the label shown on resume and the route taken by the start button, where 15
	 * takes its own path.
	 */
	private int sportId;
	/**
	 * Sum of the year, the zero-based Calendar month and the day of month, the same formula
	 * handleSignDateResult stores under "signDate".
	 */
	private int signDateKey;
	/**
	 * Consecutive sign-in count from the last points response, passed to SignDateActivity as
	 * "innum"; it is 0 until a response arrives.
	 */
	private int inNum;
	/**
	 * Size of the points detail list; the problem counter shows 4 minus this, so one entry
	 * displays 3.
	 */
	private int resultCount;

	private DbManager dbManager;

	private ActivityInfo activityInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Assigned before the null check, so a fragment that reuses its view still updates the
		// static reference.
		instance = this;
		dbManager = ((XutilsApplication) x.app()).getDatabase();
		// The inflated view is kept across view recreation, so lookups, listeners, the first DB
		// query and the first-run check happen only on the first call.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_home, container,
					false);
			clockLayout = (RelativeLayout) rootView.findViewById(R.id.clock_rl);
			payLayout = (LinearLayout) rootView.findViewById(R.id.pay_rl);
			expLayout = (LinearLayout) rootView.findViewById(R.id.rl_exp);
			noticeLayout = (RelativeLayout) rootView
					.findViewById(R.id.rl_notice);
			taskLayout = (RelativeLayout) rootView.findViewById(R.id.rl_task);
			activityLayout = (RelativeLayout) rootView
					.findViewById(R.id.rl_huodong);
			redDotLayout = (RelativeLayout) rootView.findViewById(R.id.rl_red);
			countLayout = (LinearLayout) rootView.findViewById(R.id.rl_cishu);
			sportNameLayout = (RelativeLayout) rootView
					.findViewById(R.id.rl_sportName);

			signRedLayout = (RelativeLayout) rootView
					.findViewById(R.id.rl_sign_red);

			sportNameText = (TextView) rootView
					.findViewById(R.id.tv_sportName);
			signCountText = (TextView) rootView.findViewById(R.id.tv_lxqd);
			problemNumText = (TextView) rootView
					.findViewById(R.id.tv_problemNum);
			startSportLayout = (RelativeLayout) rootView
					.findViewById(R.id.bt_start_sport);
			shareLayout = (RelativeLayout) rootView.findViewById(R.id.ll_share);
			perfectScoreText = (TextView) rootView
					.findViewById(R.id.tv_perfectscore);
			integralText = (TextView) rootView.findViewById(R.id.tv_jinyanzhi);
			countText = (TextView) rootView.findViewById(R.id.tv_cishu);
			countLayout = (LinearLayout) rootView.findViewById(R.id.rl_cishu);

			countLayout.setOnClickListener(this);
			startSportLayout.setOnClickListener(this);
			clockLayout.setOnClickListener(this);
			noticeLayout.setOnClickListener(this);
			shareLayout.setOnClickListener(this);
			sportNameLayout.setOnClickListener(this);
			payLayout.setOnClickListener(this);
			taskLayout.setOnClickListener(this);
			activityLayout.setOnClickListener(this);
			countLayout.setOnClickListener(this);
			expLayout.setOnClickListener(this);

			// A null or empty token means the user is a guest; onClick and onResume test it the
			// same way.
			token = PreferenceUtils.getString2(getActivity(), "token");

			// On DbException the list keeps its previous value, which is null on the first call.
			try {
				sportFiles = dbManager.selector(SportRecord2.class).findAll();
			} catch (DbException e) {
				e.printStackTrace();
			}

			setStatusBarColor();

			// The flag defaults to true and is written false before the tutorial starts, so the
			// tutorial opens only once per install.
			boolean isFirstRun = PreferenceUtils.getBooleanWithDefault(
					x.app(), "teachFirstRun", true);
			if (isFirstRun) {
				PreferenceUtils.putValue(x.app(),
						"teachFirstRun", false);
				Intent intent = new Intent(getActivity(),
						TeacheOneActivity.class);
				startActivity(intent);
			}

			isClean = PreferenceUtils.getBoolean2(x.app(), "isClean");
		}

		return rootView;
	}

	/**
	 * Posts an empty parameter map to the points endpoint; integralCallback fills the counters. It
	 * is called from onResume when logged in and again after a successful sign-in reply.
	 */
	private void loadIntegral() {// 请求积分

		Map<String, Object> params = new HashMap<String, Object>();

		HttpHelper
		.postSigned(
				"/getuserintegral",
				params, integralCallback, CommonUtils.getDeviceId2());
	}

	/**
	 * Runs on every return to the screen. It refreshes the label, the best score, the remote
	 * counters and the record list, so changes made in other screens show up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Main"); // 统计页面

		// Only warns; the requests below are still sent, and their failures are dropped by the
		// empty onError handlers.
		if (!CommonUtils.isNetworkAvailable()) {

			CommonUtils.showShortToast("当前没有网络,请检查网络设置");
		}

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		signDateKey = year + month + day;
		PreferenceUtils.getInt2(x.app(), "signDate");

		sportId = PreferenceUtils.getInt2(x.app(), "sportId");

		// Ids 0 and 9 show the same label; any id not listed leaves whatever text the view already
		// had.
		switch (sportId) {
		case 0:
			sportNameText.setText("基础版工间操");
			break;
		case 10:
			sportNameText.setText("强化版工间操");
			break;
		case 11:
			sportNameText.setText("颈部版工间操");
			break;
		case 12:
			sportNameText.setText("肩部版工间操");
			break;
		case 13:
			sportNameText.setText("躯干版工间操");
			break;
		case 9:
			sportNameText.setText("基础版工间操");
			break;
		case 15:
			sportNameText.setText("陈明办公室六步操");
			break;

		}

		// Re-read so that a login finished in another screen takes effect when the user returns.
		token = PreferenceUtils.getString2(getActivity(), "token");

		perfectScore = PreferenceUtils.getInt2(x.app(), "oneperfectscore");
		perfectScoreText.setText("" + perfectScore);
		Log.i("token2", "" + token);
		// Guests send neither request, so their counters and red dot keep whatever they last
		// showed.
		if (token != null && !token.equals("")) {

			loadIntegral();

			// 获取通知信息
			Map<String, Object> params2 = new HashMap<String, Object>();
			// One item from page 1 returns only the newest notice, which is why handleNoticeResult
			// looks only at index 0.
			params2.put("pagecurrent", "1");
			params2.put("pagesize", "1");
			params2.put("type", "1");
			HttpHelper.postSigned("/getnoticelist", params2, noticeCallback,
					CommonUtils.getDeviceId2());

			
		}
		// Reloaded so that records added elsewhere are seen by the next tap on the start button.
		try {
			sportFiles = dbManager.selector(SportRecord2.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Main");
	}

	private void setStatusBarColor() {

		StatusBarUtils.setStatusBarColor(getActivity(),
				getResources().getColor(R.color.header_bg));
	}

	

	/**
	 * Kept for starting screens from the click handler and the callbacks, which run after
	 * attachment.
	 */
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		context = activity;// 初始化Context引用
	}

	/**
	 * Cancel, error and finish do nothing, so a failed request leaves the counters as they were.
	 */
	private Callback.CommonCallback<String> integralCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {

		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(String result) {

			handleScoreResult(result);

		}

		public void handleScoreResult(String result) {

			// Only code 200 updates the views. Codes 5000 and 5001 show the server message, and
			// any other code is ignored.
			ScoreJson scoreJson = new Gson().fromJson(result, ScoreJson.class);

			Log.i("scoreResult", result);

			if (scoreJson.getCode() == 200) {

				scoreInfo = scoreJson.getData();

				inNum = scoreInfo.getInnum();

				resultCount = scoreJson.getData().getResult().size();

				integralText.setText(scoreInfo.getIntegraltotal() + "");

				countText.setText(scoreInfo.getNum() + "");
				signCountText.setText(scoreInfo.getInnum() + "");
				// With 4 expected entries and 1 returned, the counter shows 3.
				problemNumText.setText((4 - resultCount) + "");

				List<ScroeDetailInfo> scoreDetailResult = scoreJson.getData()
						.getResult();

				// Any entry of type 2 hides the sign-in red dot; this callback only hides it and
				// never shows it again.
				for (int i = 0; i < scoreDetailResult.size(); i++) {

					if (scoreDetailResult.get(i).getType() == 2) {

						signRedLayout.setVisibility(View.GONE);
					}
				}

			} else if (scoreJson.getCode() == 5000
					|| scoreJson.getCode() == 5001) {

				CommonUtils.showShortToast(scoreJson.getMessage());
			}
		}
	};

	/**
	 * Most branches disable the tapped tile and post a Runnable that re-enables it 1000 ms later,
	 * so a double tap cannot open two screens. The Handler is created on the main thread and runs
	 * the Runnable there.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_start_sport:

			startSportLayout.setEnabled(false);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					startSportLayout.setEnabled(true);
				}
			}, 1000);

			token = PreferenceUtils.getString2(getActivity(), "token");

			Log.i("token", "" + token);
			// A logged-in user needs the records and all their media files before playing;
			// otherwise the user is sent to a list or programme screen to get them.
			if (token != null && !"".equals(token)) {// 判断如果是登陆的情况下

				// For id 15, no records opens SportListActivity with id 9, records with a missing
				// file open ProgrammeActivity, and a complete set opens VideoViewActivity.
				if (sportId == 15) {

					if (sportFiles == null || sportFiles.size() == 0) {// 判断文件是否存在多媒体文件

						Intent intent = new Intent(getActivity(),
								SportListActivity.class);

						intent.putExtra("id", 9);
						context.startActivity(intent);

					} else {

						if (!isSportFilesReady()) {// 判断文件是否下载完成

							Intent intent = new Intent(getActivity(),
									ProgrammeActivity.class);

							context.startActivity(intent);

						} else {

							startActivity(new Intent(getActivity(),
									VideoViewActivity.class));

						}
					}

				} else {

					// For other ids, both a missing record list and a missing file lead to
					// ProgrammeActivity; a complete set starts NewStartSportActivity with request
					// code 0.
					if (sportFiles == null || sportFiles.size() == 0) {// 判断文件是否存在多媒体文件

						Intent intent = new Intent(getActivity(),
								ProgrammeActivity.class);

						context.startActivity(intent);

					} else {

						if (!isSportFilesReady()) {// 判断文件是否下载完成

							Intent intent = new Intent(getActivity(),
									ProgrammeActivity.class);

							context.startActivity(intent);

						} else {

							startActivityForResult(new Intent(getActivity(),
									NewStartSportActivity.class), 0);
							isClean = false;
						}
					}
				}

			} else {// 判断如果是游客的情况下

				// Guests skip the file-existence check: any non-empty record list goes straight to
				// the exercise screen.
				if (sportFiles == null || sportFiles.size() == 0) {// 判断文件是否存在多媒体文件

					Intent intent = new Intent(getActivity(),
							SportListActivity.class);

					intent.putExtra("id", 9);
					context.startActivity(intent);

				} else {

					startActivityForResult(new Intent(getActivity(),
							NewStartSportActivity.class), 0);
					isClean = false;
				}

			}

			break;

		case R.id.clock_rl:

			clockLayout.setEnabled(false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					clockLayout.setEnabled(true);
				}
			}, 1000);

			// The intent variable is declared in this case; later cases assign it again because
			// all cases of a switch share one scope.
			Intent intent = new Intent(context, AlarmListActivity.class);
			context.startActivity(intent);
			break;

		case R.id.rl_notice:

			noticeLayout.setEnabled(false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					noticeLayout.setEnabled(true);
				}
			}, 1000);

			if (token != null && !"".equals(token)) {

				intent = new Intent(getActivity(), NoticeActivity.class);
				context.startActivity(intent);

			} else {

				showLoginDialog();
			}
			break;

		case R.id.ll_share:

			// Logged-in users share their day count and get the 1000 ms double-tap guard. Guests
			// share their best score with no guard.
			if (token != null && !token.equals("")) {

				shareLayout.setEnabled(false);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						shareLayout.setEnabled(true);
					}
				}, 1000);
				// Must run first, because shareDayCount reads dayCount when it builds its text.
				computeDayCount();
				shareDayCount();

			} else {
				shareScore();
			}

			break;
		case R.id.rl_cishu:

			countLayout.setEnabled(false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					countLayout.setEnabled(true);
				}
			}, 1000);

			if (token != null && !"".equals(token)) {

				intent = new Intent(context, GetSportListActivity.class);
				context.startActivity(intent);

			} else {

				showLoginDialog();
			}

			break;
		case R.id.rl_exp:

			expLayout.setEnabled(false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					expLayout.setEnabled(true);
				}
			}, 1000);

			if (token != null && !"".equals(token)) {

				openExpActivity();

			} else {

				showLoginDialog();
			}

			break;
		case R.id.rl_huodong:

			activityLayout.setEnabled(false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					activityLayout.setEnabled(true);
				}
			}, 1000);

			if (token != null && !"".equals(token)) {

				// The reply is handled by activityCallback, which decides between opening
				// InfoActivity and showing a toast.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("aid", "0");
				HttpHelper.postSigned(
						"/getuseractivity",
						params, activityCallback, CommonUtils.getDeviceId2());

			} else {

				showLoginDialog();
			}

			break;
		case R.id.rl_task:

			taskLayout.setEnabled(false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					taskLayout.setEnabled(true);
				}
			}, 1000);

			if (token != null && !"".equals(token)) {

				intent = new Intent(context, TaskActivity.class);
				context.startActivity(intent);

			} else {

				showLoginDialog();
			}
			break;
		case R.id.pay_rl:

			payLayout.setEnabled(false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					payLayout.setEnabled(true);
				}
			}, 1000);

			if (token != null && !"".equals(token)) {

				intent = new Intent(context,
						SignDateActivity.class);
				// Passes the count from the last points response, or 0 if none has arrived yet.
				intent.putExtra("innum", inNum);
				context.startActivity(intent);

			} else {

				showLoginDialog();
			}
			break;

		case R.id.rl_sportName:
			sportNameLayout.setEnabled(false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					sportNameLayout.setEnabled(true);
				}
			}, 1000);

			intent = new Intent(context, ProgrammeActivity.class);
			context.startActivity(intent);
			break;

		}
	}

	/**
	 * Counts whole days from the stored registration time to today. It needs "registertime" to
	 * start with ten characters in yyyy-MM-dd form: they are cut, stripped of dashes and parsed as
	 * yyyyMMdd. A shorter value makes substring throw. A failed parse leaves its Date null, which
	 * GregorianCalendar.setTime does not accept.
	 */
	private void computeDayCount() {

		// Formatting and reparsing puts both dates at local midnight, so their difference is a
		// whole number of days except across a daylight-saving change.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

		String registerDate = PreferenceUtils.getString2(
				x.app(), "registertime");
		registerDate = registerDate.substring(0, 10);

		registerDate = registerDate.replace("-", "");

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date beginDate = null;
		try {
			beginDate = formatter.parse(registerDate);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		Date endDate = null;
		try {
			endDate = formatter.parse(today);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		GregorianCalendar beginGC = new GregorianCalendar();
		GregorianCalendar endGC = new GregorianCalendar();
		beginGC.setTime(beginDate);
		endGC.setTime(endDate);

		long diff = endGC.getTimeInMillis() - beginGC.getTimeInMillis();
		// Rounded to whole days, so a span that gains or loses an hour to daylight saving still
		// counts its days. For example, 255600000 ms / 86400000 gives 3.
		long days = Math.round(diff / (24.0 * 60 * 60 * 1000));
		dayCount = (int) days;

		Log.i("dayCount", dayCount + "");

	}

	/**
	 * Only a code 200 reply changes the red dot; other codes and failures leave it as it was.
	 */
	private Callback.CommonCallback<String> noticeCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {

		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(String result) {

			handleNoticeResult(result);
		}

		public void handleNoticeResult(String result) {

			NoticeJsonInfo noticeJsonInfo = new Gson().fromJson(result,
					NoticeJsonInfo.class);

			if (noticeJsonInfo.getCode() == 200) {

				// islook 0 on the first notice shows the red dot, and any other value hides it. An
				// empty list has nothing to show, so it hides the dot too.
				List<NoticeInfo> noticeList = noticeJsonInfo.getNoticeDataInfo().getResult();
				int isLook = noticeList.isEmpty() ? 1 : noticeList.get(0).getIslook();

				if (isLook == 0) {

					redDotLayout.setVisibility(View.VISIBLE);

				} else {
					redDotLayout.setVisibility(View.GONE);
				}

			} else {

				noticeJsonInfo.getCode();
			}
		};
	};

	int counter = 0;

	/**
	 * Only passes the result to the superclass; nothing here reacts to request code 0 from the
	 * exercise screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Maps each record's gif URL to its last path segment under the game9666 folder on external
	 * storage. It returns false at the first missing file and true only when all exist. A URL
	 * without a slash uses the whole string, since lastIndexOf gives -1 and adding 1 starts at 0.
	 * The list must be non-null, which every caller checks first, and an empty list yields true.
	 */
	private boolean isSportFilesReady() {

		boolean isSportFilesReady = false;
		for (int i = 0; i < sportFiles.size(); i++) {

			String fileUrl = sportFiles.get(i).getGif();
			String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
			String filePath = Environment.getExternalStorageDirectory()
					+ "/game9666/" + fileName;
			File file = new File(filePath);
			if (!file.exists()) {

				return isSportFilesReady;
			}
		}

		isSportFilesReady = true;

		return isSportFilesReady;
	}

	private void updateTimer() {

		int startTime = PreferenceUtils.getInt2(x.app(), "endTime");
		Log.i("endTime", startTime + "");
		Date date = new Date(System.currentTimeMillis());
		// The millisecond time is narrowed to int to match the stored int "endTime" it is
		// subtracted from.
		int endTime = (int) date.getTime();
		Log.i("endTime", endTime + "");
		int counter = endTime - startTime;

		// elapsed minutes, split into groups of three digits
		int diffLow = (counter / 60000) + 1;

		// For 1234567 minutes, low is 567, middle is 234 and high is 1; only low and middle are
		// displayed, each padded to three digits.
		int low = diffLow % 1000;
		int middle = (diffLow / 1000) % 1000;
		int high = diffLow % 1000000000 / 1000000;

		DecimalFormat format = new DecimalFormat("000");

		String lowStr = format.format(low);
		String middleStr = format.format(middle);
		format.format(high);

		// Shows zeros when no start time is stored or the difference is negative.
		if (startTime == 0 || counter < 0) {

			timerLowText.setText("000");
			timerHighText.setText("000");
		} else {

			timerLowText.setText(lowStr);
			timerHighText.setText(middleStr);
		}
	}

	/**
	 * The dialog cannot be dismissed by back or by touching outside, so the user must pick a
	 * button. The positive button opens LoginActivity, and the negative one only closes the
	 * dialog.
	 */
	private void showLoginDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(
				getActivity());
		dialog.setTitle("请登陆");
		dialog.setMessage("登录才可使用本功能哦~");
		dialog.setCancelable(false);
		dialog.setPositiveButton("马上去登陆GO",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(getActivity(),
								LoginActivity.class);

						getActivity().startActivity(intent);
					}
				});
		dialog.setNegativeButton("再逛逛",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.create().show();
	}

	/**
	 * Failures and cancellation are ignored, so a tap that gets no reply does nothing visible.
	 */
	private Callback.CommonCallback<String> activityCallback = new Callback.CommonCallback<String>() {// 进入活动

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {

		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(String result) {

			handleActivityResult(result);
		}

		public void handleActivityResult(String result) {

			ActivityJson activityJson = new Gson().fromJson(result,
					ActivityJson.class);

			// Stored before the code check, so a failed reply can also overwrite the previous
			// value.
			activityInfo = activityJson.getData();

			if (activityJson.getCode() == 200) {

				// A 200 reply with null data means the user has no activity, which is shown as a
				// toast instead of opening the screen.
				if (activityInfo != null) {// 判断用户是否有活动

					Intent intent = new Intent(context, InfoActivity.class);
					intent.putExtra("activityAid", 0);
					context.startActivity(intent);

				} else {

					CommonUtils.showShortToast("您当前没有参加的活动");
				}
			} else {

				CommonUtils.showShortToast(activityJson.getMessage());
			}
		}

	};

	/**
	 * Passes the total points as "exp", or 0 before any points response has filled scoreInfo.
	 */
	private void openExpActivity() {

		if (scoreInfo == null) {

			Intent intent = new Intent(getActivity(), ExpActivity.class);
			intent.putExtra("exp", 0);
			startActivity(intent);

		} else {

			Intent intent = new Intent(getActivity(), ExpActivity.class);
			intent.putExtra("exp", scoreInfo.getIntegraltotal());
			startActivity(intent);

		}
	}

	/**
	 * Codes 200 and 1013 both count as signed: today's key is stored under "signDate" and the
	 * points are reloaded so the counters change. Any other code shows the server message.
	 */
	private Callback.CommonCallback<String> signDateCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {

		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(String result) {

			handleSignDateResult(result);

		}

		public void handleSignDateResult(String result) {

			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Uses the same year + month + day sum as onResume, so the two keys match on the same
			// day.
			int signGiftDate = year + month + day;

			RegisterRequestJson registerRequestJson = new Gson().fromJson(
					result, RegisterRequestJson.class);

			Log.i("loginresult", result);

			if (registerRequestJson.getCode() == 200
					|| registerRequestJson.getCode() == 1013) {

				PreferenceUtils.putValue(x.app(),
						"signDate", signGiftDate);
				loadIntegral();

			} else {

				CommonUtils.showShortToast(registerRequestJson.getMessage());
			}

		};
	};

	/**
	 * Opens the share panel with the best score, for example "85" in the message when perfectScore
	 * is 85, or a generic line below 80. The callback then overrides text, title and image per
	 * platform before sending.
	 */
	private void shareScore() {

		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle("8H工间操");
		oks.setImageUrl("http://share.example/icon.png");
		oks.setTitleUrl("http://share.example/down.html");

		if (perfectScore >= 80) {

			oks.setText("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
			oks.setComment("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");

		} else {

			oks.setText("拿着手机玩的体感工间操，有点意思~");
			oks.setComment("拿着手机玩的体感工间操，有点意思~");

		}
		oks.setUrl("http://share.example/down.html");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://share.example/down.html");

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				// Platforms are matched by name; any platform not listed keeps the defaults set on
				// oks above.
				if ("Wechat".equals(platform.getName())) {
					// Each listed platform gets share type 4. The three Wechat targets also get
					// the bundled share80 image as raw data, while SinaWeibo gets text and title
					// only.
					paramsToShare.setShareType(4);
					if (perfectScore >= 80) {
						paramsToShare.setText("我做体感工间操得了" + perfectScore
								+ "分，你也来试试吧~");
					} else {
						paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");

					}
					paramsToShare.setTitle("8H工间操");
					paramsToShare
							.setImageData(BitmapFactory.decodeResource(
									getResources(), R.drawable.share80));

				}

				// Moments uses the message as its title as well as its text.
				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					if (perfectScore >= 80) {

						paramsToShare.setTitle("我做体感工间操得了" + perfectScore
								+ "分，你也来试试吧~");
						paramsToShare.setText("我做体感工间操得了" + perfectScore
								+ "分，你也来试试吧~");
					} else {

						paramsToShare.setTitle("拿着手机玩的体感工间操，有点意思~");
						paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");
					}
					paramsToShare
							.setImageData(BitmapFactory.decodeResource(
									getResources(), R.drawable.share80));
				}
				if ("WechatFavorite".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					if (perfectScore >= 80) {
						paramsToShare.setText("我做体感工间操得了" + perfectScore
								+ "分，你也来试试吧~");
					} else {
						paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");

					}
					paramsToShare
							.setImageData(BitmapFactory.decodeResource(
									getResources(), R.drawable.share80));
					paramsToShare.setTitle("拿着手机玩的体感工间操，有点意思~");
				}

				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					if (perfectScore >= 80) {
						paramsToShare.setText("我做体感工间操得了" + perfectScore
								+ "分，你也来试试吧~");
					} else {
						paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");

					}
					paramsToShare.setTitle("8H工间操");

				}
			}
		});

		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 * Shares the number of days since registration, so computeDayCount must run first to set
	 * dayCount. The per-platform overrides follow the same pattern as shareScore.
	 */
	private void shareDayCount() {

		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle("8H工间操");
		oks.setImageUrl("http://share.example/icon.png");
		oks.setTitleUrl("http://share.example/down.html");

		oks.setText("我已经做了" + dayCount + "天的体感工间操，大家一起来试试吧~");
		oks.setComment("我已经做了" + dayCount + "天的体感工间操，大家一起来试试吧~");

		oks.setUrl("http://share.example/down.html");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://share.example/down.html");

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					paramsToShare.setText("我已经做了" + dayCount
							+ "天的体感工间操，大家一起来试试吧~");
					paramsToShare.setTitle("8H工间操");
					paramsToShare
							.setImageData(BitmapFactory.decodeResource(
									getResources(), R.drawable.share80));

				}

				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					paramsToShare.setText("我已经做了" + dayCount
							+ "天的体感工间操，大家一起来试试吧~");
					paramsToShare
							.setImageData(BitmapFactory.decodeResource(
									getResources(), R.drawable.share80));
					paramsToShare.setTitle("我已经做了" + dayCount
							+ "天的体感工间操，大家一起来试试吧~");
				}
				if ("WechatFavorite".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					paramsToShare.setText("我已经做了" + dayCount
							+ "天的体感工间操，大家一起来试试吧~");
					paramsToShare.setComment("我已经做了" + dayCount
							+ "天的体感工间操，大家一起来试试吧~");
					paramsToShare
							.setImageData(BitmapFactory.decodeResource(
									getResources(), R.drawable.share80));
					paramsToShare.setTitle("8H工间操");
				}

				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					paramsToShare.setText("我已经做了" + dayCount
							+ "天的体感工间操，大家一起来试试吧~");
					paramsToShare.setTitle("8H工间操");
				}
			}
		});

		oks.show(getActivity());

		// Points are recorded as soon as the panel opens, not when a share completes, because no
		// completion callback is set on oks.
		if (token != null && !token.equals("")) {

			IntegralUtils.insertIntegral(token, 10, 4, 0, 0);
		}
	}
}
