/*
 * Shows a web page whose address comes from a ResultInfo passed in the launching intent, with a
 * back control that closes the screen and a share icon. Tapping share opens a ShareSDK one-key
 * share sheet for that same address. If a stored token is present, it also credits points at most
 * once per calendar day, remembering the last credited day in preferences.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.insai.R;
import com.example.insai.bean.ResultInfo;
import com.example.insai.utils.IntegralUtils;
import com.example.insai.utils.PreferenceUtils;
import com.example.insai.utils.StatusBarUtils;

import java.util.Calendar;
import java.util.HashMap;

public class WebActivity extends Activity {
	private WebView webView;
	private ImageView shareIcon;
	private RelativeLayout backLayout;
	private ResultInfo resultInfo;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		webView = (WebView) findViewById(R.id.wv);
		shareIcon = (ImageView) findViewById(R.id.iv_fx);
		backLayout = (RelativeLayout)findViewById(R.id.rl_web_back);
		// The intent must carry a ResultInfo under "resultInfo", because its URL is read right
		// away here and again in share().
		resultInfo = (ResultInfo) getIntent().getSerializableExtra("resultInfo");
		setStatusBarColor();
		Log.i("webviewUrl", resultInfo.getUrl());
		webView.loadUrl(resultInfo.getUrl());

		shareIcon.setOnClickListener(shareClickListener);
		// Read once at creation and reused by share(), so a token saved later is not seen until
		// the activity is created again.
		token = PreferenceUtils.getString2(this, "token");
		
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setStatusBarColor(){
    	StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.header_bg));
    }
	
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			share();
		}
	};
	
		// 执行分享
		private void share() {
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			oks.setTitle("8H-办公室里的私人微运动助手");
			// The same URL fills the title link, the shared link and the site link, so each target
			// points back to the loaded page.
			oks.setTitleUrl(resultInfo.getUrl());
			// 分享文本
			oks.setText("全城的职场精英都在【8H】做微运动，你呢？");
			oks.setUrl(resultInfo.getUrl());
			oks.setComment("全城的职场精英都在【8H】做微运动，你呢？");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(resultInfo.getUrl());

			

			// The callback's methods are all empty, so the share result changes nothing, and the
			// points below are credited as soon as the sheet is shown.
			oks.setCallback(shareListener);
			// 启动分享GUI
			oks.show(this);
			
			// 每天只在首次分享时记一次积分
			Calendar cal = Calendar.getInstance();  
	        int year = cal.get(Calendar.YEAR);  
	        int month = cal.get(Calendar.MONTH);  
	        int day = cal.get(Calendar.DATE);  
	        // Packs the day into one integer; Calendar months start at 0, so month index 2 with
	        // day 5 adds 205 to year*10000.
	        int today = year * 10000 + month * 100 + day;
			Log.i("data", PreferenceUtils.getInt2(WebActivity.this, "shareWnTime") + "");
			// Credits only with a non-empty token and a stored day that differs from today; the
			// day is saved before the points call, so a second share that day skips it.
			if((token != null) && !token.equals("") && (PreferenceUtils.getInt2(WebActivity.this, "shareWnTime") != today)){
				Log.i("day", today + "");
				PreferenceUtils.putValue(WebActivity.this, "shareWnTime", today);
				IntegralUtils.insertIntegral(token, 10, 6, 0, 0);
			}
		}
		
		private PlatformActionListener shareListener = new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				
			}
		};
}
