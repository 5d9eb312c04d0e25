/*
 * Shows the H coins just earned and the stored perfect score, plays a coin sound, and offers
 * sharing to six social platforms through ShareSDK. onCreate reads the coin amount from the
 * launching intent and reads the token, score and register date from preferences. Each share
 * method picks score text when the score is at least 80 and day-count text otherwise. Each share
 * click also calls awardDailyShare, which grants points at most once per stored day key for a
 * signed-in user. One Handler carries the delayed sound release and the delayed finish after a
 * completed share, and onDestroy clears it.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.xutils.x;

/**
 * 获得H币后的分享界面
 */
public class ShareCoinActivity extends Activity implements View.OnClickListener{

	private ImageView hcoinsIcon;
	private TextView sureText;
	private TextView perfectScoreText;
	private ImageView weixinButton;
	private ImageView weixinFriendButton;
	private ImageView qqButton;
	private ImageView qzoneButton;
	private ImageView sinaWeiboButton;
	private ImageView tencentWeiboButton;
	private ImageView returnButton;
	
	/**
	 * Coin amount from the intent extra "hCoin", shown as "+" followed by the value; a missing
	 * extra shows "+null".
	 */
	private String hCoinValue;
	/**
	 * Created with the activity, so its callbacks run on the main thread; both the sound release
	 * and ShareListener's delayed finish go through it, which is why onDestroy can cancel them
	 * together.
	 */
	private Handler handler = new Handler();
	/**
	 * Whole days since the stored register date, or 0 when none is stored; only the share texts
	 * for scores under 80 use it.
	 */
	private Integer registerDays;
	private String userToken;
	private int perfectScore;
	/**
	 * Non-null from creation until the delayed release sets it back to null, which lets onDestroy
	 * tell whether the player still needs releasing.
	 */
	private MediaPlayer coinSound;
	private ImageView shareIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_hcoins);
		
		initViews();
		ShareSDK.initSDK(this);
		
		Intent intent = getIntent();
		hCoinValue = intent.getStringExtra("hCoin");
		// A null or empty token stops awardDailyShare from granting points.
		userToken = PreferenceUtils.getString2(x.app(), "token");
		perfectScore = PreferenceUtils.getInt2(x.app(), "fperfectscore");
		// calculateDayCount already assigns registerDays itself, so this assignment stores the
		// same value again.
		registerDays = calculateDayCount();//算出注册天数
		
		// Releases the player two seconds after creation whether or not the clip has finished,
		// then clears the field so later code skips it.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(coinSound != null){
					coinSound.release();
					coinSound = null;
				}
			}
		}, 2 * 1000);
		
		sureText.setText("+" + hCoinValue);
		perfectScoreText.setText(perfectScore + "");
		// Posted runnables only run after onCreate returns, so coinSound is already set when the
		// two-second release fires.
		coinSound = createCoinSound();
		
		// createCoinSound leaves the player stopped, so prepare must succeed before start; on an
		// IOException the sound is skipped and the screen still shows.
		try {
			coinSound.prepare();
			coinSound.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
	    hcoinsIcon = (ImageView) findViewById(R.id.iv_sharehcoins_hcoins);
	    sureText = (TextView) findViewById(R.id.tv_sharehcoins_sure);
	    perfectScoreText = (TextView) findViewById(R.id.tv_getcoin_perfectscore);
	    
	    weixinButton = (ImageView) findViewById(R.id.img_getcoin_weixin);
	    weixinFriendButton = (ImageView) findViewById(R.id.img_getcoin_weixinfriend);
	    qqButton = (ImageView) findViewById(R.id.img_getcoin_tenxunqq);
	    qzoneButton = (ImageView) findViewById(R.id.img_getcoin_qqzone);
	    sinaWeiboButton = (ImageView) findViewById(R.id.img_getcoin_sinaweibo);
	    tencentWeiboButton = (ImageView) findViewById(R.id.img_getcoin_tencentweibo);
	    returnButton = (ImageView) findViewById(R.id.img_getcoin_return);
	    
	    weixinButton.setOnClickListener(this);
	    weixinFriendButton.setOnClickListener(this);
	    qqButton.setOnClickListener(this);
	    qzoneButton.setOnClickListener(this);
	    sinaWeiboButton.setOnClickListener(this);
	    tencentWeiboButton.setOnClickListener(this);
	    returnButton.setOnClickListener(this);
	}
	
	/**
	 * MediaPlayer对象初始化硬币音效声音
	 */
	public MediaPlayer createCoinSound(){
        // MediaPlayer.create returns an already prepared player, and stop moves it to the stopped
        // state, which requires a new prepare before it can play.
        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.get_coins);
        mp.stop();
        return mp;
    }

	@Override
	public void onResume(){
		super.onResume();
		// Page name must match the one passed to onPageEnd in onPause so the analytics library can
		// pair the start and end of each visit.
		MobclickAgent.onPageStart("GetCoin");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GetCoin");
	}
	
	/**
	 * 分享到朋友圈
	 */
	private void shareToWechatMoments(){
		// With a score of 85 the text and comment both carry "85分"; with 70 only the text is set,
		// carrying registerDays instead.
		Platform.ShareParams sp = new Platform.ShareParams();
		if(perfectScore >= 80){
			sp.setText("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
			sp.setComment("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
		}else{
			sp.setText("我已经做了" + registerDays + "天的体感工间操，大家一起来试试吧~");
		}
		sp.setTitle("8H工间操");
		sp.setImageUrl("http://share.example/icon.png");
		sp.setUrl("http://share.example/down.html");
		// Decodes the bundled image on every share, alongside the remote image URL.
		sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share80));
		sp.setShareType(4);
		
		Platform wechatMoments = ShareSDK.getPlatform (WechatMoments.NAME); 
		wechatMoments.setPlatformActionListener(new ShareListener());
		wechatMoments.share(sp);
	}
	
	/**
	 * 分享到微信好友
	 */
	private void shareToWechat(){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("8H工间操");
		if(perfectScore >= 80){
			sp.setText("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
			sp.setComment("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
		}else{
			sp.setText("我已经做了" + registerDays + "天的体感工间操，大家一起来试试吧~");
		}
		sp.setImageUrl("http://share.example/icon.png");
		sp.setUrl("http://share.example/down.html");
		sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share80));
		sp.setShareType(4);
		
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(new ShareListener());
		wechat.share(sp);
	}
	
	/**
	 * 分享到新浪微博
	 */
	private void shareToSinaWeibo(){
		// Sends text, title and image URL only, with no link or image data.
		Platform.ShareParams sp = new Platform.ShareParams();
		if(perfectScore >= 80){
			sp.setText("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
			sp.setComment("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
		}else{
			sp.setText("我已经做了" + registerDays + "天的体感工间操，大家一起来试试吧~");
		}
		sp.setTitle("8H工间操");
	    sp.setImageUrl("http://share.example/icon.png");
	    
	    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
	    sina.setPlatformActionListener(new ShareListener());
	    sina.share(sp);
	}
	
	/**
	 * 分享到QQ
	 */
	private void shareToQq(){
		// QQ takes its link from the title URL rather than setUrl.
		QQ.ShareParams sp = new QQ.ShareParams();
		if(perfectScore >= 80){
			sp.setText("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
			sp.setComment("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
		}else{
			sp.setText("我已经做了" + registerDays + "天的体感工间操，大家一起来试试吧~");
		}
		sp.setTitle("8H工间操");
		sp.setTitleUrl("http://share.example/down.html"); // 标题的超链接
		
		sp.setSite("发布分享的网站名称"); 
		sp.setSiteUrl("发布分享网站的地址");
		sp.setImageUrl("http://share.example/icon.png");
		
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
	    qq.setPlatformActionListener(new ShareListener());
	    qq.share(sp);
	}
	
	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone(){
		QZone.ShareParams sp = new QZone.ShareParams();
		if(perfectScore >= 80){
			sp.setText("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
			sp.setComment("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
		}else{
			sp.setText("我已经做了" + registerDays + "天的体感工间操，大家一起来试试吧~");
		}
		sp.setTitle("8H工间操");
		sp.setTitleUrl("http://share.example/down.html"); // 标题的超链接
		sp.setSite("发布分享的网站名称"); 
		sp.setSiteUrl("发布分享网站的地址");
		sp.setImageUrl("http://share.example/icon.png");
		
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
	    qzone.setPlatformActionListener(new ShareListener());
		qzone.share(sp);
	}
	
	/**
	 * 分享到腾讯微博
	 */
	private void shareToTencentWeibo(){
		Platform.ShareParams sp = new Platform.ShareParams();
		if(perfectScore >= 80){
			sp.setText("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
			sp.setComment("我做体感工间操得了" + perfectScore + "分，你也来试试吧~");
		}else{
			sp.setText("我已经做了" + registerDays + "天的体感工间操，大家一起来试试吧~");
		}
		sp.setTitle("8H工间操");
		sp.setTitleUrl("http://share.example/down.html"); // 标题的超链接
		sp.setSite("发布分享的网站名称"); 
		sp.setSiteUrl("发布分享网站的地址");
		sp.setImageUrl("http://share.example/icon.png");
		
		Platform tencentWeibo = ShareSDK.getPlatform(TencentWeibo.NAME);
		tencentWeibo.setPlatformActionListener(new ShareListener());
		tencentWeibo.share(sp);
	}
	
	/**
	 * 算出注册天数
	 */
	private int calculateDayCount(){
		// Both dates are parsed from yyyyMMdd text, so each lands on local midnight and their
		// difference is a whole number of days.
		Date today = null;
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");  
		String day = formatter.format(new Date());  
		String start = PreferenceUtils.getString2(x.app(), "registertime");
	    // The stored register time gives yyyyMMdd from its first ten characters once the dashes are
	    // removed. Without one (not signed in) no days are counted.
	    if (start == null || start.length() < 10) {
	    	return 0;
	    }
	    // A stored value whose first ten characters are in yyyy-MM-dd form becomes eight digits
	    // once the dashes are dropped.
	    start = start.substring(0, 10);
	    start = start.replace("-", "");     
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMdd");
		Date date = null;  
		try {  
			date = myFormatter.parse(start);  
		} catch (ParseException e) {  
			e.printStackTrace();  
		}
		
		try{
			today = myFormatter.parse(day);
		}catch(ParseException e1){
				e1.printStackTrace();
		}
		GregorianCalendar registerCalendar = new GregorianCalendar();
		GregorianCalendar todayCalendar = new GregorianCalendar();
		registerCalendar.setTime(date);
		todayCalendar.setTime(today);
		// Divides by 86,400,000 ms; for two midnights five days apart, 432,000,000 / 86,400,000
		// gives 5. Integer division drops any remainder.
		long days = (todayCalendar.getTimeInMillis() - registerCalendar.getTimeInMillis()) / (1000*60*60*24);
		registerDays = (int)days;
		Log.i("dayCount", registerDays + "");
		return registerDays;
	}
	
	/**
	 * A new listener is attached for every share; only a completed share closes the screen, two
	 * seconds after its toast, while cancel and error just show a toast.
	 */
	class ShareListener implements PlatformActionListener{

		@Override
		public void onCancel(Platform platform, int action) {
			CommonUtils.showShortToast("退出分享");
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			CommonUtils.showShortToast("分享完成");
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 2 * 1000);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			CommonUtils.showShortToast("分享失败，请重新分享");
		}
		
	}

	@Override
	public void onClick(View v) {
		// awardDailyShare runs as soon as share() is called, before the listener reports any
		// outcome. The QQ and QZone cases also close the screen at once, while the other platforms
		// stay open until the listener's delayed finish or the return button.
		switch (v.getId()) {
		case R.id.img_getcoin_return:
			finish();
			break;
		case R.id.img_getcoin_weixin:
			shareToWechat();
			awardDailyShare();
			break;
		case R.id.img_getcoin_weixinfriend:
			shareToWechatMoments();
			awardDailyShare();
			break;
		case R.id.img_getcoin_tenxunqq:
			shareToQq();
			awardDailyShare();
			finish();
			break;
		case R.id.img_getcoin_qqzone:
			shareToQzone();
			awardDailyShare();
			finish();
			break;
		case R.id.img_getcoin_sinaweibo:
			shareToSinaWeibo();
			awardDailyShare();
			break;
		case R.id.img_getcoin_tencentweibo:
			shareToTencentWeibo();
			awardDailyShare();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes every pending callback, including both the sound release and a pending finish.
		super.onDestroy();
		//将handler消息队列中所有未处理的消息清除
		handler.removeCallbacksAndMessages(null);
		// The delayed release above may have been removed with them.
		if(coinSound != null){
			coinSound.release();
		}
	}
	
	/**
	 * 每天第一次分享时奖励积分
	 */
	private void  awardDailyShare()
	{
		// Builds the day key year*10000 + month*100 + day with the zero-based month; month*100 is
		// at most 1100 and the day at most 31, so distinct days give distinct keys.
		Calendar  cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int date = cal.get(Calendar.DATE)+year*10000+month*100;
		// Read only for the log line; the check below reads the preference again.
		int time = PreferenceUtils.getInt2(x.app(), "shareAppTime");
		Log.i("data",time+"");
		// Points go only to a signed-in user whose stored key differs from today's. Saving the key
		// before inserting the points means a second tap on the same day grants nothing.
		if(userToken!=null&&!userToken.equals(""))
			if(PreferenceUtils.getInt2(x.app(), "shareAppTime")!=date )
		{
			Log.i("day",date+"");
			PreferenceUtils.putValue(x.app(), "shareAppTime",date);
			IntegralUtils.insertIntegral(userToken, 10, 4, 0, 0);
		}
	}
}
