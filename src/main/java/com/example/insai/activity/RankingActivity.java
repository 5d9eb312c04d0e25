/*
 * Shows a points leaderboard in a pull-to-refresh list, with a header for the signed-in user's
 * name, points and rank, and two tabs that switch between an overall board and a
 * company-and-department board. Every board request goes to "/getranklistnew" through
 * HttpHelper.postSigned with pages of 10. rankCallback replaces the list and the header, while
 * pageCallback appends a further page. The department board first fetches the user's profile from
 * "/getuserext" in userCallback, then sends company and department with each board request. The
 * tab, refresh and load-more handlers all read the fields page, rankType, company and department,
 * so each handler sets them before it sends its request.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.GetUserInfo;
import com.example.insai.bean.GetUserInfoJson;
import com.example.insai.bean.RankDataInfo;
import com.example.insai.bean.RankInfo;
import com.example.insai.bean.RankJsonInfo;
import com.example.insai.ui.CustomDialog;
import com.example.insai.ui.LoadingDialog;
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

/**
 * 积分排行榜
 */
public class RankingActivity extends Activity implements XListView.IXListViewListener {
    private ImageView rankImage;
    private TextView nameText, integralText, rankText, titleText;
    private RelativeLayout pointZongLayout, pointDeptLayout;
    private TextView pointZongText, pointDeptText;
    private XListView listView;
    private ListView rankListView;
    private LoadingDialog loadingDialog;
    private Handler handler;
    private String extraText;

    /**
     * 积分排行
     */
    private List<RankInfo> rankList = new ArrayList<>();
    /**
     * Holds only the last page returned to pageCallback; its entries are copied into rankList,
     * which is the list the adapter reads.
     */
    private List<RankInfo> pageRankList = new ArrayList<>();
    /**
     * Set from the latest successful response of either callback, but only rankCallback writes it
     * into the header views.
     */
    private RankDataInfo rankData;
    private GetUserInfo userInfo;

    private String token;
    private Context context = null;

    /**
     * Empty until userCallback receives code 200; every department-board request sends these two
     * values.
     */
    private String company = "";
    private String department = "";
    /**
     * 1-based index of the last page requested. onLoadMore raises it before sending, and
     * pageCallback lowers it again on failure, so it keeps pointing at the last page actually
     * shown.
     */
    private int page = 1;

    /**
     * 0 selects the overall board and 1 the department board; onRefresh and onLoadMore choose
     * their request parameters from it.
     */
    private int rankType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        initStatusBar();
        // initList sends the first board request and attaches the adapter and the callbacks, which
        // already exist because they are field initializers. The Handler is created afterwards,
        // which works because only onRefresh and onLoadMore use it.
        initList();
        handler = new Handler();

        rankImage = (ImageView) findViewById(R.id.iv_rank_img);
        nameText = (TextView) findViewById(R.id.tv_rank_name);
        integralText = (TextView) findViewById(R.id.tv_rank_jifen);
        rankText = (TextView) findViewById(R.id.tv_rank_paiming);
        titleText = (TextView) findViewById(R.id.tv_rank_title);

        pointZongLayout = (RelativeLayout) findViewById(R.id.rl_point_zong);
        pointDeptLayout = (RelativeLayout) findViewById(R.id.rl_point_bumen);
        pointZongText = (TextView) findViewById(R.id.tv_point_zong);
        pointDeptText = (TextView) findViewById(R.id.tv_point_bu);

        pointZongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting page before the request means a later load-more asks for page 2 of the
                // overall board. The two layouts swap background and text colours to mark the
                // selected tab.
                page = 1;
                rankType = 0;
                pointZongLayout.setBackgroundColor(getResources().getColor(R.color.point_bumen));
                pointDeptLayout.setBackgroundColor(getResources().getColor(R.color.point_zong));
                pointZongText.setTextColor(getResources().getColor(R.color.text_bumen));
                pointDeptText.setTextColor(getResources().getColor(R.color.text_zong));

