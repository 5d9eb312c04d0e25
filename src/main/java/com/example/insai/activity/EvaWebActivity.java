/*
 * Loads an evaluation page in a WebView. The address is the url of the EvaList passed as the
 * "evaList" extra, with the stored "userId" appended directly after it.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.example.insai.R;
import com.example.insai.bean.EvaList;
import com.example.insai.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

public class EvaWebActivity extends Activity {
	private WebView webView;
	private EvaList evaData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eva_web);
		webView=(WebView) findViewById(R.id.wv_eva);
		String userId=PreferenceUtils.getString2(getApplicationContext(), "userId");
		// The caller must pass a serializable EvaList under "evaList"; its url is used without a
		// null check.
		evaData=(EvaList) getIntent().getSerializableExtra("evaList");
		Log.i("evaurl", evaData.getUrl()+userId);
		webView.loadUrl(evaData.getUrl()+userId);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Tracked under the page name "EvaWeb", paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("EvaWeb");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EvaWeb");
	}

}
