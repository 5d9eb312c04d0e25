/*
 * Shows a list of evaluations fetched from the server and opens a web page for the one tapped.
 * onCreate wires the header buttons, sends a signed request for the first page, and attaches an
 * adapter that reads the evaList field on every call. Because of that, the response callback can
 * swap in a new list and only needs to notify the adapter. Each row shows just an image, and
 * tapping a row passes the whole EvaList object on to EvaWebActivity.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.insai.R;
import com.example.insai.bean.EvaList;
import com.example.insai.bean.EvaListJson;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.StatusBarUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class EvaluationListActivity extends Activity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private RelativeLayout historyLayout;
    private ListView listView;
    /**
     * Starts empty so the adapter can report zero rows before the reply arrives. The callback
     * replaces this reference rather than filling it.
     */
    private List<EvaList> evaList=new ArrayList<EvaList>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_list);

        backLayout=(RelativeLayout)findViewById(R.id.rl_back);
        historyLayout=(RelativeLayout)findViewById(R.id.rl_jilu);
        listView=(ListView)findViewById(R.id.lv_evalist);
        backLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);

        Map<String,Object> params=new HashMap<String, Object>();
        params.put("pagecurrent","1");
        params.put("pagesize","10");
        params.put("keyword","");
        // Only the first page of ten is requested, and nothing in this class asks for later pages.
        // The reply is handled by requestCallback.
        HttpHelper.postSigned("/getevaluationlist",params,requestCallback,CommonUtils.getDeviceId2());
        listView.setDivider(null);
        // The adapter is attached after the request is sent. It reads evaList lazily, so rows
        // appear once the callback notifies it.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        initStatusBar();
    }
    private void initStatusBar(){
        StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.header_bg));
    }

    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row position is shifted by the header count before indexing evaList. With no
            // headers, position 3 reads evaList.get(3).
            final EvaList list=evaList.get(i-listView.getHeaderViewsCount());
            Intent intent=new Intent(getApplicationContext(),EvaWebActivity.class);
            // putExtra needs EvaList to be Serializable or Parcelable. The receiving activity
            // reads it back under the key "evaList".
            intent.putExtra("evaList",list);
            startActivity(intent);
        }
    };

    private BaseAdapter adapter=new BaseAdapter() {
        @Override
        public int getCount() {
            // Both branches give the list size, so an empty list yields zero rows.
            return evaList.size()==0?0:evaList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view==null){
                view=View.inflate(getApplicationContext(), R.layout.item_eva_list,null);
                // the holder attaches itself to the view as its tag
                new ViewHolder(view);

            }
            // For a recycled view, this is the holder stored as its tag when the view was first
            // inflated.
            ViewHolder holder=(ViewHolder)view.getTag();
            EvaList list=evaList.get(i);
            // Picasso loads the row image from the item's URL into the holder's ImageView
            // asynchronously.
            Picasso.with(getApplicationContext()).load(list.getImg()).into(holder.evaImage);
            return view;
        }
    };
    /**
     * Caches the row's ImageView lookup so recycled views skip findViewById.
     */
    private static class ViewHolder {
        private ImageView evaImage;

        public ViewHolder(View view) {
            evaImage=(ImageView)view.findViewById(R.id.iv_eva);
            view.setTag(this);
        }
    }

    private Callback.CommonCallback<String> requestCallback= new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            handleResponse(result);
        }

        public void handleResponse(String result) {
            Gson gson=new Gson();
         EvaListJson json=gson.fromJson(result,EvaListJson.class);
         // Replaces the whole list instead of appending to it, then asks the adapter to redraw. A
         // reply with no list keeps the current one.
         if (json.getData().getResult()!=null)
             evaList=json.getData().getResult();
            adapter.notifyDataSetChanged();

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failure only shows a toast, and the list keeps whatever it held.
            CommonUtils.showShortToast("网络连接失败");
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };
    @Override
    public void onClick(View view) {
        // Back closes the page. The history layout opens EvaHiatoryActivity on top of it.
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_jilu:
                startActivity(new Intent(EvaluationListActivity.this,EvaHiatoryActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket each visible period for Umeng page
        // statistics under the same page name.
        MobclickAgent.onPageStart("EvaluationList");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EvaluationList");
    }

}