                loadingDialog = new LoadingDialog(RankingActivity.this, "加载中...");
                loadingDialog.showLoading();

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("pagecurrent", "1");
                map.put("pagesize", "10");
                // No company or department is sent, which gives the overall board; rankCallback
                // replaces the list and closes the dialog in onFinished.
                HttpHelper.postSigned("/getranklistnew", map, rankCallback, CommonUtils.getDeviceId2());
            }
        });

        pointDeptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                // rankType is set before the profile arrives, so if /getuserext fails, later
                // refreshes and load-mores send whatever company and department were stored
                // before, which are empty strings at first.
                rankType = 1;
                pointZongLayout.setBackgroundColor(getResources().getColor(R.color.point_zong));
                pointDeptLayout.setBackgroundColor(getResources().getColor(R.color.point_bumen));
                pointZongText.setTextColor(getResources().getColor(R.color.text_zong));
                pointDeptText.setTextColor(getResources().getColor(R.color.text_bumen));
                loadingDialog = new LoadingDialog(RankingActivity.this, "登录中...");
                loadingDialog.showLoading();
                // Closes the dialog after 5 seconds whether or not either request has answered, so
                // the dialog still closes even when no callback does it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideLoading();
                    }
                }, 5000);
                //获取个人信息
                HttpHelper.postSigned("/getuserext", new HashMap<String, Object>(), userCallback, CommonUtils.getDeviceId2());
            }
        });
    }

    private void initList() {
        listView = (XListView) findViewById(R.id.lv_rank_list);

        ImageView backImage = (ImageView) findViewById(R.id.iv_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭“积分排名”
                RankingActivity.this.finish();
            }
        });

        token = PreferenceUtils.getString2(this, "token");
        // rankCallback closes this dialog in onFinished, and also in onError.
        loadingDialog = new LoadingDialog(this, "登录中...");
        loadingDialog.showLoading();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pagecurrent", String.valueOf(page));
        map.put("pagesize", "10");
        //调用接口,获取排行榜
        HttpHelper.postSigned("/getranklistnew", map, rankCallback, CommonUtils.getDeviceId2());

        // This enables load-more, which runs onLoadMore() below.
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        // The request is sent 2 seconds after the pull, and page is reset inside the runnable so
        // that the reset and the request happen together.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                // Both branches reply to rankCallback, which replaces the list with page 1 and
                // stops the refresh header through finishLoading.
                if (rankType == 0) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("pagecurrent", "1");
                    map.put("pagesize", "10");
                    HttpHelper.postSigned("/getranklistnew", map, rankCallback, CommonUtils.getDeviceId2());
                } else if (rankType == 1) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("pagecurrent", String.valueOf(page));
                    map.put("pagesize", "10");
                    map.put("company", company);
                    map.put("department", department);
                    HttpHelper.postSigned("/getranklistnew", map, rankCallback, CommonUtils.getDeviceId2());
                }
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Raised before sending. For example, from page 1 this asks for page 2; if that
                // fails, pageCallback sets page back to 1, so the next pull asks for page 2 again.
                page = page + 1;
                if (rankType == 0) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("pagecurrent", String.valueOf(page));
                    map.put("pagesize", "10");
                    // pageCallback appends the result to the list instead of replacing it.
                    HttpHelper.postSigned("/getranklistnew", map, pageCallback, CommonUtils.getDeviceId2());
                } else if (rankType == 1) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("pagecurrent", String.valueOf(page));
                    map.put("pagesize", "10");
                    map.put("company", company);
                    map.put("department", department);
                    HttpHelper.postSigned("/getranklistnew", map, pageCallback, CommonUtils.getDeviceId2());
                }
            }
        }, 2000);
    }

    /**
     * Stops both the refresh header and the load-more footer, because one method serves both
     * gestures, and stamps the header with the current month, day and time.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();

        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String time = format.format(date);
        listView.setRefreshTime(time);
    }

    /** 接口回调 */
    private Callback.CommonCallback<String> rankCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            onRankLoaded(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A toast appears only when no network is available. Other errors just close the
            // dialog and stop a pull-to-refresh.
            loadingDialog.hideLoading();
            finishLoading();
            if (!CommonUtils.isNetworkAvailable()) {
                CommonUtils.showShortToast("当前没有网络,请检查网络设置");
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            loadingDialog.hideLoading();
        }

        // Parses the whole body with Gson into RankJsonInfo; a body that is not valid JSON makes
        // fromJson throw here.
        public void onRankLoaded(String result) {
            Log.i("allInfo", result);
            Gson gson = new Gson();
            RankJsonInfo jsonInfo = gson.fromJson(result, RankJsonInfo.class);
            Log.i("requestId", jsonInfo.getRequestId());
            // Only code 200 changes the list and header. Any other code leaves the previous data
            // and only stops a pull-to-refresh.
            if (jsonInfo.getCode() == 200) {
                rankData = jsonInfo.getRankData();
                // The list parsed from the response becomes rankList itself, so later pages are
                // appended to this same object.
                rankList = jsonInfo.getRankData().getResult();
                adapter.notifyDataSetChanged();
                finishLoading();
                rankImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.rank_img));
                nameText.setText(rankData.getName());
                integralText.setText(String.valueOf(rankData.getUserintegral()));
                // The rank is shown as 第N名; for example, a rank of 7 gives 第7名.
                rankText.setText("第" + rankData.getUserrank() + "名");
                Log.i("rankList", rankList.toString());
            } else {
                finishLoading();
            }
        }

        @Override
        public void onFinished() {
            // Runs after success or error, so the dialog closes on every completed request.
            loadingDialog.hideLoading();
        }
    };

    /**
     * Only a successful response updates the list. An error or another code stops the footer and
     * steps the page back, so the next load-more asks for the same page again. Cancellations are
     * ignored.
     */
    private Callback.CommonCallback<String> pageCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // Steps back so the next load-more requests the same page; the footer stops, but the
            // list keeps its existing rows.
            page = page - 1;
            finishLoading();
        }

        @Override
        public void onFinished() {
        }

        // For example, with 10 rows shown and a page of 10 returned, rankList grows to 20 and the
        // adapter redraws both pages.
        public void onPageLoaded(String result) {
            Gson gson = new Gson();
            RankJsonInfo jsonInfo = gson.fromJson(result, RankJsonInfo.class);
            Log.i("requestId", jsonInfo.getRequestId());
            if (jsonInfo.getCode() == 200) {
                rankData = jsonInfo.getRankData();
                pageRankList = jsonInfo.getRankData().getResult();
                for (RankInfo info : pageRankList) {
                    rankList.add(info);
                }
                adapter.notifyDataSetChanged();
                finishLoading();
            } else {
                page = page - 1;
                finishLoading();
            }
        }

        @Override
        public void onSuccess(String result) {
            onPageLoaded(result);
        }
    };

    private Callback.CommonCallback<String> userCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            loadingDialog.hideLoading();
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            loadingDialog.hideLoading();
        }

        @Override
        public void onFinished() {
            loadingDialog.hideLoading();
        }

        public void onUserInfoLoaded(String result) {
            Gson gson = new Gson();
            GetUserInfoJson json = gson.fromJson(result, GetUserInfoJson.class);
            // userInfo is read before the code check, so a failed response can still replace it;
            // company and department change only on code 200.
            userInfo = json.getData();
            if (json.getCode() == 200) {
                // Starts the department board at page 1 with the user's company and department;
                // rankCallback then replaces whichever board was shown.
                page = 1;
                company = userInfo.getCompany();
                department = userInfo.getDepartment();
                Log.i("department", company);
                Map<String, Object> pageMap = new HashMap<String, Object>();
                pageMap.put("pagecurrent", String.valueOf(page));
                pageMap.put("pagesize", "10");
                pageMap.put("company", company);
                pageMap.put("department", department);
                HttpHelper.postSigned("/getranklistnew", pageMap, rankCallback,
                        CommonUtils.getDeviceId2());
            }
        }

        @Override
        public void onSuccess(String result) {
            onUserInfoLoaded(result);
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Both branches return the list size, so an empty list shows no rows.
            return rankList.size() == 0 ? 0 : rankList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads rankList by position directly, so it does not go through getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankItemHolder holder;
            // A new row is inflated only when no recycled view is given. The RankItemHolder
            // constructor stores itself as the view's tag, so the line below finds a holder for
            // new and recycled rows alike.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_rank_list, null);
                holder = new RankItemHolder(convertView);
            }
            holder = (RankItemHolder) convertView.getTag();
            RankInfo info = rankList.get(position);
            System.out.println(info.getName());
            Log.i("userName", info.getName());
            // 分别设置积分排行榜前三名的奖杯图片
            if (info.getRank() == 1) {
                holder.integralText.setTextColor(getResources().getColor(R.color.text_qs));
                holder.firstMedalImage.setVisibility(View.VISIBLE);
                holder.secondMedalImage.setVisibility(View.GONE);
                holder.thirdMedalImage.setVisibility(View.GONE);
                holder.rankNumberText.setVisibility(View.GONE);
            } else if (info.getRank() == 2) {
                holder.integralText.setTextColor(getResources().getColor(R.color.text_qs));
                holder.firstMedalImage.setVisibility(View.GONE);
                holder.secondMedalImage.setVisibility(View.VISIBLE);
                holder.thirdMedalImage.setVisibility(View.GONE);
                holder.rankNumberText.setVisibility(View.GONE);
            } else if (info.getRank() == 3) {
                holder.integralText.setTextColor(getResources().getColor(R.color.text_qs));
                holder.firstMedalImage.setVisibility(View.GONE);
                holder.secondMedalImage.setVisibility(View.GONE);
                holder.thirdMedalImage.setVisibility(View.VISIBLE);
                holder.rankNumberText.setVisibility(View.GONE);
            } else {
                holder.integralText.setTextColor(getResources().getColor(R.color.black));
                holder.firstMedalImage.setVisibility(View.GONE);
                holder.secondMedalImage.setVisibility(View.GONE);
                holder.thirdMedalImage.setVisibility(View.GONE);
                holder.rankNumberText.setVisibility(View.VISIBLE);
            }
            // The number is written for every row, including ranks 1 to 3, where it stays hidden.
            holder.rankNumberText.setText(String.valueOf(info.getRank()));
            holder.nameText.setText(info.getName());
            holder.integralText.setText(info.getIntegral());
            // Every row shows the same bundled drawable as its avatar, decoded again on each call.
            holder.avatarImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.rank_img));
            return convertView;
        }
    };

    /**
     * Caches a row's child views so that getView avoids findViewById on recycled rows; each holder
     * belongs to one row view through that view's tag.
     */
    private static class RankItemHolder {
        private TextView rankNumberText;
        private ImageView firstMedalImage, secondMedalImage, thirdMedalImage;
        private ImageView avatarImage;
        private TextView nameText, integralText;

        public RankItemHolder(View view) {
            rankNumberText = (TextView) view.findViewById(R.id.tv_rank_list_mc);
            firstMedalImage = (ImageView) view.findViewById(R.id.iv_the_one);
            secondMedalImage = (ImageView) view.findViewById(R.id.iv_the_two);
            thirdMedalImage = (ImageView) view.findViewById(R.id.iv_the_three);
            avatarImage = (ImageView) view.findViewById(R.id.iv_rank_list_img);
            nameText = (TextView) view.findViewById(R.id.rank_list_name);
            integralText = (TextView) view.findViewById(R.id.tv_rank_list_jf);
            view.setTag(this);
        }
    }

    /**
     * 初始化状态栏颜色
     */
    private void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.header_bg));
    }

    /**
     * 页面显示
     */
    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart and onPageEnd so that the analytics library
        // can pair them into one visit.
        MobclickAgent.onPageStart("RankList");
    }

    /**
     * 页面隐藏
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RankList");
    }

    /**
     * 积分排行 - 积分规则
     */
    private void showPointsRule() {
        // Builds a dialog that shows the points rules, with a confirm button that only dismisses
        // it.
        CustomDialog.Builder builder = new CustomDialog.Builder(RankingActivity.this);
        builder.setMessage("1.积分为完美度的积累得分;\n2.每日计分≤2次;\n3.每日上限200分;\n4.积分有效时段: \n  08:00-11:59;12:00-18:00");
        builder.setTitle("积分说明");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
