/*
 * Shows a grid of sport items of type "3" and opens SportListActivity for a tapped item. With
 * network, it fetches /GetMovementKeyWord with Type "3", adds each result to sportItems, saves
 * results while the table has fewer than 5 rows, and then sends one follow-up request with Type
 * "2". The chain stops there, because that reply sets no bean and newitem stays false. Without
 * network, it fills the grid from SportItemBean rows of type "3" stored by earlier runs. Position
 * 0 opens without login; other positions need a stored token or show a login dialog.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.adapter.SportLibraryAdapter;
import com.example.insai.bean.SportItemBean;
import com.example.insai.bean.SportLibraryBean;
import com.example.insai.ui.MyGridView;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.example.insai.utils.StatusBarUtils;
import com.example.insai.utils.callback.DefaultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ProgrammeActivity extends Activity implements AdapterView.OnItemClickListener {

	private MyGridView gridView;
	private SportLibraryAdapter sportAdapter;
	/**
	 * Shared by the adapter and both loaders, and grid positions index into it directly. It is
	 * filled only in onCreate, so items are not duplicated.
	 */
	private List<SportItemBean> sportItems = new ArrayList<>();
	private DbManager database;
	private RelativeLayout backLayout;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = ((XutilsApplication) x.app()).getDatabase();
		setContentView(R.layout.activity_programme);
		setupWindow();
		gridView = (MyGridView) findViewById(R.id.gv);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		sportAdapter = new SportLibraryAdapter(sportItems);
		gridView.setAdapter(sportAdapter);

		token = PreferenceUtils.getString2(this, "token");

		// The data source is chosen once, at start-up. Offline, the grid shows only rows that
		// earlier online runs saved, which is at most 5.
		if (CommonUtils.isNetworkAvailable()) {
			loadRemoteItems("3");
		} else {
			loadLocalItems();
		}
		gridView.setOnItemClickListener(this);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProgrammeActivity.this.finish();
			}
		});
	}

	private void loadLocalItems() {
		try {
			// The null check covers the case where the query returns nothing.
			List<SportItemBean> queryAll = database.findAll(SportItemBean.class);
			if (queryAll != null) {
				for (SportItemBean sportItemBean : queryAll) {
					if ("3".equals(sportItemBean.getType())) {
						sportItems.add(sportItemBean);
						// The grid is refreshed after each matching row is added.
						sportAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid on every resume, for example after returning from LoginActivity.
		sportAdapter.notifyDataSetChanged();
		MobclickAgent.onPageStart("Programme");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void loadRemoteItems(final String type) {
		Map<String, Object> params = CommonUtils.newParams();
		params.put("Type", type);

		// xUtils parses each reply into SportLibraryBean (GsonResponseParser, named on the bean).
		// bean and newitem live on this callback instance, so each request gets fresh values.
		HttpHelper.postSigned("/GetMovementKeyWord", params, new DefaultCallback<SportLibraryBean>() {

			// These fields belong to this callback object, so a follow-up request starts with bean
			// null and newitem false.
			private SportItemBean bean;
			private boolean newitem;

			@Override
			public void onSuccess(SportLibraryBean result) {
				handleLibraryResult(result);
			}

			public void handleLibraryResult(SportLibraryBean result) {
				super.onSuccess(result);
				if (result.getCode() == 200) { // 解析数据
					List<SportLibraryBean.DataBean.ResultBean> libraryInfo = result.getData().getResult();
					try {
						for (SportLibraryBean.DataBean.ResultBean info : libraryInfo) {
							// Uses the captured type parameter, so only the Type "3" reply creates
							// and adds items.
							if ("3".equals(type)) {
								bean = new SportItemBean();
								bean.setId(info.getId());
								bean.setLabel(info.getLabel());
								bean.setImg(info.getImg());
								bean.setValue(info.getValue());
								bean.setType("3");
								sportItems.add(bean);
								newitem = true;
							}
							// The row count is rechecked for each result, capping the table at 5
							// rows. For example, with 3 rows stored and 4 results, only the first
							// two are saved. The type "2" reply makes no bean, so it saves nothing.
							if (bean != null && database.selector(SportItemBean.class).count() < 5) {
								database.save(bean);
							}
						}
					} catch (DbException e) {
						e.printStackTrace();
					}

					// newitem is true only if the reply had at least one result. For example, a
					// Type "3" reply with 2 results adds 2 items, refreshes the grid and starts
					// the Type "2" request. An empty reply does neither.
					if (newitem) {
						sportAdapter.notifyDataSetChanged();
						loadRemoteItems("2");
						newitem = false;
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}
		}, CommonUtils.getDeviceId2());
	}

	private void setupWindow() {
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.header_bg));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reacts only to taps on the sport grid's adapter.
		if (parent.getAdapter() == sportAdapter) {
			// Position 0 opens without login. Other positions need a non-empty token, read again
			// here so that a login from the dialog counts on return.
			token = PreferenceUtils.getString2(this, "token");
			if (position == 0) {
				Intent intent = new Intent(this, SportListActivity.class);
				intent.putExtra("id", sportItems.get(position).getId());
				Log.i("uid", sportItems.get(position).getId() + "");
				// Request code 100. onActivityResult refreshes the grid whatever the code or
				// result.
				startActivityForResult(intent, 100);
			} else if (token != null && !"".equals(token)) {
				Intent intent = new Intent(this, SportListActivity.class);
				intent.putExtra("id", sportItems.get(position).getId());
				Log.i("uid", sportItems.get(position).getId() + "");
				startActivityForResult(intent, 100);
			} else {
				showLoginDialog();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sportAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Programme");
	}

	private void showLoginDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(ProgrammeActivity.this);
		builder.setTitle("请登陆");
		builder.setMessage("登录才可使用本功能哦~");
		// The dialog can't be dismissed with the back button or an outside tap, so one of the two
		// buttons must be pressed.
		builder.setCancelable(false);
		builder.setPositiveButton("马上去登陆GO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				// LoginActivity is started without waiting for a result. Any new token is picked
				// up by the next tap, which reads the token again.
				startActivity(intent);
			}
		});
		// The negative button only closes the dialog, which AlertDialog does for any button press.
		builder.setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

}
