/*
 * Shows the state of one withdrawal request. onCreate reads the "mno" extra, posts it to
 * /gettxinfo, and statusCallback hides the iv_tx_wc icon when the reply's status is 1. rl_tx opens
 * the history and keeps this screen on the back stack. rl_tx_sure opens the history and finishes
 * this screen. The back button only finishes it. Failed or cancelled status requests are ignored,
 * so the icon keeps its layout visibility.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.insai.R;
import com.example.insai.bean.WithdrawalingJson;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class WithdrawalingActivity extends Activity{
	private ImageView statusIcon;
	private String token;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawaling);
		RelativeLayout sureLayout=(RelativeLayout) this.findViewById(R.id.rl_tx_sure);
		RelativeLayout historyBackLayout=(RelativeLayout) this.findViewById(R.id.rl_withdrawhistory_back);
		RelativeLayout txLayout=(RelativeLayout) this.findViewById(R.id.rl_tx);
		statusIcon=(ImageView) this.findViewById(R.id.iv_tx_wc);
		
		txLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(x.app(),WithdrawalHistoryActivity.class);
				startActivity(intent);
			}
		});
		
		sureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(x.app(),WithdrawalHistoryActivity.class);
				startActivity(intent);
				WithdrawalingActivity.this.finish();
			}
		});
		
		
		historyBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WithdrawalingActivity.this.finish();
			}
		});
		
		token=PreferenceUtils.getString2(this, "token");
		// The extra is null if the caller did not set it, and it is sent unchanged either way.
		String mno=this.getIntent().getStringExtra("mno");
		Map<String ,Object> parames=new HashMap<String, Object>();
		parames.put("mno", mno);
		HttpHelper.postSigned("/gettxinfo", parames, statusCallback, CommonUtils.getDeviceId2());
		
		
	}
	
	private Callback.CommonCallback<String> statusCallback=new Callback.CommonCallback<String>() {
		
		@Override
		public void onCancelled(CancelledException arg0) {
			
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			
		}

		@Override
		public void onFinished() {
			
		}

		@Override
		public void onSuccess(String arg0) {
			handleStatusResponse(arg0);	
		}

		public void handleStatusResponse(String response){
			Log.i("withdrawingstring",response);
			WithdrawalingJson withdrawingResult=new Gson().fromJson(response, WithdrawalingJson.class);
			if(withdrawingResult.getCode()==200){
				// Only status 1 hides the icon. Other statuses, or a non-200 code, leave the
				// screen as laid out.
				if(withdrawingResult.getData().getStatus()==1){
					statusIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
	};


}
