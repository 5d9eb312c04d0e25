/*
 * Runs an exercise session as swipeable pages, one StartSportFragment for each SportRecord2 row
 * read from the local xUtils database. onCreate turns the rows into fragments before it builds the
 * pager, then jumps to the page index saved under "newcurrentPage". Selecting a page stops the
 * current effect sound and the fragment's ready player, then one second later plays the voice clip
 * that matches StartSportFragment.sportName. Pressing back resets each sport's saved counters in
 * preferences and stops both players, and onDestroy clears each sport's shake count. The class
 * shares state with StartSportFragment through that fragment's static fields.
 */
package com.example.insai.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.WindowManager;

import com.example.insai.CustomViewPager;
import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.model.SportRecord2;
import com.example.insai.fragment.StartSportFragment;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class StartSportActivity extends FragmentActivity {

	public static int sessionScoreCount = 1;
	public static int sessionScoreSum = 0;

	private ArrayList<StartSportFragment> fragments = new ArrayList<StartSportFragment>();
	public CustomViewPager viewPager;
	private int pageIndex;

	private DbManager dbManager;
	// 数据库加载的运动资料
	private List<SportRecord2> sportInfos = null;
	public static int musicPaused = 0;
	public static Boolean isRunning = true;
	private Handler handler = new Handler();
	/**
	 * Static reference to the most recently created instance, assigned in onCreate and not cleared
	 * anywhere in this class.
	 */
	public static StartSportActivity instance;
	private boolean isLoaded = false;
	private NewImActivityAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The database handle must be set before loadSportInfos runs, and the fragment list must
		// be filled before initViewPager, because the adapter reads its page count from that same
		// list.
		dbManager = ((XutilsApplication) x.app()).getDatabase();
		setContentView(R.layout.activity_sprot_details);
		loadSportInfos();
		initViewPager();
		// Keeps the display from dimming or sleeping while this window is visible during the
		// exercise.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		MobclickAgent.onEvent(getApplicationContext(), "yundong");
		
	}

	/**
	 * 加载本地数据库运动资料
	 */
	private void loadSportInfos() {
		try {
			// If findAll yields null, or a DbException is caught, the fragment list stays empty
			// and the pager shows no pages.
			sportInfos = dbManager.selector(SportRecord2.class).findAll();
			if (sportInfos != null) {
				for (int i = 0; i < sportInfos.size(); i++) {
					SportRecord2 sportInfo = sportInfos.get(i);
					StartSportFragment startSportFragment = new StartSportFragment();
					Bundle bundle = new Bundle();
					// The page label is one-based over the total, so the record at i = 1 of 5 gets
					// "2/5".
					bundle.putString("currentPage",
							((i + 1) + "/" + sportInfos.size()));
					bundle.putSerializable("sportDbInfo", sportInfo);
					startSportFragment.setArguments(bundle);
					fragments.add(startSportFragment);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void initViewPager() {
		viewPager = (CustomViewPager) findViewById(R.id.vp_sport_details);
		pagerAdapter = new NewImActivityAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		// The later call with fragments.size() replaces this limit, so every page stays created
		// while off screen.
		viewPager.setOffscreenPageLimit(1);
		// Jumps without animation to the index stored under "newcurrentPage"; this class reads
		// that key but never writes it.
		int currentIndex = PreferenceUtils.getInt2(x.app(), "newcurrentPage");
		Log.i("newcurrentPage2", currentIndex+"");
		viewPager.setCurrentItem(currentIndex, false);
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int index) {
				// On every page change the fragment's static lastState is reset and the previous
				// clip is silenced before a new clip is scheduled.
				StartSportFragment.lastState = 1;
				CommonUtils.stopEffectSound();
				// Once "HAVE_RUN_FIRST" is "1", every selection plays a clip; before that, landing
				// on page 0 only sets the flag and plays nothing, while any other page still plays
				// its clip.
				if ("1".equals(PreferenceUtils.getString2(
						getApplicationContext(), "HAVE_RUN_FIRST"))) {
					// The Runnable reads StartSportFragment.sportName when it runs, one second
					// after selection, so it voices whatever name is stored at that moment rather
					// than at selection time.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							playSoundByName(StartSportFragment.sportName);
						}
					}, 1000);

					if (StartSportFragment.readyPlayer != null) {
						StartSportFragment.readyPlayer.stop();
					}
				} else {
					if (index == 0) {
						PreferenceUtils.putValue(x.app(), "HAVE_RUN_FIRST",
								"1");
						if (StartSportFragment.readyPlayer != null) {
							StartSportFragment.readyPlayer.stop();
						}
					} else {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								playSoundByName(StartSportFragment.sportName);
							}
						}, 1000);

						if (StartSportFragment.readyPlayer != null) {
							StartSportFragment.readyPlayer.stop();
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Maps each known exercise name to its own raw voice clip; a name that matches none of the
	 * branches plays nothing.
	 */
	private void playSoundByName(String sportName) {
		if (sportName.equals("L字伸展")) {
			CommonUtils.playEffectSound(R.raw.shenzhan);
		} else if (sportName.equals("后踢腿")) {
			CommonUtils.playEffectSound(R.raw.titui);
		} else if (sportName.equals("颈项争力")) {
			CommonUtils.playEffectSound(R.raw.jingxiang);
		} else if (sportName.equals("扩胸运动")) {
			CommonUtils.playEffectSound(R.raw.kuoxiong);
		} else if (sportName.equals("绕臂")) {
			CommonUtils.playEffectSound(R.raw.raobi);
		} else if (sportName.equals("伸颈回望")) {
			CommonUtils.playEffectSound(R.raw.shenjing);
		} else if (sportName.equals("手背侧压颈")) {
			CommonUtils.playEffectSound(R.raw.shoubei);
		} else if (sportName.equals("手臂环绕")) {
			CommonUtils.playEffectSound(R.raw.huanrao);
		} else if (sportName.equals("体侧运动1")) {
			CommonUtils.playEffectSound(R.raw.ticeone);
		} else if (sportName.equals("体侧运动2")) {
			CommonUtils.playEffectSound(R.raw.ticetwo);
		} else if (sportName.equals("体转运动")) {
			CommonUtils.playEffectSound(R.raw.tizhuan);
		} else if (sportName.equals("徒手深蹲")) {
			CommonUtils.playEffectSound(R.raw.tushou);
		} else if (sportName.equals("腿肌伸展")) {
			CommonUtils.playEffectSound(R.raw.tuiji);
		} else if (sportName.equals("斜向后撤箭步蹲")) {
			CommonUtils.playEffectSound(R.raw.jianbudun);
		} else if (sportName.equals("仰头望掌")) {
			CommonUtils.playEffectSound(R.raw.yangtou);
		} else if (sportName.equals("原地踏步")) {
			CommonUtils.playEffectSound(R.raw.tabu);
		} else if (sportName.equals("展臂扭腰")) {
			CommonUtils.playEffectSound(R.raw.niuyao);
		} else if (sportName.equals("正踢腿")) {
			CommonUtils.playEffectSound(R.raw.zhengtitui);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {

		MobclickAgent.onPause(this);

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A page's delayed voice clip must not play once the screen is closed.
		handler.removeCallbacksAndMessages(null);
		// Clears the sportKey + "shakeCount" preference for every record, the same keys
		// onBackPressed clears, so they are reset however the screen closes.
		if (sportInfos != null) {
			for (int i = 0; i < sportInfos.size(); i++) {
				PreferenceUtils
						.putValue(x.app(), sportInfos.get(i).getSportKey() + "shakeCount",
								null);
			}
		}
	}

	/**
	 * Returns a player for R.raw.bg that has already been moved to the Stopped state; under
	 * MediaPlayer's state rules it must be prepared again before start().
	 */
	public static MediaPlayer createStoppedPlayer() {
		MediaPlayer mediaPlayer = MediaPlayer.create(x.app(), R.raw.bg);
		mediaPlayer.stop();
		return mediaPlayer;
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super. Before that it sets every sport's
		// "currentCount" to "0", removes its "shakeCount", sets the global "shakeCount" to 0,
		// stops both players and sets canAutoStart to false.
		StartSportFragment.lastState = 1;
		if (sportInfos != null) {
			for (int i = 0; i < sportInfos.size(); i++) {
				PreferenceUtils.putValue(x.app(), sportInfos.get(i).getSportKey()
						+ "currentCount", "0");
				PreferenceUtils
						.putValue(x.app(), sportInfos.get(i).getSportKey() + "shakeCount",
								null);
			}
		}
		PreferenceUtils.putValue(x.app(), "shakeCount", 0);
		Log.i("onBackPressed", "清零了");
		if (StartSportFragment.bgMusicPlayer != null) {
			StartSportFragment.bgMusicPlayer.stop();
		}
		if (CommonUtils.effectPlayer != null) {
			CommonUtils.stopEffectSound();
		}
		StartSportFragment.canAutoStart = false;
		finish();
	}

	/**
	 * Serves the activity's fragment list by position. It holds the same list reference, so its
	 * count and items follow that list, and every page title is an empty string.
	 */
	public class NewImActivityAdapter extends FragmentPagerAdapter {
		private ArrayList<StartSportFragment> fragments;

		public NewImActivityAdapter(FragmentManager fm,
				ArrayList<StartSportFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

}
