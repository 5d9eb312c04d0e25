/*
 * Shows the user's H-coin balance above a paged list of coin records, and gates the withdrawal
 * screen on the account's binding flags. initViews sends the first page request. Replies to it and
 * to pull-to-refresh go to hbListCallback, which replaces the list, while load-more replies go to
 * moreHbCallback, which appends to it. Both callbacks share hbInfos, pageIndex and the loading
 * indicators that finishListLoading stops. A tap on the withdraw button fetches the binding flags,
 * and their values decide between WithdrawalActivity and one of two dialogs.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.GetUserInfo;
import com.example.insai.bean.GetUserInfoJson;
import com.example.insai.bean.MyHbInfo;
import com.example.insai.bean.MyHbJson;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.example.insai.utils.StatusBarUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.xutils.common.Callback;
import org.xutils.x;

public class MyHbActivity extends Activity implements XListView.IXListViewListener {
    private RelativeLayout backLayout;
    private RelativeLayout withdrawButton;
    private TextView hbCountText;
    private String token;
    private LinearLayout hbLayout;
    private GetUserInfo userInfo;
    /**
     * These flags come from the /getuserext reply. handleUserInfo treats 1 as bound or followed
     * and 0 as not; any other value matches none of its branches.
     */
    private int isPhoneBound;
    private int isWxBound;
    private int isOfficialAccountFollowed;
    private String wxName;
    private XListView listView;
    private LinearLayout emptyLayout;
    private Handler handler;
    /**
     * The single list the adapter reads. hbListCallback reassigns it and moreHbCallback adds to
     * it, so it always holds every row currently shown.
     */
    private List<MyHbInfo> hbInfos = new ArrayList<>();
    /**
     * Holds only the most recent page fetched by load-more; its rows are also copied into hbInfos.
     */
    private List<MyHbInfo> moreHbInfos= new ArrayList<>();
    /**
     * The last page number requested, starting at 1. onRefresh sets it back to 1, onLoadMore
     * raises it before sending, and moreHbCallback's onError lowers it.
     */
    private int pageIndex=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_hb);
        emptyLayout = (LinearLayout) findViewById(R.id.rl_no_activity);
        // Shown while a reply leaves hbInfos empty, hidden again once rows come.
        emptyLayout.setVisibility(View.GONE);
        // Created on the main thread, so the delayed refresh and load-more runnables run there and
        // can touch the views.
        handler = new Handler();
        setStatusBarColor();
        initViews();
    }

    private void initViews() {
        listView = (XListView)findViewById(R.id.lv_my_hb);
        hbCountText = (TextView) findViewById(R.id.tv_hb);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        withdrawButton = (RelativeLayout) findViewById(R.id.rl_tx);
        hbLayout = (LinearLayout) findViewById(R.id.ll_hb);

        token = PreferenceUtils.getString2(this, "token");

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled for 3000 ms, so taps within that window cannot send
                // another user-info request or open a second screen or dialog.
                withdrawButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        withdrawButton.setEnabled(true);
                    }

                }, 3000);
                Map<String, Object> params = new HashMap<>();
                // The reply goes to userInfoCallback, which decides where this tap leads.
                HttpHelper.postSigned("/getuserext", params, userInfoCallback, CommonUtils.getDeviceId2());
            }
        });
        // Pull-up loading is switched on and this activity receives onRefresh and onLoadMore.
        // Because the adapter reads hbInfos directly, changing that field and calling
        // notifyDataSetChanged is enough to redraw the list.
        listView.setPullLoadEnable(true);
        listView.setAdapter(hbAdapter);
        listView.setXListViewListener(this);
        Map<String, Object> params = new HashMap<>();
        // The first page of 10 records; pageIndex is still 1 at this point.
        params.put("pagecurrent", pageIndex+"");
        params.put("pagesize", "10");
        HttpHelper.postSigned("/getuserhcoinlist",params, hbListCallback, CommonUtils.getDeviceId2());
    }

    private Callback.CommonCallback<String> userInfoCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            handleUserInfo(result);
        }

        public void handleUserInfo(String result) {
            Gson gson = new Gson();
            GetUserInfoJson fromJson = gson.fromJson(result, GetUserInfoJson.class);
            if (fromJson.getCode() == 200) {
                userInfo = fromJson.getData();
                isPhoneBound = userInfo.getIsphone();
                isWxBound = userInfo.getIswx();
                isOfficialAccountFollowed = userInfo.getIsgzh();
                wxName = userInfo.getWxname();
                // All three flags must be 1. A missing phone or WeChat binding is checked before
                // the official account, so the flags 0, 1, 0 show the bind dialog rather than the
                // follow one. Values other than 0 and 1 fall through with no action.
                if (isPhoneBound == 1 && isWxBound == 1 && isOfficialAccountFollowed == 1) {
                    Intent intent = new Intent(getApplicationContext(), WithdrawalActivity.class);
                    intent.putExtra("wxname", wxName);
                    startActivity(intent);
                } else if (isPhoneBound == 0|| isWxBound == 0) {
                    showBindAccountDialog();
                } else if (isOfficialAccountFollowed == 0) {
                    showFollowOfficialAccountDialog();
                }
            } else {
                CommonUtils.showShortToast(fromJson.getMessage());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Only the no-network case gives the user feedback. Other failures are silent, and the
            // button turns back on when its 3-second delay ends.
            if (!CommonUtils.isNetworkAvailable()) {
                CommonUtils.showShortToast("当前没有网络,请检查网络设置");
                return;
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    };
    private  Callback.CommonCallback<String> hbListCallback=new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            handleHbList(result);
        }

        public void handleHbList(String result) {
            Log.i("hbresult", result);
            Gson gson = new Gson();
            MyHbJson fromJson=gson.fromJson(result, MyHbJson.class);
            if (fromJson.getCode() == 200) {
                // Every page reply carries the total balance, so the text is overwritten each
                // time.
                int coinCount = fromJson.getData().getHcoincount();
                hbCountText.setText(coinCount+"");
                // Replaces the list rather than appending, because this callback serves both the
                // first load and refresh. A reply with no list leaves it empty.
                hbInfos = fromJson.getData().getResult() != null ? fromJson.getData().getResult() : new ArrayList<MyHbInfo>();
                if (hbInfos.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                Log.i("hbInfos", hbInfos.toString());
                hbAdapter.notifyDataSetChanged();
                finishListLoading();
            }
        }
        @Override
        public void onFinished() {
            Log.i("hbresult", "结束");
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.i("hbresult", "失败");
            // Stops the indicators on failure too, so a pull does not keep spinning. pageIndex is
            // left alone because a refresh already set it to 1.
            finishListLoading();
            CommonUtils.showShortToast("网络连接失败");
        }


        @Override
        public void onCancelled(Callback.CancelledException cex) {
            Log.i("hbresult", "取消");
        }
    };
    private BaseAdapter hbAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Gives the same value as hbInfos.size(); an empty list yields 0 rows and the empty
            // layout takes over.
            return hbInfos.size() == 0 ? 0 : hbInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; getView reads hbInfos itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row's ViewHolder constructor stores itself as the row's tag, so reading the
            // tag works for both new and recycled rows.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_hb_list, null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            MyHbInfo myHbInfo = hbInfos.get(position);
            holder.dateText.setText(myHbInfo.getTime() + "");
            // Shows the amount followed by the H币 suffix, so 5 becomes "5H币".
            holder.hbText.setText(myHbInfo.getHcoin() + "H币");
            return convertView;
        }
    };
    /**
     * Keeps the two text views of a row so recycled rows skip findViewById. Creating a holder also
     * tags the view with it.
     */
    private static class ViewHolder {
        private TextView dateText;
        private TextView hbText;

        public ViewHolder(View itemView) {
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            hbText = (TextView) itemView.findViewById(R.id.tv_hb);
            itemView.setTag(this);
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button closes this whole activity, not just the
     * dialog.
     */
    private void showFollowOfficialAccountDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("红包由公众号发出，请先用微信关注：活力伙伴服务号");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Confirm opens SettingActivity, where the phone and WeChat bindings are set; cancel only
     * dismisses the dialog.
     */
    private void showBindAccountDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("绑定手机号和微信才能申请提现,是否去设置页面绑定？");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(x.app(), com.example.insai.activity.SettingActivity.class);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private void setStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.halftransparent));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end calls under the name "MyHB" pair up across resume and pause, so the
        // analytics SDK can time this page.
        MobclickAgent.onPageStart("MyHB");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyHB");
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms, then asks for page 1 again. hbListCallback replaces the whole list with
        // that reply.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex=1;
                Map<String, Object> params = new HashMap<>();
                params.put("pagecurrent", pageIndex+"");
                params.put("pagesize", "10");
                HttpHelper.postSigned("/getuserhcoinlist",params, hbListCallback, CommonUtils.getDeviceId2());
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Runs 2000 ms after the pull. The first load-more after a refresh moves pageIndex from 1
        // to 2.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page number is advanced before the request is sent; moreHbCallback's onError
                // steps it back.
                pageIndex++;
                Map<String, Object> params = new HashMap<>();
                params.put("pagecurrent", pageIndex+"");
                params.put("pagesize", "10");
                HttpHelper.postSigned("/getuserhcoinlist",params, moreHbCallback, CommonUtils.getDeviceId2());
            }
        }, 2000);
    }
    /**
     * Appends the fetched page after the current rows and updates the balance. A page with code
     * 200 but no entries leaves the existing rows as they are.
     */
    private Callback.CommonCallback<String> moreHbCallback=new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            handleMoreHbList(result);
        }

        public void handleMoreHbList(String result) {
            Gson gson = new Gson();
            MyHbJson fromJson=gson.fromJson(result, MyHbJson.class);
            if (fromJson.getCode() == 200) {
                int coinCount = fromJson.getData().getHcoincount();
                hbCountText.setText(coinCount+"");
                moreHbInfos = fromJson.getData().getResult();
                for (MyHbInfo myHbInfo : moreHbInfos) {
                    hbInfos.add(myHbInfo);
                }
                // hbInfos also holds earlier pages here, so the empty view shows only when no rows
                // exist at all.
                if (hbInfos.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                Log.i("hbInfos", hbInfos.toString());
                hbAdapter.notifyDataSetChanged();
                finishListLoading();
            }
        }
        @Override
        public void onFinished() {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Gives the page back, so the next load-more asks for it again.
            pageIndex--;
            finishListLoading();
        }


        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }
    };
    /**
     * Called after list replies and failures. It stops both the refresh and the load-more
     * indicator, whichever was active, and labels the header with the current time formatted as
     * MM-dd HH:mm:ss.
     */
    private void finishListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
        String dateString=formatter.format(new Date(System.currentTimeMillis()));
        listView.setRefreshTime(dateString);
    }
}
