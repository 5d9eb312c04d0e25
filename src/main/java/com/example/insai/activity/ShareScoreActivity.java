/*
 * Shows the stored best score and lets the user share it to six social platforms through ShareSDK.
 * onCreate initializes the SDK, binds the views, and reads the token and score from preferences. A
 * non-empty token also triggers a count of days since registration. Each platform click builds
 * that platform's share parameters from one of three texts: no token, a score of 80 or more, or a
 * lower score with the day count. It then attaches a ShareActionListener and calls
 * awardDailyShare, which calls IntegralUtils.insertIntegral at most once per calendar day. The
 * listener shows a toast for the outcome and, on completion, finishes the activity two seconds
 * later through the shared handler, which onDestroy clears.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.insai.R;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.IntegralUtils;
import com.example.insai.utils.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.xutils.x;

/**
 * 
 * 描述:分享分数的界面
 */
public class ShareScoreActivity extends Activity implements
        View.OnClickListener {
    // 结束键
    private ImageButton cancelButton;
    // 腾讯微博
    private RelativeLayout tencentWeiboLayout;
    // 微信
    private RelativeLayout weixinLayout;
    // 微信朋友圈
    private RelativeLayout weixinFriendLayout;
    // 腾讯QQ
    private RelativeLayout tenxunQqLayout;
    // 新浪微博
    private RelativeLayout sinaWeiboLayout;
    // QQ空间
    private RelativeLayout qqZoneLayout;
    // 分数
    private TextView scoreView;
    /**
     * Read from preferences in onCreate. A null or empty value selects the generic share text in
     * every builder and skips both the day count and the daily award.
     */
    private String token;
    /**
     * Best score from preferences. Every share method uses 80 as the threshold, so 85 shares the
     * score text while 79 shares the day-count text.
     */
    private int score;
    /**
     * Boxed and left null unless onCreate found a token. It is only concatenated into text inside
     * the token branches, where onCreate has already set it.
     */
    private Integer dayCount;
    /**
     * Only the QQ, Tencent Weibo and Sina Weibo builders keep their parameters in fields, and each
     * click replaces the previous object.
     */
    private QQ.ShareParams qqParams;
    private Wechat.ShareParams wechatParams;
    private QZone.ShareParams qzoneParams;
    private TencentWeibo.ShareParams tencentParams;
    private SinaWeibo.ShareParams sinaParams;
    /**
     * Created while the activity is constructed, so delayed work posted here runs on that thread's
     * looper. Every listener instance shares this handler.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_score);

        // 初始化ShareSDK
        ShareSDK.initSDK(this);
        // Must run after setContentView, since the view lookups need the inflated layout. It must
        // also run before the score is shown, because scoreView is assigned there.
        initViews();
        token = PreferenceUtils.getString2(x.app(), "token");
        score = PreferenceUtils.getInt2(x.app(), "fperfectscore");
        scoreView.setText(score + "");
        // Day counting reads the registration time kept alongside the token, so it is skipped when
        // there is no token.
        if (token != null && !"".equals(token)) {
            dayCount = calcDayCount();
        }
    }

    private void initViews() {
        weixinLayout = (RelativeLayout)findViewById(R.id.rlayout_sharescore_weixin);
        qqZoneLayout = (RelativeLayout)findViewById(R.id.rlayout_sharescore_qqzone);
        weixinFriendLayout = (RelativeLayout)findViewById(R.id.rlayout_sharescore_weixinfriend);
        sinaWeiboLayout = (RelativeLayout)findViewById(R.id.rlayout_sharescore_sinaweibo);
        tencentWeiboLayout = (RelativeLayout)findViewById(R.id.rlayout_sharescore_tencentweibo);
        tenxunQqLayout = (RelativeLayout)findViewById(R.id.rlayout_sharescore_tenxunqq);
        cancelButton = (ImageButton)findViewById(R.id.imgbtn_sharescore_cancel);
        scoreView = (TextView)findViewById(R.id.tv_sharescore);
        cancelButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        qqZoneLayout.setOnClickListener(this);
        weixinFriendLayout.setOnClickListener(this);
        sinaWeiboLayout.setOnClickListener(this);
        tencentWeiboLayout.setOnClickListener(this);
        tenxunQqLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any delayed finish posted by ShareActionListener.onComplete so it cannot run after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Every share case starts the share and then calls awardDailyShare at once, so the award
        // depends on the click and the day, not on the share's result. The QQ and QZone cases also
        // finish immediately. The others stay open until the listener's delayed finish or the
        // cancel button.
        switch (v.getId()) {
            case R.id.rlayout_sharescore_weixin:
                shareToWechat();
                awardDailyShare();
                break;
            case R.id.rlayout_sharescore_weixinfriend:
                shareToWechatMoments();
                awardDailyShare();
                break;
            case R.id.rlayout_sharescore_tenxunqq:
                shareToQQ();
                awardDailyShare();
                finish();
                break;
            case R.id.rlayout_sharescore_qqzone:
                shareToQZone();
                awardDailyShare();
                finish();
                break;
            case R.id.rlayout_sharescore_sinaweibo:
                shareToSinaWeibo();
                awardDailyShare();
                break;
            case R.id.rlayout_sharescore_tencentweibo:
                shareToTencentWeibo();
                awardDailyShare();
                break;
            case R.id.imgbtn_sharescore_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    // 新浪微博分享
    private void shareToSinaWeibo() {
        sinaParams = new SinaWeibo.ShareParams();
        if (token != null && !"".equals(token)) {
            // Scores of 80 and above are advertised directly. Lower scores fall back to the
            // days-of-practice text, which sets no comment.
            if (score >= 80) {
                sinaParams.setText("我做体感工间操得了" + score + "分，你也来试试吧~");
                sinaParams.setComment("我做体感工间操得了" + score + "分，你也来试试吧~");
            } else {
                sinaParams.setText("我已经做了" + dayCount + "天的体感工间操，大家一起来试试吧~");
            }
        } else {
            sinaParams.setText("拿着手机玩的体感工间操，有点意思~");
            sinaParams.setComment("拿着手机玩的体感工间操，有点意思~");
        }
        // Title, link, site and image are the same across the Sina, QZone, Tencent and QQ
        // builders; only the parameter class and the platform name differ.
        sinaParams.setTitle("8H工间操");
        sinaParams.setTitleUrl("http://share.example/down.html");
        sinaParams.setSite("发布分享的网站名称");
        sinaParams.setSiteUrl("发布分享网站的地址");
        sinaParams.setImageUrl("http://share.example/icon.png");
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // The listener gets this activity as its context so that a completed share can close it.
        sinaWeibo.setPlatformActionListener(new ShareActionListener(this));
        sinaWeibo.share(sinaParams);
    }

    // QQ空间分享
    private void shareToQZone() {
        // Unlike the Sina, QQ and Tencent builders, this one keeps its parameters in a local
        // variable rather than a field.
        QZone.ShareParams params = new QZone.ShareParams();
        if (token != null && !"".equals(token)) {
            if (score >= 80) {
                params.setText("我做体感工间操得了" + score + "分，你也来试试吧~");
                params.setComment("我做体感工间操得了" + score + "分，你也来试试吧~");
            } else {
                params.setText("我已经做了" + dayCount + "天的体感工间操，大家一起来试试吧~");
            }
        } else {
            params.setText("拿着手机玩的体感工间操，有点意思~");
            params.setComment("拿着手机玩的体感工间操，有点意思~");
        }
        params.setTitle("8H工间操");
        params.setTitleUrl("http://share.example/down.html");
        params.setSite("发布分享的网站名称");
        params.setSiteUrl("发布分享网站的地址");
        params.setImageUrl("http://share.example/icon.png");
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(new ShareActionListener(this));
        qzone.share(params);
    }

    // 腾讯微博分享
    private void shareToTencentWeibo() {
        tencentParams = new TencentWeibo.ShareParams();
        if (token != null && !"".equals(token)) {
            if (score >= 80) {
                tencentParams.setText("我做体感工间操得了" + score + "分，你也来试试吧~");
                tencentParams.setComment("我做体感工间操得了" + score + "分，你也来试试吧~");
            } else {
                tencentParams.setText("我已经做了" + dayCount + "天的体感工间操，大家一起来试试吧~");
            }
        } else {
            tencentParams.setText("拿着手机玩的体感工间操，有点意思~");
            tencentParams.setComment("拿着手机玩的体感工间操，有点意思~");
        }
        tencentParams.setTitle("8H工间操");
        tencentParams.setTitleUrl("http://share.example/down.html");
        tencentParams.setSite("发布分享的网站名称");
        tencentParams.setSiteUrl("发布分享网站的地址");
        tencentParams.setImageUrl("http://share.example/icon.png");
        Platform tWeibo = ShareSDK.getPlatform(TencentWeibo.NAME);
        tWeibo.setPlatformActionListener(new ShareActionListener(this));
        tWeibo.share(tencentParams);
    }

    // QQ分享
    private void shareToQQ() {
        qqParams = new QQ.ShareParams();
        if (token != null && !"".equals(token)) {
            if (score >= 80) {
                qqParams.setText("我做体感工间操得了" + score + "分，你也来试试吧~");
                qqParams.setComment("我做体感工间操得了" + score + "分，你也来试试吧~");
            } else {
                qqParams.setText("我已经做了" + dayCount + "天的体感工间操，大家一起来试试吧~");
            }
        } else {
            qqParams.setText("拿着手机玩的体感工间操，有点意思~");
            qqParams.setComment("拿着手机玩的体感工间操，有点意思~");
        }
        qqParams.setTitle("8H工间操");
        qqParams.setTitleUrl("http://share.example/down.html");
        qqParams.setSite("发布分享的网站名称");
        qqParams.setSiteUrl("发布分享网站的地址");
        qqParams.setImageUrl("http://share.example/icon.png");
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new ShareActionListener(this));
        qq.share(qqParams);
    }

    // 微信朋友圈分享
    private void shareToWechatMoments() {
        // Both WeChat targets use the generic parameter class. They carry the link through setUrl
        // plus a bitmap decoded from the share80 drawable, instead of the title URL and site
        // fields.
        Platform.ShareParams params = new Platform.ShareParams();
        if (token != null && !"".equals(token)) {
            if (score >= 80) {
                params.setText("我做体感工间操得了" + score + "分，你也来试试吧~");
                params.setComment("我做体感工间操得了" + score + "分，你也来试试吧~");
            } else {
                params.setText("我已经做了" + dayCount + "天的体感工间操，大家一起来试试吧~");
            }
        } else {
            params.setText("拿着手机玩的体感工间操，有点意思~");
            params.setComment("拿着手机玩的体感工间操，有点意思~");
        }
        params.setTitle("8H工间操");
        params.setImageUrl("http://share.example/icon.png");
        params.setUrl("http://share.example/down.html");
        params.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share80));
        params.setShareType(4);
        Platform moment = ShareSDK.getPlatform(WechatMoments.NAME);
        moment.setPlatformActionListener(new ShareActionListener(this));
        moment.share(params);
    }

    // 微信分享
    private void shareToWechat() {
        // Builds the same content as shareToWechatMoments and differs only in the platform it
        // sends to.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle("8H工间操");
        if (token != null && !"".equals(token)) {
            if (score >= 80) {
                params.setText("我做体感工间操得了" + score + "分，你也来试试吧~");
                params.setComment("我做体感工间操得了" + score + "分，你也来试试吧~");
            } else {
                params.setText("我已经做了" + dayCount + "天的体感工间操，大家一起来试试吧~");
            }
        } else {
            params.setText("拿着手机玩的体感工间操，有点意思~");
            params.setComment("拿着手机玩的体感工间操，有点意思~");
        }
        params.setImageUrl("http://share.example/icon.png");
        params.setUrl("http://share.example/down.html");
        params.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share80));
        params.setShareType(4);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new ShareActionListener(this));
        wechat.share(params);
    }

    //计算当前分享已经锻炼了多少天
    private int calcDayCount(){
        // Assumes the stored registertime has at least ten characters starting with a yyyy-MM-dd
        // date. The first ten are kept and the dashes removed so that both values parse with the
        // same yyyyMMdd pattern.
        Date registerDate = null, todayDate = null;
        // Formatting today and parsing it back drops the time of day, so both dates land on local
        // midnight.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String registertime = PreferenceUtils.getString2(x.app(), "registertime").substring(0,10).replace("-","");
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        try {
            registerDate = df.parse(registertime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            todayDate = df.parse(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar registerTimeCalendar = new GregorianCalendar();
        GregorianCalendar todayCalendar = new GregorianCalendar();
        registerTimeCalendar.setTime(registerDate);
        todayCalendar.setTime(todayDate);
        // Integer division counts whole days between the two midnights. Dates three days apart
        // give 259200000 / 86400000 = 3, and registering today gives 0. The field is updated here
        // as well as returned.
        dayCount = (int)((todayCalendar.getTimeInMillis() - registerTimeCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        Log.i("dayCount",dayCount + "");
        return dayCount;
    }

    // 每天首次分享时增加积分
    private void awardDailyShare(){
        // 获得与系统相关的日历实例
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR); // 获取年
        int month = cal.get(Calendar.MONTH); // 获取月
        int day = cal.get(Calendar.DAY_OF_MONTH); // 获取日
        // The day marker is year*10000 + zero-based month*100 + day, the form every screen stores.
        // For example, month index 2 and day 15 give year*10000 + 215.
        int shareApp = year * 10000 + month * 100 + day;
        Log.i("data",PreferenceUtils.getInt2(x.app(), "shareAppTime") + "");
        // The award needs a token and a stored marker different from today's. The marker is
        // written before the insert call, so a second share on the same day skips the award, even
        // after the screen is reopened.
        if(null != token && !"".equals(token) && PreferenceUtils.getInt2(x.app(), "shareAppTime") != shareApp){
            Log.i("day",shareApp + "");
            PreferenceUtils.putValue(x.app(), "shareAppTime", shareApp);
            IntegralUtils.insertIntegral(token,10,4,0,0);
        }
    }

    /**
     * Shows a toast for each share outcome. The context is this activity, cast back in onComplete
     * so it can be finished.
     */
    class ShareActionListener implements PlatformActionListener {
        private Context context;

        public ShareActionListener(Context context) {
            this.context = context;
        }

        /**
         * Failure and cancel only show a toast and leave the activity open, so the user can pick
         * another platform.
         */
        @Override
        public void onError(Platform platform, int arg1, Throwable arg2) {
            // 分享失败的回调
            CommonUtils.showShortToast("分享失败，请重新分享");
        }
        /**
         * The two-second delay lets the toast show first. The runnable goes through the activity's
         * handler so that onDestroy can cancel it.
         */
        @Override
        public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
            // 分享成功的回调
            CommonUtils.showShortToast("分享完成");
            // 2秒后自动返回
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    ((Activity)context).finish();
                }
            }, 2000);
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            // 取消分享的回调
            CommonUtils.showShortToast("退出分享");
        }
    }
}
