/*
 * Shows the user's sport records in a pull-to-refresh list, twenty per page. onCreate sets up the
 * views and loads page 1. Pulling down reloads page 1, and pulling up advances the page field and
 * requests the next page. In the callback, the shared page field decides whether the reply
 * replaces the list and builds a new adapter, or is appended to the list the current adapter
 * already holds. A loading dialog shows until the first reply or for five seconds, whichever comes
 * first.
 */
package com.example.insai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.insai.R;
import com.example.insai.adapter.SportDateListAdapter;
import com.example.insai.bean.GetSportListJson;
import com.example.insai.ui.BaseActivity;
import com.example.insai.ui.LoadingDialog;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.xutils.common.Callback;

public class GetSportListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

    private XListView listView;
    private RelativeLayout backLayout;
    private SportDateListAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Holds the page the latest request asked for. It is 1-based and is read by the callback to
     * choose between replacing and appending.
     */
    private int page;
    /**
     * After the first reply, this refers to the list object from the response, which the adapter
     * also holds. Later addAll calls are therefore seen by that adapter.
     */
    private List<GetSportListJson.DataBean.ResultBean> sportList=new ArrayList<GetSportListJson.DataBean.ResultBean>();
    private Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getsport_list);
        initView();
        page=1;
        loadPage(page);
    }
    /**
     * The parameter shadows the field, and callers pass the field's current value.
     */
    private void loadPage(int page){
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("pagecurrent",page);
        params.put("pagesize","20");
        HttpHelper.postSigned("/GetSportList",params,requestCallback,CommonUtils.getDeviceId2());

    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView(){
        loadingDialog=new LoadingDialog(this,"加载中...");
        loadingDialog.show();
        // Timeout that dismisses the dialog after five seconds even if no callback has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        },5000);
        listView=(XListView)findViewById(R.id.lv_history_getsportlist);
        // Both pull gestures are enabled. They reach onRefresh and onLoadMore through the listener
        // set below.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        backLayout=(RelativeLayout)findViewById(R.id.rlayout_sportlist_back);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rlayout_sportlist_back:
                finish();
                break;
        }
    }

    private Callback.CommonCallback<String> requestCallback= new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            handleResponse(result);
        }

        public void handleResponse(String result) {
            // The dialog can be dismissed from several places: the timer, this method, onError,
            // onCancelled and onFinished.
            loadingDialog.dismiss();
            Log.i("list++++++",result);
            Gson gson=new Gson();
            GetSportListJson json =gson.fromJson(result, GetSportListJson.class);

            // On page 1, or while nothing is loaded yet, the list is replaced and a new adapter is
            // built. The old list is cleared first, which also empties whatever the previous
            // adapter was showing. A reply with no result list leaves the cleared list in place.
            if (sportList==null||sportList.size()==0||page==1){
                sportList.clear();
                if (json.getData().getResult()!=null)
                    sportList=json.getData().getResult();
                // A new adapter is built because sportList may now point at a different list
                // object than the old adapter held.
                adapter=new SportDateListAdapter(getApplicationContext(),sportList);
                listView.setAdapter(adapter);
                listView.setDivider(null);
            }else {
                if (json.getData().getResult()!=null)
                    sportList.addAll(json.getData().getResult());
                // notifyDataSetChanged is enough here because the appended list is the same object
                // given to the adapter.
                adapter.notifyDataSetChanged();
                stopRefresh();
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed load-more gives its page back, so the next pull-up asks for it again.
            if (page>1)
                page--;
            stopRefresh();
            loadingDialog.dismiss();
            CommonUtils.showShortToast("网络连接失败");
        }

        @Override
        public void onCancelled(CancelledException cex) {
            // Cancelling also ends the pull animations and closes the dialog.
            stopRefresh();
            loadingDialog.dismiss();
        }

        @Override
        public void onFinished() {
            // Runs after the request ends. This resets the pull header and footer even on the
            // replace branch, which does not call stopRefresh itself.
            stopRefresh();
            loadingDialog.dismiss();
        }
    };

    @Override
    public void onRefresh() {
        // A zero delay posts the reload to a later turn of the handler's looper instead of running
        // it inside the list's callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                // Resetting to 1 makes the callback take the replace branch.
                page=1;
                loadPage(page);
            }
        }, 0);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before the request, so the request asks for the next page;
                // onError steps it back.
                page++;
                loadPage(page);
            }
        }, 0);
    }
    /**
     * Ends both the refresh and the load-more animations. It then stamps the header with the
     * current month, day and time to the second.
     */
    private void stopRefresh(){
        SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm:ss");
        listView.stopRefresh();
        listView.stopLoadMore();
        String date=format.format(new Date(System.currentTimeMillis()));
        listView.setRefreshTime(date);
    }
}
