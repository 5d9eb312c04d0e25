/*
 * Shows one exercise's step-by-step pages in a ViewPager: a first page with the whole list of
 * instructions, then one page per picture with its text. The exercise comes from the launching
 * intent. With a network, the pictures and texts are fetched, cached in the local database as one
 * ActionDetail row, and turned into pages. Without one, the cached row is read back and split.
 * Both paths fill the same fragments list that the adapter holds and then call
 * notifyDataSetChanged, and initPager runs after loading has started.
 */
package com.example.insai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.model.ActionDetail;
import com.example.insai.bean.SportDetailInfo;
import com.example.insai.bean.SportInfo;
import com.example.insai.fragment.ActionDetailFragment;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.callback.DefaultCallback;
import com.example.insai.utils.callback.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SportDetailActivity extends FragmentActivity {
    
    private ViewPager vp_sport_detail;
    private NewImActivityAdapter pagerAdapter;
    /**
     * Shared with the adapter by reference: both load paths clear and refill this same list, so
     * the pager sees the new pages after notifyDataSetChanged without a new adapter.
     */
    private ArrayList<ActionDetailFragment> fragments = new ArrayList<ActionDetailFragment>();
     
    private SportInfo sportinfo;
    private DbManager dbmanager;
    /**
     * Copied unchanged into every page's arguments; SportInstructionsActivity, for example, sends
     * "0".
     */
    private String isFromHome;
    /**
     * Parallel lists: index i of pngUrl and index i of description belong to the same step, and
     * both load paths fill them together.
     */
    List<String> pngUrl = new ArrayList<String>();
    ArrayList<String> description = new ArrayList<String>();
    /**
     * Stored form of pngUrl and description: each item is followed by the unit separator U+001F,
     * which neither a picture address nor a text holds ("_" may). For example, ["a","b"] becomes
     * "a", U+001F, "b", U+001F, and split turns it back into ["a","b"] because trailing empty parts
     * are dropped.
     */
    private String pngUrls = "";
    private String descriptions = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbmanager = ((XutilsApplication)x.app()).getDatabase();
		setContentView(R.layout.activity_sprot_detail);
		Intent intent = getIntent();
		// The exercise shown; its id selects both the server data and the cached row, so it must
		// be present before either load runs.
		sportinfo = (SportInfo) intent.getSerializableExtra("resultInfo");
		isFromHome = intent.getStringExtra("isFromHome");
	    vp_sport_detail = (ViewPager) findViewById(R.id.vp_sport_detail);
		pagerAdapter = new NewImActivityAdapter(getSupportFragmentManager(), fragments);
		vp_sport_detail.setAdapter(pagerAdapter);
		// The adapter is still empty at this point; initPager later selects page 0.
		vp_sport_detail.setCurrentItem(2);
		//判断网络信号是否可用，调取相应方法
		if (CommonUtils.isNetworkAvailable()) {
			loadFromServer();
		} else {
			loadLocalData();
		}
		// Runs after loading starts. On the offline path the pages are already built here, so the
		// offscreen limit covers all of them; the online reply sets it again once it builds them.
		initPager();
	}
	
	/**
	 *  初始化设置ViewPager页面在用户手指操作下的相应动作
	 */
	private void initPager() {
	    //所有页面必须创建，并且处理Pagers样式
		vp_sport_detail.setOffscreenPageLimit(fragments.size());
	    //监听页面切换
		vp_sport_detail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		//设置默认要显示的页面
		vp_sport_detail.setCurrentItem(0);
	}
	
	/**
	 * 从网络获取运动详情页面需要显示的数据（图片和说明），并保存到本地数据库
	 */
	private void loadFromServer() {
		Map<String, Object> map = CommonUtils.newParams();
		map.put("movementid", sportinfo.getId());
		HttpRequest.send("http://service.example:808/api/getmovementelement", map, new DefaultCallback(){
			@Override
			public void onSuccess(Object result) {
				// The callback hands back the parsed reply object, so it is cast to
				// SportDetailInfo; only code 200 builds pages, and any other code leaves the pager
				// as it was.
				SportDetailInfo info = (SportDetailInfo) result;
				super.onSuccess(info);
				if (info.getCode() == 200) {
					List<SportDetailInfo.Result> results = info.getData().getResult();
					// Collects each step's picture and instruction text at the same index.
					for (SportDetailInfo.Result item : results) {
						pngUrl.add(item.getImg());
						description.add(item.getInstructions());
					}
				    try {
						// Deletes rows whose id equals the exercise id, then saves a fresh row
						// keyed by actionId, which is the field loadLocalData matches on.
						dbmanager.delete(ActionDetail.class, WhereBuilder.b("id", "=", sportinfo.getId()));
						ActionDetail detail = new ActionDetail();
						for(int i=0; i<pngUrl.size(); i++){
							// Each pass appends one item plus the separator, the form
							// loadLocalData splits.
							pngUrls = pngUrls + pngUrl.get(i) + "\u001F";
							descriptions = descriptions + description.get(i) + "\u001F";
						}
						detail.setActionId(sportinfo.getId());
						detail.setDetDesc(descriptions);
						detail.setDetPng(pngUrls);
						dbmanager.save(detail);
					} catch (DbException e) {
						e.printStackTrace();
					}
					
					// The first page gets page "1" and the whole description list, and each
					// picture then gets its own page numbered from "2". With 3 pictures this
					// yields 4 fragments, pages 1 to 4.
					fragments.clear();
				    ActionDetailFragment panelFragment = new ActionDetailFragment();
					Bundle arguments = new Bundle();
					arguments.putString("page", "1");
					arguments.putString("isFromHome", isFromHome);
					arguments.putStringArrayList("descs", description);
					arguments.putSerializable("detail", sportinfo);
					panelFragment.setArguments(arguments);
					fragments.add(panelFragment);
					for (int i = 0; i < pngUrl.size(); i++) {
				        ActionDetailFragment panelFragment2 = new ActionDetailFragment();
						Bundle arguments2 = new Bundle();
						arguments2.putString("page", i+2+"");
						arguments2.putString("isFromHome", isFromHome);
						arguments2.putString("img", pngUrl.get(i));
						arguments2.putString("desc", description.get(i));
						arguments2.putSerializable("detail", sportinfo);
						panelFragment2.setArguments(arguments2);
						fragments.add(panelFragment2);	
					}
					pagerAdapter.notifyDataSetChanged();
					// Keeps every page alive offscreen now that the count is known, because the
					// earlier call in initPager ran while the list was still empty.
					vp_sport_detail.setOffscreenPageLimit(fragments.size());
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 * 从本地数据库获取运动详情页面需要显示的数据（图片和说明）
	 */
	private void loadLocalData() {
		List<ActionDetail> infos;
		try {
			// Takes the pictures and texts of the first cached row whose actionId matches the
			// exercise; with no match, the stored strings keep their start values.
			infos = dbmanager.findAll(ActionDetail.class);
			if (infos != null) {
				for (ActionDetail info : infos) {
					if (sportinfo.getId() == info.getActionId()) {
						pngUrls = info.getDetPng();
						descriptions = info.getDetDesc();
						break;
					}
				}
				pngUrl.clear();
				description.clear();
				// Splits the strings back into the parallel lists; both were written in the same
				// loop, so index i pairs one picture with its text.
				String[] pngUrlString = pngUrls.split("\u001F");
				String[] descriptionString = descriptions.split("\u001F");
				for (int i = 0; i < descriptionString.length; i++) {
					description.add(descriptionString[i]);
				    pngUrl.add(pngUrlString[i]);
				}
				// Builds the same page layout as the online path: a summary page "1", then one
				// page per picture.
				fragments.clear();
				ActionDetailFragment panelFragment = new ActionDetailFragment();
				Bundle arguments = new Bundle();
				arguments.putString("page", "1");
				arguments.putString("isFromHome", isFromHome);
				arguments.putStringArrayList("descs", description);
				arguments.putSerializable("detail", sportinfo);
				panelFragment.setArguments(arguments);
				fragments.add(panelFragment);
				for (int i = 0; i < pngUrl.size(); i++) {
				    ActionDetailFragment panelFragment2 = new ActionDetailFragment();
					Bundle arguments2 = new Bundle();
					arguments2.putString("page", i+2+"");
					arguments2.putString("isFromHome", isFromHome);
					arguments2.putString("img", pngUrl.get(i));
					arguments2.putString("desc", description.get(i));
					arguments2.putSerializable("detail", sportinfo);
					panelFragment2.setArguments(arguments2);
					fragments.add(panelFragment2);	
				}
				pagerAdapter.notifyDataSetChanged();
			}
		} catch (DbException e) {
			// A database read failure is only logged, and the pager keeps whatever pages it had.
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds the activity's list itself rather than a copy, so getCount and getItem follow every
	 * clear and add made there.
	 */
	public class NewImActivityAdapter extends FragmentPagerAdapter {
		private ArrayList<ActionDetailFragment> fragmentList;
		public NewImActivityAdapter(FragmentManager fm, ArrayList<ActionDetailFragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}
	 
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
		
	    @Override 
	    public CharSequence getPageTitle(int i) { 
	        // Pages carry no titles.
	        return "";
	    }
	 
		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
	// 友盟页面统计
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page timer for "SportDetail"; onPause ends it under the same name,
		// so the two names must stay paired.
		MobclickAgent.onPageStart("SportDetail");
	}
	// 友盟页面统计
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SportDetail");
	}
}
