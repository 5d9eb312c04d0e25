/*
 * Shows the user's withdrawal history in an XListView with pull-to-refresh and load-more, ten
 * records per page. initListView and onRefresh request page 1 through refreshCallback, which
 * replaces items. onLoadMore requests the next page through loadMoreCallback, which appends to
 * items and rolls page back if the request fails. The adapter reads the items field directly, so
 * each handler calls notifyDataSetChanged after changing it, and then onLoadFinished stops both
 * animations and stamps the refresh time.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.WithdrawalInfo;
import com.example.insai.bean.WithdrawalJson;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.xutils.common.Callback;

public class WithdrawalHistoryActivity  extends Activity implements XListView.IXListViewListener{
	private XListView listView;
	private BaseAdapter adapter;
	/**
	 * Rows the adapter shows. A refresh replaces the whole reference; load-more appends to it.
	 */
	private List<WithdrawalInfo> items=new ArrayList<WithdrawalInfo>();
	private List<WithdrawalInfo> newItems=new ArrayList<WithdrawalInfo>();
	/**
	 * Number of the last page requested. onLoadMore raises it before sending, and a failed
	 * load-more lowers it again.
	 */
	private int page=1;
	private String token;
	private Handler handler;
	private String lastToken;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawalhistory);
		RelativeLayout backLayout=(RelativeLayout) this.findViewById(R.id.rl_withdrawling_back);
		token=PreferenceUtils.getString2(this, "token");
		initListView();
		handler=new Handler();
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WithdrawalHistoryActivity.this.finish();
			}
		});
		
	}
	
	private void initListView(){ 
		listView=(XListView) this.findViewById(R.id.lv_whistory);
		listView.setPullLoadEnable(true);
		adapter=adapter();
		listView.setAdapter(adapter);
		//注册一个监听
		listView.setXListViewListener(this);
		//加载数据
		Map<String ,Object> params=new HashMap<String, Object>();
 	    params.put("pagecurrent", "1");
 	    params.put("pagesize", "10");
 	    // The first load shares refreshCallback, so it replaces items and stops the refresh
 	    // animation, just as a pull does.
 	    HttpHelper.postSigned("/txlist", params, refreshCallback, CommonUtils.getDeviceId2());
	}
	
	private Callback.CommonCallback<String> refreshCallback=new Callback.CommonCallback<String>() {
		
		@Override
		public void onCancelled(CancelledException arg0) {
			
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			listView.stopRefresh();
			CommonUtils.showShortToast("加载失败,请稍后重试");
		}

		@Override
		public void onFinished() {
			
			
		}

		@Override
		public void onSuccess(String arg0) {
			handleRefreshResponse(arg0);
			
		}
		public void handleRefreshResponse(String response){
			Log.i("txResult", response);
			WithdrawalJson withDrawResult=new Gson().fromJson(response, WithdrawalJson.class);
			if(withDrawResult.getCode()==200){
				// The field is reassigned instead of filled, which works only because the adapter
				// reads items on each call and does not hold a copy.
				items=withDrawResult.getData().getResult();
				Log.i("withdrawalInfosize", items.size()+"");
				adapter.notifyDataSetChanged();
				onLoadFinished();
			}else{
				listView.stopRefresh();
				CommonUtils.showShortToast("加载失败,请稍后重试");
			}
		}
	};
	
	private BaseAdapter adapter(){
		return new BaseAdapter() {
			
			@Override
			public int getCount() {
				// Both branches return items.size(), so an empty list gives 0 rows.
				return items.size()==0?0:items.size();
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			@Override
			public long getItemId(int position) {	
				return 0;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					
					convertView=View.inflate(getApplicationContext(), R.layout.item_withdraw_list, null);
					// The ViewHolder constructor stores itself as the view's tag, so the getTag
					// call below recovers it without keeping this reference.
					new ViewHolder(convertView);
				}
				ViewHolder holder=(ViewHolder) convertView.getTag();
				WithdrawalInfo info=items.get(position);
				int status=info.getStatus();
				// Money arrives in cents and is shown in whole units with integer division: 2550
				// shows as 25.
				int money=info.getMoney()/100;
				String checkingTime=info.getTxtime();
				// Both time strings must be at least 16 characters long, with the date in
				// characters 0 to 9 and the hours and minutes in characters 11 to 15. '-' becomes
				// '/' in the day. cgtime is cut even for pending rows, so a shorter value there
				// throws StringIndexOutOfBoundsException.
				String checkingDay=checkingTime.substring(0, 10).replace('-', '/');
				String checkingClock=checkingTime.substring(11, 16);
				String successTime=info.getCgtime();
				String successDay=successTime.substring(0, 10).replace('-', '/');
				String successClock=successTime.substring(11, 16);
				
				// Status 0 is pending, 1 is success, and any other value is shown as failed. Every
				// branch sets the status text, its colour and the success time, because a recycled
				// row may still hold another row's.
				if(status==0){
					holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.history_checking));
					holder.statusText.setTextColor(getResources().getColor(R.color.whistroy));
					holder.statusText.setText("审核中");
					holder.checkingTime.setText(checkingDay+" "+checkingClock);
					holder.checkingMoney.setText(money+"");
					holder.successTime.setText("");
				}else if(status==1){
					holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.history_success));
					holder.checkingTime.setText(checkingDay+" "+checkingClock);
					holder.checkingMoney.setText(money+"");
					holder.successTime.setText(successDay+" "+successClock);
					holder.statusText.setText("提现成功");
					holder.statusText.setTextColor(getResources().getColor(R.color.black));
				}else{
					holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.history_fail));
					holder.checkingTime.setText(checkingDay+" "+checkingClock);
					holder.checkingMoney.setText(money+"");
					holder.statusText.setText("提现未成功");
					holder.statusText.setTextColor(getResources().getColor(R.color.black));
					holder.successTime.setText("");
				}
				return convertView;
			}
		};
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		// The request is sent 2000 ms after the pull. Page is reset to 1 inside the delayed task,
		// so the next load-more asks for page 2.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				page=1;
				 Map<String ,Object> params=new HashMap<String, Object>();
			 	 params.put("pagecurrent", "1");
			 	 params.put("pagesize", "10");
			 	 HttpHelper.postSigned("/txlist", params, refreshCallback, CommonUtils.getDeviceId2());
			
			}
		}, 2000);
	}

	//上拉加载更多
	@Override
	public void onLoadMore() {
		// Incremented before the request is sent, so the request carries the new page number.
		page++;
		Map<String ,Object> params=new HashMap<String, Object>();
	 	params.put("pagecurrent", page+"");
	 	params.put("pagesize", "10");
	 	HttpHelper.postSigned("/txlist", params, loadMoreCallback, CommonUtils.getDeviceId2());
		
	}
	
	
	private Callback.CommonCallback<String> loadMoreCallback=new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(CancelledException arg0) {
		
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// The page was not loaded, so the next load-more asks for it again.
			page--;
			listView.stopLoadMore();
			CommonUtils.showShortToast("加载失败,请稍后重试");
		}

		@Override
		public void onFinished() {
		
		}

		@Override
		public void onSuccess(String arg0) {
			handleLoadMoreResponse(arg0);	
		}
		
	public void handleLoadMoreResponse(String response){
		    WithdrawalJson withDrawResult=new Gson().fromJson(response, WithdrawalJson.class);
			if(withDrawResult.getCode()==200){
				// The new records are appended without checking for rows already shown.
				newItems=withDrawResult.getData().getResult();
				for(WithdrawalInfo newInfo:newItems){
					items.add(newInfo);
				}
				adapter.notifyDataSetChanged();
				onLoadFinished();
				return;
			}
			// Non-200 replies are handled like onError: the page is rolled back and the load-more
			// spinner stops.
			page--;
			listView.stopLoadMore();
			CommonUtils.showShortToast("加载失败,请稍后重试");
		}
	};
	

	/**
	 * 停止刷新动画、加载动画
	 */
	private void onLoadFinished() {
		listView.stopRefresh();
		listView.stopLoadMore();
		
		// 以本地当前时间作为刷新时间
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
		String refreshTime = format.format(new Date(System.currentTimeMillis()));
		listView.setRefreshTime(refreshTime);
	}
	
	/**
	 * A static holder keeps no reference to the activity. It caches the five child views of one
	 * row, and its constructor attaches it to the row's tag.
	 */
	private static class ViewHolder{
        private ImageView icon;
        private TextView checkingTime;
        private TextView checkingMoney;
        private TextView statusText;        
        private TextView successTime;
        public ViewHolder(View view){
        	icon=(ImageView) view.findViewById(R.id.iv_history_pic);
        	checkingTime=(TextView) view.findViewById(R.id.tv_checking_time);
        	checkingMoney=(TextView) view.findViewById(R.id.tv_checking_money);
        	statusText=(TextView) view.findViewById(R.id.tv_success);
        	successTime=(TextView) view.findViewById(R.id.tv_success_time);
        	view.setTag(this);
        }
	}

}
