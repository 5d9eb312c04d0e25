/*
 * Runs the first-launch guide: a ViewPager shows three guide images, and the register, login and
 * skip controls appear only on the last page. onCreate first gets the shared xUtils database,
 * creates a game9666 folder under external storage, and copies five bundled GIFs from assets into
 * it. It then seeds the database with five built-in sport entries, each saved both as a
 * SportRecord and as a SportItem. A network callback can replace those entries with a server list
 * using the same mapping. Each button opens its target screen and finishes this one. Resume and
 * pause report the page to MobclickAgent.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.model.SportRecord;
import com.example.insai.db.model.SportItem;
import com.example.insai.bean.SportInfo;
import com.example.insai.bean.SportJsonInfo;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 引导页
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	private ViewPager viewPager;
	/**
	 * The register and login buttons and the skip text share one visibility rule: they are shown
	 * on the last page and GONE on every other page.
	 */
	private Button btnRegister;
	private Button btnLogin;
	private TextView tvSkip;
	/**
	 * Set in onCreate before any save runs; both insertSportData and the response handler write
	 * through it, so neither may run earlier.
	 */
	private DbManager dbManager;
	/**
	 * Starts empty. insertSportData appends its five built-in entries, and a successful server
	 * response replaces the whole list.
	 */
	private List<SportInfo> sportInfos = new ArrayList<>();
	/**
	 * Callback for the signed sport-list request made in requestSportList; only onSuccess does any
	 * work.
	 */
	private Callback.CommonCallback<String> sportCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			handleSportResponse(result);
		}

		// Parses the JSON body with Gson and, on code 200, copies each returned SportInfo into a
		// SportItem and a SportRecord. The field mapping matches insertSportData, so server data
		// lands in the same shape as the seeded rows.
		public void handleSportResponse(String result) {
			Log.i("testResult", result);
			Gson gson = new Gson();
			SportJsonInfo sportJsonInfo = gson.fromJson(result,SportJsonInfo.class);
			// Any other code leaves sportInfos and the database untouched.
			if(sportJsonInfo.getCode() == 200){
				sportInfos = sportJsonInfo.getSportDataInfo().getSportresult();
				for(SportInfo sportInfo:sportInfos){
					try {
						SportItem sportItem = new SportItem();
						sportItem.setId(sportInfo.getId());
						sportItem.setName(sportInfo.getName());
						sportItem.setGif(sportInfo.getGif());
						sportItem.setInterval(sportInfo.getInterval());
						sportItem.setNum(sportInfo.getNum());
						sportItem.setPlace(sportInfo.getPlace());
						sportItem.setPng(sportInfo.getPng());
						sportItem.setProfiles(sportInfo.getProfiles());
						sportItem.setType(sportInfo.getType());

						SportRecord sportRecord = new SportRecord();
						sportRecord.setId(sportInfo.getId());
						sportRecord.setName(sportInfo.getName());
						sportRecord.setGif(sportInfo.getGif());
						sportRecord.setInterval(sportInfo.getInterval());
						sportRecord.setNum(sportInfo.getNum());
						sportRecord.setPlace(sportInfo.getPlace());
						sportRecord.setPng(sportInfo.getPng());
						sportRecord.setProfiles(sportInfo.getProfiles());
						sportRecord.setType(sportInfo.getType());
						sportRecord.setBtText(sportInfo.getBt_text());
						sportRecord.setKeyPlace("9");

						// The record is saved before the item, so a DbException on the record also
						// skips that entry's item; the catch then moves on to the next entry.
						dbManager.save(sportRecord);
						dbManager.save(sportItem);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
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
	};

	// 待显示的引导图片
	int[] guideImages = {
			R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3
	};

	// 视图页的数据适配器
	private PagerAdapter guidePagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			// Three images give three pages, with indices 0 to 2.
			return guideImages == null ? 0 : guideImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			// 设置ImageView的缩放类型
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// 利用Glide来设置图片资源
			Glide.with(GuideActivity.this)
					.load(guideImages[position])
					.into(imageView);
			// The view must be added to the container here; the pager does not attach it by
			// itself.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page view that instantiateItem returned, keeping the container in step
			// with the pages that are alive.
			container.removeView((View) object);
		}
	};

	// 视图页的页面切换监听器
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int i) {
			// With three pages only index 2 matches, so pages 0 and 1 hide all three controls.
			if (i == guidePagerAdapter.getCount() - 1) { // 最后一个引导页面
				btnRegister.setVisibility(View.VISIBLE);
				btnLogin.setVisibility(View.VISIBLE);
				tvSkip.setVisibility(View.VISIBLE);
			} else {
				btnRegister.setVisibility(View.GONE);
				btnLogin.setVisibility(View.GONE);
				tvSkip.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.guide_vp);
		btnRegister = (Button) findViewById(R.id.guide_btn);
		btnLogin = (Button) findViewById(R.id.guide_dl);
		tvSkip = (TextView) findViewById(R.id.guide_tv);
		tvSkip.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);

		// Obtains the database before insertSportData runs at the end of onCreate.
		dbManager = ((XutilsApplication) x.app()).getDatabase();
		File rootPath = Environment.getExternalStorageDirectory();
		String filePath = rootPath.getPath()+"/game9666";
		Log.i("getpath",filePath);
		File dirFile = new File(filePath);
		// Created first because FileOutputStream in copyAssetFile does not create missing parent
		// folders.
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}


		viewPager.setAdapter(guidePagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Called by hand so the controls start in the page-0 state, which is hidden; setting the
		// adapter alone does not report the initial page.
		pageChangeListener.onPageSelected(0);

		// All five copies share one try, so an IOException on one copy skips the copies after it.
		// Sport data is still inserted afterwards.
		try{
			copyAssetFile(Environment.getExternalStorageDirectory() + "/game9666/2016060714452338.gif","2016060714452338.gif");
			copyAssetFile(Environment.getExternalStorageDirectory() + "/game9666/2016060714543684.gif","2016060714543684.gif");
			copyAssetFile(Environment.getExternalStorageDirectory() + "/game9666/2016060716211850.gif","2016060716211850.gif");
			copyAssetFile(Environment.getExternalStorageDirectory() + "/game9666/2016060716245220.gif","2016060716245220.gif");
			copyAssetFile(Environment.getExternalStorageDirectory() + "/game9666/2016062911541555.gif","2016062911541555.gif");
		}catch (IOException e){
			e.printStackTrace();
		}
		// Runs on every creation of this screen and saves the five entries again each time.
		insertSportData();
	}

	/**
	 * Builds five fixed SportInfo entries, appends them to sportInfos, then stores each one as a
	 * SportItem and a SportRecord. SportRecord also receives the button text and a keyPlace of
	 * "9".
	 */
	private void insertSportData() {
		SportInfo sportInfo1 = new SportInfo(3,"003仰头望掌",1,2000,20,"http://assets.example:809//Resources/action/2016060713315298.png","http://assets.example:809//Resources/action/2016060714452338.gif","颈部、肩部","1.仰头时保持身体平衡；2.双手尽量向上方伸展，同时颈部尽量后仰。","立即下载");
		SportInfo sportInfo2 = new SportInfo(7,"007L字伸展",1,1600,20,"http://assets.example:809//Resources/action/2016060714542236.png","http://assets.example:809//Resources/action/2016060714543684.gif","肩部","1.拉伸时上臂始终贴紧身体；2.手肘向后时吸气，还原时呼气。","立即下载");
		SportInfo sportInfo3 = new SportInfo(10,"010体侧运动2",1,2500,20,"http://assets.example:809//Resources/action/2016060715052924.png","http://assets.example:809//Resources/action/2016062911541555.gif","腰背部、腹部","1.侧屈时两腿自立，上体不要前倾或后仰或顶髋；2.避免用力过猛拉伤肌肉。","立即下载");
		SportInfo sportInfo4 = new SportInfo(17,"017徒手深蹲",1,2000,20,"http://assets.example:809//Resources/action/2016060716210484.png","http://assets.example:809//Resources/action/2016060716211850.gif","腰背部、大腿前部","1.保持挺胸收腹，腰背保持自立；2.下蹲后应尽量保持与地面平行。","立即下载");
		SportInfo sportInfo5 = new SportInfo(18,"018原地踏步",1,1600,20,"http://assets.example:809//Resources/action/2016060716235465.png","http://assets.example:809//Resources/action/2016060716245220.gif","全身","1.踏步时脚掌先落地；2.注意调整呼吸均匀。","立即下载");


		sportInfos.add(sportInfo1);
		sportInfos.add(sportInfo2);
		sportInfos.add(sportInfo3);
		sportInfos.add(sportInfo4);
		sportInfos.add(sportInfo5);

		for(SportInfo sportInfo:sportInfos){
			try {
				SportItem sportItem = new SportItem();
				sportItem.setId(sportInfo.getId());
				sportItem.setName(sportInfo.getName());
				sportItem.setGif(sportInfo.getGif());
				sportItem.setInterval(sportInfo.getInterval());
				sportItem.setNum(sportInfo.getNum());
				sportItem.setPlace(sportInfo.getPlace());
				sportItem.setPng(sportInfo.getPng());
				sportItem.setProfiles(sportInfo.getProfiles());
				sportItem.setType(sportInfo.getType());

				SportRecord sportRecord = new SportRecord();
				sportRecord.setId(sportInfo.getId());
				sportRecord.setName(sportInfo.getName());
				sportRecord.setGif(sportInfo.getGif());
				sportRecord.setInterval(sportInfo.getInterval());
				sportRecord.setNum(sportInfo.getNum());
				sportRecord.setPlace(sportInfo.getPlace());
				sportRecord.setPng(sportInfo.getPng());
				sportRecord.setProfiles(sportInfo.getProfiles());
				sportRecord.setType(sportInfo.getType());
				sportRecord.setBtText(sportInfo.getBt_text());
				// The same "9" is set in the response handler and sent as the id in
				// requestSportList.
				sportRecord.setKeyPlace("9");

				dbManager.save(sportRecord);
				dbManager.save(sportItem);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts id "9" to /GetMovementlist with the device id, and hands the reply to sportCallback.
	 */
	private void requestSportList() {
		Map<String, Object> postParam = new HashMap<String, Object>();
		postParam.put("id","9");
		HttpHelper.postSigned("/GetMovementlist", postParam, sportCallback, CommonUtils.getDeviceId2());
	}

	/**
	 * Copies one asset to an absolute path in 1024-byte chunks, replacing any existing file at
	 * that path. The target file is created before the asset is opened.
	 */
	private void copyAssetFile(String toFile, String assetFile) throws IOException{
		OutputStream myOutput = new FileOutputStream(toFile);
		InputStream myInput = getAssets().open(assetFile);
		byte[] buffer = new byte[1024];
		int length = myInput.read(buffer);
		// read returns -1 at the end of the stream, which ends the loop; each chunk writes only
		// the length actually read.
		while(length > 0)
		{
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);
		}
		myOutput.flush();
		myInput.close();
		myOutput.close();
	}
	/**
	 * Only forwards to goToMain.
	 */
	private void onEnterClick(View view) {
		goToMain();
	}

	/** 进入主页面 */
	private void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish() removes the guide from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		// Every branch starts its screen and then finishes this one, so the guide is never resumed
		// after a choice. The skip text leads to the main screen.
		switch (view.getId()) {
			case R.id.guide_tv:
				intent = new Intent(GuideActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.guide_btn:
				intent = new Intent(GuideActivity.this, RegisterActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.guide_dl:
				intent = new Intent(GuideActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the time spent on the "Guide" page is measured.
		MobclickAgent.onPageStart("Guide"); //统计页面，"Guide"为页面名称
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page span that onPageStart opened in onResume.
		MobclickAgent.onPageEnd("Guide");
	}

}
