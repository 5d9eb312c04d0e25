/*
 * Lets the user turn a red-packet coin balance into a withdrawal request. onCreate shows the name
 * from the "wxname" extra and posts to /getuserhcoinlist. hcoinCallback stores the coin count and
 * derives withdrawableAmount, which both the "all" shortcut and the confirm handler read. The
 * confirm handler validates a whole-number amount, locks the input and posts /tx in cents.
 * withdrawCallback then unlocks the input and, depending on the reply, either stays on this screen
 * or passes the received mno to WithdrawalingActivity and finishes. Until the balance reply
 * arrives, withdrawableAmount is 0, so any confirm is refused as insufficient.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.MyHbJson;
import com.example.insai.bean.RegisterRequestJson;
import com.example.insai.ui.LoadingDialog;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.x;

public class WithdrawalActivity  extends Activity{
	private TextView wxNameView;
	private TextView lastMoneyView;
	private TextView allMoneyView;
	private TextView hbCountView;
	private EditText amountInput;
	private RelativeLayout confirmLayout;
	private RelativeLayout withdrawLayout;
	private RelativeLayout backLayout;
	private TextView  agreementView;
	
	/**
	 * Whole units the user may withdraw. Only handleHcoinResponse sets it, as hcoinCount/10 with
	 * integer division: 257 coins give 25. It stays 0 if that reply never arrives or its code is
	 * not 200.
	 */
	private int withdrawableAmount;
	private String wxName;
	private int hcoinCount;
	private String token;
	private Random random;
	private Calendar calendar; 
	/**
	 * Withdrawal number from the latest /tx reply that carried data, forwarded as the "mno" extra
	 * to WithdrawalingActivity; it may still be null when onError forwards it.
	 */
	private String mno;
	/**
	 * A new dialog is created on each confirm click, and the withdraw callbacks dismiss whichever
	 * one is current.
	 */
	private LoadingDialog loadingDialog;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal);
		calendar=Calendar.getInstance();
		random=new Random();
		token=PreferenceUtils.getString2(this, "token");
		wxName=getIntent().getStringExtra("wxname");
		wxNameView=(TextView) this.findViewById(R.id.tv_wxname);
		amountInput=(EditText) this.findViewById(R.id.et_txje);
		lastMoneyView=(TextView) this.findViewById(R.id.tv_lastmoney);
		allMoneyView=(TextView) this.findViewById(R.id.tv_all_money);
		hbCountView=(TextView) this.findViewById(R.id.tv_hbs);
		agreementView=(TextView)this.findViewById(R.id.tv_txsm);
		confirmLayout=(RelativeLayout) this.findViewById(R.id.rl_tx_an);
		withdrawLayout=(RelativeLayout) this.findViewById(R.id.rl_tx);
		backLayout=(RelativeLayout) this.findViewById(R.id.rl_withdrawal_back);
		wxNameView.setText(wxName);
		// The missing-network case only shows a toast; the balance request below is still sent.
		if(!CommonUtils.isNetworkAvailable()){
			CommonUtils.showShortToast("当前没有网络,请检查网络设置");
		}
		loadHcoinCount();
		
	//申请提现协议
		agreementView.setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(x.app(),AboutTxActivity.class);
				startActivity(intent);
			}
		});
		//查看提现记录
		withdrawLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(x.app(),WithdrawalHistoryActivity.class);
				startActivity(intent);
			}
		});
		//返回
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WithdrawalActivity.this.finish();
			}
		});
	 //全部提现
		allMoneyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the computed balance as is, so it may be 0 or above 200, in which case
				// the confirm checks reject it.
				amountInput.setText(withdrawableAmount+"");
			}
		});
		
		//提现按钮
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			private String amount;
			@Override
			public void onClick(View v) {
				// The dialog is shown before validation, which is why every rejecting branch below
				// dismisses it again.
				loadingDialog=new LoadingDialog(WithdrawalActivity.this,"加载中...");
				loadingDialog.show();
				if(!CommonUtils.isNetworkAvailable()){
					CommonUtils.showShortToast("当前没有网络,请检查网络设置");
					loadingDialog.dismiss();
				}else{
				  amount=amountInput.getText().toString();
				  // Empty input gets the same range message as an out-of-range amount.
				  if(this.amount.equals("")){
					  CommonUtils.showShortToast("请输入1-200元之间的金额");
					  loadingDialog.dismiss();
				  }else{
					  // parseInt takes only an integer string; text such as "1.5" throws
					  // NumberFormatException, which this handler does not catch.
					  int money=Integer.parseInt(this.amount);
					  // Converts to cents for the server: 25 becomes 2500.
					  int moneyToCent=money*100;
					  // The balance check runs first. With a balance of 30, an input of 250 gets
					  // the insufficient-balance message, not the range message.
					  if(money>withdrawableAmount){
						  CommonUtils.showShortToast("余额不足，请重新输入");
						  loadingDialog.dismiss();
					  }else if(money<1||money>200){
						  CommonUtils.showShortToast("请输入1-200元之间的金额");
						  loadingDialog.dismiss();
					  }else{
						  // Input and button stay disabled while the request is in flight, which
						  // blocks a second submission; every withdrawCallback outcome except
						  // cancel re-enables them.
						  amountInput.setEnabled(false);
						  confirmLayout.setEnabled(false);
						  Map<String,Object> params=new HashMap<String, Object>();
						  params.put("money", moneyToCent+"");
						  HttpHelper.postSigned("/tx", params, withdrawCallback,CommonUtils.getDeviceId2());
					  }
				  }
					
				}
				
			}
		});
	}
	
	
	
	private Callback.CommonCallback<String> withdrawCallback=new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(CancelledException arg0) {	
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			loadingDialog.dismiss();
			Log.i("txcgString",arg0.toString());
			amountInput.setEnabled(true);
			confirmLayout.setEnabled(true);
			// Only an error whose text contains the per-minute limit message keeps the user here.
			// Any other error opens the status screen with the current mno and closes this screen.
			if(arg0.toString().contains("调用限制超过！最多每分钟1次")){
				CommonUtils.showShortToast("调用限制超过！最多每分钟1次");
			}else{
				Intent intent=new Intent(x.app(),WithdrawalingActivity.class);
				intent.putExtra("mno", mno);
				startActivity(intent);
				WithdrawalActivity.this.finish();
			}
		}

		@Override
		public void onFinished() {
			// xUtils calls onFinished after onSuccess or onError, so the dialog closes even on
			// paths that did not dismiss it.
			loadingDialog.dismiss();
		}

		@Override
		public void onSuccess(String arg0) {
			handleWithdrawResponse(arg0);	
		}
			public void handleWithdrawResponse(String response){
				Log.i("txcgString",response);
				RegisterRequestJson withDraResult=new Gson().fromJson(response, RegisterRequestJson.class);
				// Every branch below that opens the status screen passes this mno on to it; a reply
				// without data keeps the last known mno.
				if(withDraResult.getData()!=null){
					mno=withDraResult.getData().getMno();
				}
				// Code 200 shows a success toast, and 1017 and 1020 show the server message; all
				// three open the status screen and finish. Code 1018 and any other code only show
				// the server message and keep the user here.
				if(withDraResult.getCode()==200){
					loadingDialog.dismiss();
					amountInput.setEnabled(true);
					confirmLayout.setEnabled(true);
				  CommonUtils.showShortToast("提现申请成功，可在提现记录查看进度");
				  Intent intent=new Intent(x.app(),WithdrawalingActivity.class);
                  intent.putExtra("mno", mno);
	              startActivity(intent);
                  WithdrawalActivity.this.finish();
				}else if(withDraResult.getCode()==1018){
					loadingDialog.dismiss();
					amountInput.setEnabled(true);
					confirmLayout.setEnabled(true);
					CommonUtils.showShortToast(withDraResult.getMessage());
				}else if(withDraResult.getCode()==1020){
					loadingDialog.dismiss();
					amountInput.setEnabled(true);
					confirmLayout.setEnabled(true);
					CommonUtils.showShortToast(withDraResult.getMessage());
					Intent intent=new Intent(x.app(),WithdrawalingActivity.class);
					intent.putExtra("mno", mno);
				    startActivity(intent);
				    WithdrawalActivity.this.finish();
				}else if(withDraResult.getCode()==1017){
					loadingDialog.dismiss();
					amountInput.setEnabled(true);
					confirmLayout.setEnabled(true);
					CommonUtils.showShortToast(withDraResult.getMessage());
					Intent intent=new Intent(x.app(),WithdrawalingActivity.class);
					 intent.putExtra("mno", mno);
		             startActivity(intent);
	                 WithdrawalActivity.this.finish();
				}else{
					loadingDialog.dismiss();
					amountInput.setEnabled(true);
					confirmLayout.setEnabled(true);
					CommonUtils.showShortToast(withDraResult.getMessage());
				}			
			}
	};
	private void  loadHcoinCount(){
		//加载红包余额
		Map<String ,Object> parames=new HashMap<String, Object>();
		parames.put("pagecurrent", "1");
		
		parames.put("pagesize", "20");
		// The reply goes to hcoinCallback, whose failure and cancel handlers do nothing, so the
		// balance views keep their layout values.
		HttpHelper.postSigned("/getuserhcoinlist", parames,hcoinCallback , CommonUtils.getDeviceId2());
	}
	
	private Callback.CommonCallback<String> hcoinCallback=new Callback.CommonCallback<String>() {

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
			handleHcoinResponse(arg0);
			
		}
		
		public void handleHcoinResponse(String response){
			MyHbJson hbCountReturn=new Gson().fromJson(response, MyHbJson.class);
			// A non-200 reply changes nothing, leaving withdrawableAmount at its previous value.
			if(hbCountReturn.getCode()==200){
				hcoinCount=hbCountReturn.getData().getHcoincount();
				withdrawableAmount=hcoinCount/10;
				hbCountView.setText(hcoinCount+"");
				lastMoneyView.setText(withdrawableAmount+"");
			}
           }
	};

}
