/*
 * Shows the user's notices in a ListView and acts on taps. onCreate sets up the adapter and a
 * loading dialog. Each onResume posts a signed request for the first 20 notices of type "0", and
 * noticeListCallback replaces the list and rebuilds the adapter. A tapped type-4 notice with
 * status 0 opens GetCoinActivity with the H币 amount parsed from its JSON content. A tapped type-5
 * notice with status 0 posts /upnoticestatus, and joinCallback relabels that row through the saved
 * joinView.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.adapter.NoticeAdapter;
import com.example.insai.bean.ContentInfo;
import com.example.insai.bean.NoticeInfo;
import com.example.insai.bean.NoticeJsonInfo;
import com.example.insai.bean.RegisterRequestJson;
import com.example.insai.ui.LoadingDialog;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.example.insai.utils.StatusBarUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class NoticeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backView;
	private NoticeAdapter noticeAdapter;
	private String token;
	/**
	 * A refresh replaces this reference, and onItemClick indexes into whichever list it holds, so
	 * taps always match the adapter's current list.
	 */
	private List<NoticeInfo> notices = new ArrayList<NoticeInfo>();
	private List<NoticeInfo> pageNotices = new ArrayList<NoticeInfo>();
	private ListView noticeList;
	private int pagecurrent = 1;
	private Handler handler;
	/**
	 * Row view of the most recent type-5 tap. joinCallback reads it when the reply arrives, so if
	 * a second row is tapped before the first reply, both replies update the newer row.
	 */
	private View joinView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		setupWindow();
		handler = new Handler();
		noticeList = (ListView) findViewById(R.id.lv_notice);
		backView = (ImageView) findViewById(R.id.iv_back_notice);

		// The dialog is closed by whichever comes first: the request's onFinished, onError or
		// onCancelled, or the five-second timer below.
		loadingDialog = new LoadingDialog(this, "加载中...");
		loadingDialog.show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadingDialog.dismiss();
			}
		}, 5000);
		backView.setOnClickListener(this);
		noticeList.setDivider(null);
		noticeAdapter = new NoticeAdapter(getApplicationContext(), notices);
		noticeList.setAdapter(noticeAdapter);
		noticeList.setOnItemClickListener(this);
	}

	private void setupWindow() {
		tintHeader();
	}

	private void tintHeader() {
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.header_bg));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate means that a return from GetCoinActivity reloads
		// the list and shows each notice's new status.
		loadNotices();
		MobclickAgent.onPageStart("Notice");
	}

	private LoadingDialog loadingDialog;

	public void loadNotices() {

		token = PreferenceUtils.getString2(this, "token");
		Map<String, Object> map = new HashMap<String, Object>();
		// Values are sent as strings, and each refresh always asks for page 1 with 20 items.
		map.put("pagecurrent", "1");
		map.put("pagesize", "20");
		map.put("type", "0");

		HttpHelper.postSigned("/getnoticelist", map, noticeListCallback, CommonUtils.getDeviceId2());
	}

	private Callback.CommonCallback<String> noticeListCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onSuccess(String result) {
			handleNoticeList(result);
		}

		public void handleNoticeList(String result) {
			Gson gson = new Gson();
			NoticeJsonInfo json = gson.fromJson(result, NoticeJsonInfo.class);
			if (json.getCode() == 200) {
				// clear() empties the old list that the current adapter still holds; the field
				// then points to the newly parsed list.
				notices.clear();
				notices = json.getNoticeDataInfo().getResult();
				Log.i("infos", notices.toString());
				// A new adapter is needed because the old one was built on the previous list
				// object, and notifyDataSetChanged would not show the new one.
				noticeAdapter = new NoticeAdapter(getApplicationContext(), notices);
				noticeList.setAdapter(noticeAdapter);
				Log.i("infos", json.getRequestId() + "");
				MobclickAgent.onEvent(getApplicationContext(), "tongzhi");
			}

		}

		@Override
		public void onFinished() {
			// Closes the loading dialog after the request ends, whatever the outcome.
			loadingDialog.dismiss();
		}

		@Override
		public void onError(Throwable arg0, boolean isOnCallback) {
			// A toast appears only when no network is available; other failures just close the
			// dialog.
			if (!CommonUtils.isNetworkAvailable()) {
				CommonUtils.showShortToast("当前没有网络,请检查网络设置");
			}
			loadingDialog.dismiss();
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			loadingDialog.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_notice:
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (notices.get(position).getType() == 4) {
			if (notices.get(position).getStatus() == 0) {
				// The row label changes right away. The next onResume reload rebuilds every row
				// from the server data.
				TextView lingQuText = (TextView) view.findViewById(R.id.tv_accept);
				lingQuText.setEnabled(true);
				lingQuText.setText("已领取");
				Gson gson = new Gson();
				// The notice content is a JSON string, and the coin amount is read from it.
				ContentInfo contentInfo = gson.fromJson(notices.get(position).getContent(), ContentInfo.class);
				int hCoin = contentInfo.getHCoin();
				Intent intent = new Intent(this.getApplicationContext(), GetCoinActivity.class);
				Log.i("hCoin", hCoin + "");
				// Both extras are passed as strings, not numbers.
				intent.putExtra("hCoin", hCoin + "");
				intent.putExtra("id", notices.get(position).getId() + "");
				this.startActivity(intent);

			} else {
				CommonUtils.showShortToast("H币不能重复领取");
			}

		} else if (notices.get(position).getType() == 5) {

			if (notices.get(position).getStatus() == 0) {
				// Kept so that joinCallback can relabel this row after the server confirms.
				joinView = view;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", notices.get(position).getId() + "");
				HttpHelper.postSigned("/upnoticestatus", map, joinCallback, CommonUtils.getDeviceId2());
			} else {
				CommonUtils.showShortToast("您已经参加了活动，不能重复参加哦");
			}

		}
	}

	private Callback.CommonCallback<String> joinCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onSuccess(String result) {
			handleJoinResult(result);
		}

		public void handleJoinResult(String result) {
			Gson gson = new Gson();
			RegisterRequestJson json = gson.fromJson(result, RegisterRequestJson.class);
			if (json.getCode() == 200) {
				// This reads tv_tongzhi_accept, while the type-4 branch uses tv_accept.
				TextView tv_accept = (TextView) joinView.findViewById(R.id.tv_tongzhi_accept);
				tv_accept.setEnabled(true);
				tv_accept.setText("已参加");
				CommonUtils.showShortToast("恭喜参加活动成功，详情可在活动圈查看哦");
			} else {
				// Any code other than 200 shows the server's message text instead.
				CommonUtils.showShortToast(json.getMessage());
			}
		}

		@Override
		public void onFinished() {
		}

		// Errors and cancellations of the join request show nothing to the user.
		@Override
		public void onError(Throwable arg0, boolean isOnCallback) {
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}
	};

	/**
	 * Adds one page to the existing notices instead of replacing them.
	 */
	private Callback.CommonCallback<String> loadMoreCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onSuccess(String result) {
			appendNoticeList(result);
		}

		public void appendNoticeList(String result) {
			Gson gson = new Gson();
			NoticeJsonInfo json = gson.fromJson(result, NoticeJsonInfo.class);
			if (json.getCode() == 200) {
				pageNotices = json.getNoticeDataInfo().getResult();
				for (NoticeInfo n : pageNotices) {
					notices.add(n);
				}
				// notifyDataSetChanged is enough here because items are added to the same list
				// object the adapter holds.
				noticeAdapter.notifyDataSetChanged();
				MobclickAgent.onEvent(getApplicationContext(), "tongzhi");
			}

		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onError(Throwable arg0, boolean isOnCallback) {

		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Notice");
	}

}
