/*
 * Lists the user's past evaluations by their timestamp. onCreate attaches historyAdapter to an
 * empty list and posts a signed request to /getuserevaluationlist. listCallback parses the reply
 * into EvaHistoryJson, swaps in the result list when it is non-null, and notifies the adapter. The
 * adapter reads the evaList field directly, so replacing the reference followed by
 * notifyDataSetChanged() is enough to redraw.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.EvaHistoryInfo;
import com.example.insai.bean.EvaHistoryJson;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class EvaHiatoryActivity extends Activity {

	private RelativeLayout backLayout;
	private ListView listView;
	/**
	 * Starts empty so the adapter reports zero rows until a response arrives.
	 */
	private List<EvaHistoryInfo> evaList = new ArrayList<EvaHistoryInfo>();
	private Callback.CommonCallback<String> listCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onSuccess(String arg0) {
			Log.i("evaAll", arg0);
			Gson g = new Gson();
			EvaHistoryJson evaJson = g.fromJson(arg0, EvaHistoryJson.class);
			// A null result keeps the previous list instead of storing null, so getCount() always
			// has a list to size.
			if (evaJson.getData().getResult() != null)
				evaList=evaJson.getData().getResult();
			historyAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			Log.i("evaAll", "联网失败");
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			Log.i("evaAll", "联网取消");
		}

		@Override
		public void onFinished() {
			Log.i("evaAll", "联网结束");
		}

	};
	private BaseAdapter historyAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows get a ViewHolder that stores itself as the view's tag, and recycled rows
			// already carry one, so the tag read below always finds a holder.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_evahistory_list, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			EvaHistoryInfo info = evaList.get(position);
			Log.i("cTime", info.getCtime());
			holder.timeText.setText(info.getCtime());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Row ids and items are not provided; only getCount() and getView() drive what is
			// shown.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Both branches return the list size, which is 0 for an empty list.
			return evaList.size() == 0 ? 0 : evaList.size();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evahistory);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		listView = (ListView) findViewById(R.id.lv_evalist);
		listView.setAdapter(historyAdapter);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		PreferenceUtils.getString2(this, "token");
		Map<String, Object> params = new HashMap();
		// The paging fields are sent as empty strings instead of page numbers.
		params.put("pagecurrent", "");
		params.put("pagesize", "");
		HttpHelper.postSigned("/getuserevaluationlist", params,
				listCallback, CommonUtils.getDeviceId2());
		Log.i("evaAll", "联网结束");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("EvaHistory");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EvaHistory");
	}

	/**
	 * The constructor looks up the time view once and attaches the holder to the row, which lets
	 * getView skip findViewById for recycled rows.
	 */
	private static class ViewHolder {
		private TextView timeText;

		public ViewHolder(View rootView) {
			this.timeText = (TextView) rootView.findViewById(R.id.tv_time);
			rootView.setTag(this);
		}
	}

}
