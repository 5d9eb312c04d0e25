/*
 * Lists the exercises of one workout category and opens SportDetailActivity for the one tapped.
 * The category id comes from preferences and defaults to 9 when it is absent or zero. With a
 * network, a signed request fetches the category's exercises, which replace this category's
 * SportRecord cache and are then read back through loadLocalData; without one, the cache is read
 * directly. The list rows are drawn from SportRecord2 rows while taps index sportInfos, so the two
 * must line up by position. A loading dialog stays up until either path ends.
 */
package com.example.insai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.adapter.SportInstructionsAdapter;
import com.example.insai.model.SportRecord;
import com.example.insai.model.SportRecord2;
import com.example.insai.bean.SportInfo;
import com.example.insai.bean.SportJsonInfo;
import com.example.insai.ui.BaseActivity;
import com.example.insai.ui.LoadingDialog;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 运动写了使用说明的详情页
 */
public class SportInstructionsActivity extends BaseActivity implements View.OnClickListener {
    
	private RelativeLayout titleBar;
	private ListView listView;
	private TextView titleView;
	private LoadingDialog loadingDialog;
	private DbManager dbManager;
	/**
	 * Category id used for the request, for the cache key keyPlace in its string form, and for the
	 * title.
	 */
	private Integer sportId;
	private List<SportRecord2> categories;
    /**
     * Filled by loadLocalData; the click handler maps list positions into it.
     */
    private List<SportInfo> sportInfos = new ArrayList<SportInfo>();
    private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_instructions);
		// Shown before loading starts; it is dismissed by loadLocalData or by the request
		// callback.
		loadingDialog = new LoadingDialog(SportInstructionsActivity.this, "加载中...");
		loadingDialog.show();
		titleView = (TextView) findViewById(R.id.tv_sportinstructions_title);
	    titleBar = (RelativeLayout) findViewById(R.id.rlayout_sportinstructions_back);
	    titleBar.setOnClickListener(this);
	    listView = (ListView) findViewById(R.id.lv_sportinstructions_list);
	    
	    dbManager = ((XutilsApplication)x.app()).getDatabase();
	    sportId = PreferenceUtils.getInt2(x.app(), "sportId");
	    if (sportId == null || sportId == 0) {
			sportId = 9;
		}
		Log.i("sportinstructionssportId", sportId+"");
		//判断网络信号是否可用，调取相应方法
		if (CommonUtils.isNetworkAvailable()) {
			loadFromServer();
		} else {
			loadLocalData();
		}
		try {
			// Rows for the list adapter, read separately from the exercise cache; a database error
			// leaves this null.
			categories = dbManager.findAll(SportRecord2.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Titles for known category ids; any other id keeps the layout's title.
		switch (sportId) {
		case 0:
			titleView.setText("基础版工间操");
			break;
		case 9:
			titleView.setText("基础版工间操");
			break;
		case 10:
			titleView.setText("强化版工间操");
			break;
		case 11:
			titleView.setText("颈部版工间操");
			break;
		case 12:
			titleView.setText("肩部版工间操");
			break;
		case 13:
			titleView.setText("躯干版工间操");
			break;
		case 15:
			titleView.setText("陈立新办公室六步操");
			break;
		default:
			break;
		}
		SportInstructionsAdapter adapter = new SportInstructionsAdapter(SportInstructionsActivity.this, categories);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Log.i("sportinfos", sportInfos.size()+"");
				// Header rows shift positions, so the header count is subtracted before indexing
				// sportInfos; with one header, tapping position 3 opens sportInfos[2].
				SportInfo sportInfo = sportInfos.get(position-listView.getHeaderViewsCount());
				Log.i("sportinstructionsposition", position-listView.getHeaderViewsCount()+">>>>>"+listView.getHeaderViewsCount());
				Intent intent = new Intent(SportInstructionsActivity.this, SportDetailActivity.class);
				// The extras are named as SportDetailActivity reads them: the exercise under
				// resultInfo and isFromHome as "0".
				intent.putExtra("resultInfo", sportInfo);
				intent.putExtra("isFromHome", "0");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 从服务器获取运动信息
	 */
	private void loadFromServer() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The id is sent as text, and postSigned also receives the device id.
		map.put("id", sportId+"");
		HttpHelper.postSigned("/GetMovementlist", map, responseCallback, CommonUtils.getDeviceId2());
	}
	
	/**
	 *  从本地数据库读取当前分类的运动项
	 */
	public void loadLocalData() {
		// Cleared first so that a reload after the server reply replaces the list rather than
		// appending to it.
		sportInfos.clear(); //清除原有信息
		try {
			List<SportRecord> infos = dbManager.findAll(SportRecord.class);
			if (infos != null) {
				for (SportRecord info : infos) {
					// Keeps only rows saved under this category's keyPlace and copies each one
					// into a SportInfo in stored order.
					if (info.getKeyPlace().equals(sportId.toString())) {
						SportInfo sportInfo = new SportInfo(info.getId(), info.getName(), info.getGif(), info.getInterval(), info.getNum(), info.getPlace(), info.getPng(), info.getProfiles(), info.getType(), info.getBtText());
						sportInfos.add(sportInfo);	
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Ends the loading state on the offline path, and again when the server reply reloads the
		// cache.
		loadingDialog.dismiss();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlayout_sportinstructions_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请求网络返回参数的回调接口
	 */
	private Callback.CommonCallback<String> responseCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			handleResponse(result);
		}
		@Override
		public void onFinished() {
			// onFinished, onError and onCancelled each dismiss the dialog, so it closes however
			// the request ends.
			loadingDialog.dismiss();
		}
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			loadingDialog.dismiss();
		}
		@Override
		public void onCancelled(Callback.CancelledException cex) {
			loadingDialog.dismiss();
		}
		public void handleResponse(String result) {
			Log.i("infos", result);
			Gson gson = new Gson();
			// Parsed by Gson into SportJsonInfo; only code 200 touches the cache or the list.
			SportJsonInfo jsonInfo = gson.fromJson(result, SportJsonInfo.class);
			if (jsonInfo.getCode() == 200) {
				sportInfos = jsonInfo.getSportDataInfo().getSportresult();
				try {
					// Drops only this category's cached rows before saving the new ones; rows of
					// other categories stay.
					dbManager.delete(SportRecord.class, WhereBuilder.b("keyPlace", "=", sportId.toString()));
					for (SportInfo sportInfo : sportInfos) {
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
						// Tags each row with the category so loadLocalData can pick it out.
						sportRecord.setKeyPlace(sportId.toString());
						dbManager.save(sportRecord);
					}
					// Reads the saved rows back into sportInfos, so the list holds the cached form
					// on both paths; a database error before this point skips the reload.
					loadLocalData();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
    };

}
