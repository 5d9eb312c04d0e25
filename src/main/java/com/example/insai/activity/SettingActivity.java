/*
 * Lets the user view and edit profile fields, pick birthday, height, weight and department, and
 * bind a phone number or a WeChat account. initViews posts /getuserext, and userInfoCallback
 * copies the reply both into string baseline fields and into the views. hasChanges compares those
 * two copies to decide whether leaving the screen first asks for confirmation. Saving checks the
 * nickname, posts the fields to /upuserinfo, and closes only when the reply code is 200. WeChat
 * binding uses ShareSDK: this activity receives the platform callbacks, relays status toasts
 * through UIHandler to handleMessage, and posts the returned profile to /bindwx.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.insai.R;
import com.example.insai.bean.GetUserInfo;
import com.example.insai.bean.GetUserInfoJson;
import com.example.insai.bean.SendIDJson;
import com.example.insai.bean.SendIdData;
import com.example.insai.bean.SendIdInfo;
import com.example.insai.ui.EditDialog;
import com.example.insai.ui.SwitchButtonView;
import com.example.insai.userresult.UserJsonInfo;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mirko.android.datetimepicker.date.DatePickerDialog;

import org.xutils.common.Callback;
import org.xutils.x;

public class SettingActivity extends Activity implements Handler.Callback, View.OnClickListener, PlatformActionListener{
	
	/**
	 * Message codes sent through UIHandler and switched on in handleMessage, each of which shows
	 * one toast.
	 */
	private static final int MSG_USER_ID_FOUND = 1;
	private static final int MSG_LOGIN_START = 2;
	private static final int MSG_AUTH_CANCEL = 3;   // 用户中断
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Created and registered with WX_APP_ID in initWxApi; only sendWxAuthRequest sends through it.
	 */
	private IWXAPI wxApi;
	/**
	 * Read from preferences in initViews and sent as the token parameter of /upuserinfo.
	 */
	private String token;
	private RelativeLayout backLayout;
	private RelativeLayout saveLayout;
	private LinearLayout weixinLayout;
	private LinearLayout cellphoneLayout;
	private LinearLayout unionLayout;

	private String emptyText = "";
	private EditText spareEditA;
	private EditText spareEditB;
	private TextView placeholderView;
	private ProgressBar loadingBar;
	/**
	 * Filled by departmentCallback with one name per returned department, in the server's order.
	 */
	private String[] departmentNames;
	private EditText nameEdit;
	private TextView birthdayView;
	private TextView heightView;
	private TextView weightView;
	private EditText professionEdit;
	private EditText companyEdit;
	private TextView departmentView;
	private EditText sexEdit;

	/**
	 * Copied from the isphone and iswx values of /getuserext: 0 lets a tap start binding and 1
	 * shows an already-bound toast. Both stay 0 until that reply arrives.
	 */
	private int phoneBound;
	private int wxBound;
	
	/**
	 * Baseline values from /getuserext, each built with +"" so a null getter gives the text "null"
	 * rather than a null reference. hasChanges compares the views against these.
	 */
	private String userName;
	private String birthday;
	private String height;
	private String weight;
	private String profession;
	private String company;
	private String department;
	private String deviceId;
	private GetUserInfo userInfo;
	private String enterpriseCode;
	private String wxName;
	private String phoneNumber;
	private String savedNickName;
	/**
	 * WeChat user name saved in onComplete, so bindWxCallback can store and show it once /bindwx
	 * succeeds.
	 */
	private String wxNickName;
	/**
	 * Trimmed company text that counts as unchanged; when the company field loses focus with
	 * different text, the department is cleared.
	 */
	private String originalCompany;
	private TextView enterpriseIdView;
	private TextView companyHintView;
	private SendIdData sendIdData;
	private SwitchButtonView sexSwitch;
	private TextView bindPhoneView;
	private TextView wxNameView;
	private TextView companyInstructionView;

	/**
	 * Holds the current date when the activity is created; it gives the date picker its initial
	 * year, month and day.
	 */
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * Date picker whose listener writes the chosen date into birthdayView as year-month-day.
	 * monthOfYear is zero-based, so index 0 becomes "01", and day 7 becomes "07" through
	 * padTwoDigits.
	 */
	final DatePickerDialog datePickerDialog = DatePickerDialog.a(new DatePickerDialog.b() {

		@Override
		public void a(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
			birthdayView.setText(new StringBuilder()
					.append(padTwoDigits(year))
					.append("-")
					.append(padTwoDigits(monthOfYear + 1))
					.append("-")
					.append(padTwoDigits(dayOfMonth)));
		}
	}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews runs before initWxApi; it also finds every view that the /getuserext callback
		// writes to, and it sends that request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
		initWxApi();
		 
		
	}
	
	private void initWxApi() {
		// Creates the WeChat API object and registers WX_APP_ID with it.
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
	}

	private void initViews(){
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		saveLayout = (RelativeLayout) findViewById(R.id.rl_save);
		weixinLayout = (LinearLayout) findViewById(R.id.ll_weixin);
		cellphoneLayout = (LinearLayout) findViewById(R.id.ll_cellphone);
		unionLayout = (LinearLayout) findViewById(R.id.ll_gonghui);
		nameEdit = (EditText) findViewById(R.id.et_name);
		birthdayView = (TextView) findViewById(R.id.tv_sr);
		heightView = (TextView) findViewById(R.id.tv_sg);
		weightView = (TextView) findViewById(R.id.tv_tz);
		enterpriseIdView = (TextView) findViewById(R.id.tv_id_gs);
		professionEdit = (EditText) findViewById(R.id.et_work);
		companyEdit = (EditText) findViewById(R.id.et_dw);
		departmentView = (TextView) findViewById(R.id.et_bm);
		sexEdit =(EditText) findViewById(R.id.et_sex);
		companyHintView = (TextView) findViewById(R.id.tv_zt);
		companyInstructionView = (TextView) findViewById(R.id.tv_companyinformation_instruction);
		wxNameView = (TextView) findViewById(R.id.tv_bindWx);
		bindPhoneView = (TextView) findViewById(R.id.tv_bindPhone);
		loadingBar = (ProgressBar) findViewById(R.id.pb_setting_loading);

		// Hidden at start; departmentCallback hides it again after a successful department reply.
		loadingBar.setVisibility(View.GONE);
		saveLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		cellphoneLayout.setOnClickListener(this);
		unionLayout.setOnClickListener(this);
		heightView.setOnClickListener(this);
		weightView.setOnClickListener(this);
		enterpriseIdView.setOnClickListener(this);
		departmentView.setOnClickListener(this);
		sexSwitch =(SwitchButtonView) findViewById(R.id.switchbtn_selectsex);
		// The EditText holds the sex value that saveUserInfo reads: on means 男 and off means 女.
		sexSwitch.setOnToggleChangeListener(new SwitchButtonView.OnToggleChangeListener() {

			@Override
			public void onToggleChanged(boolean isOn) {
				if(isOn){
					sexEdit.setText("男");
				}else{
					sexEdit.setText("女");
				}
			}
		});

		sexSwitch.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap flips the switch, which triggers the toggle listener above and
						// updates sexEdit.
						sexSwitch.setIsToggleOn(!sexSwitch.getIsToggleOn());
					}
				}
		);

		deviceId = CommonUtils.getDeviceId2();
		// The layout's initial text until /getuserext fills the field, which resets the baseline.
		originalCompany = companyEdit.getText().toString().trim();
		// The department list depends on the company, so a department chosen for another company
		// is cleared once editing moves away from the company field.
		companyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String currentCompany = companyEdit.getText().toString().trim();
					if (!originalCompany.equals(currentCompany)) {
						departmentView.setText("");
					}
				}
			}
		});
		birthdayView.setOnClickListener(new View.OnClickListener() {
			private String pickerTag;
			@Override
			public void onClick(View v) {
				// Opens the shared date picker; its listener fills birthdayView.
				datePickerDialog.show(getFragmentManager(), pickerTag);
			}
		});
		//init
		token = PreferenceUtils.getString2(this, "token");
		// HashMap is raw here; the response arrives in userInfoCallback, which fills the fields
		// and sets the change baselines.
		savedNickName = PreferenceUtils.getString2(x.app(), "nickName");
		HttpHelper.postSigned("/getuserext", new HashMap(), userInfoCallback, CommonUtils.getDeviceId2());
	}
	/**
	 * \W matches any character that is not an ASCII letter, digit or underscore, so "ab_1" passes
	 * while "a b" or any Chinese character fails. An empty string passes because find returns
	 * false, which is why onClick checks for emptiness separately.
	 */
	public static boolean isValidNickname(String nickname) {
		Pattern pattern = Pattern.compile("\\W");
		Matcher matcher = pattern.matcher(nickname);
		if (matcher.find()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns false before /getuserext has answered, so leaving is never blocked then. Otherwise
	 * it compares ten baselines with the current view text. For example, changing height from
	 * "170cm" to "171cm" while the rest stay the same returns true.
	 */
	private Boolean hasChanges(){
		if(userInfo == null){
			return false;
		}else{
			if(userName.equals(""+nameEdit.getText()) && birthday.equals(""+birthdayView.getText())
				 && height.equals(""+heightView.getText()) && weight.equals(""+weightView.getText()) && profession.equals(""+professionEdit.getText())
				 && company.equals(""+companyEdit.getText()) && department.equals(""+departmentView.getText()) && enterpriseCode.equals(""+enterpriseIdView.getText())
				 && wxName.equals(""+wxNameView.getText()) && phoneNumber.equals(""+bindPhoneView.getText())){
				return false;
			}else{
				return true;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				// Same rule as onBackPressed: unsaved edits open the save-or-exit dialog,
				// otherwise the activity closes.
				if(hasChanges()){
					showUnsavedDialog();
				}else{
					finish();
				}
				break;
				
			case R.id.rl_save:
				// Checks run in order: illegal characters, then length over 12 after trimming,
				// then empty. So "abcdefghijklm" (13 letters) passes the first check and stops at
				// the length dialog.
				if(!isValidNickname(nameEdit.getText().toString())){
					showNicknameCharsDialog();
				}else if(nameEdit.getText().toString().trim().length() > 12){
					showNicknameLengthDialog();
				}else if(nameEdit.getText().toString().isEmpty()){
					CommonUtils.showShortToast("昵称不能为空");
				}else{
					saveUserInfo();
				}
				break;
	
			case R.id.tv_sg:
				// Thirty-six choices from 150cm to 185cm, one centimetre apart; the picker is
				// given heightView as its target.
				showPickerDialog(new String[]{"150cm", "151cm", "152cm", "153cm", "154cm","155cm", "156cm", "157cm", "158cm", "159cm",
						"160cm", "161cm", "162cm", "163cm", "164cm","165cm", "166cm", "167cm", "168cm", "169cm",
						"170cm", "171cm", "172cm", "173cm", "174cm","175cm", "176cm", "177cm", "178cm", "179cm",
						"180cm", "181cm", "182cm", "183cm", "184cm","185cm"},heightView);
				break;
			case R.id.tv_tz:
				// Forty-six choices from 40kg to 85kg, one kilogram apart; the picker is given
				// weightView as its target.
				showPickerDialog(new String[]{"40kg", "41kg", "42kg", "43kg", "44kg","45kg", "46kg", "47kg", "48kg", "49kg",
						"50kg", "51kg", "52kg", "53kg", "54kg","55kg", "56kg", "57kg", "58kg", "59kg",
						"60kg", "61kg", "62kg", "63kg", "64kg","65kg", "66kg", "67kg", "68kg", "69kg",
						"70kg", "71kg", "72kg", "73kg", "74kg","75kg", "76kg", "77kg", "78kg", "79kg",
						"80kg", "81kg", "82kg", "83kg", "84kg","85kg"},weightView);
				break;
			case R.id.tv_id_gs:{
				Intent intent = new Intent(SettingActivity.this, AddIDActivity.class);
				// The result comes back in onActivityResult; only result code 3 carries a new
				// enterprise ID and company name.
				startActivityForResult(intent, 0);
			}
				break;
			case R.id.et_bm:{
				enterpriseIdView.getText().toString();
				// The department list is looked up by the company field's text, sent as code with
				// type "1", so an empty company yields a toast and no request.
				if(companyEdit.getText().toString().trim().isEmpty()){
					CommonUtils.showShortToast("请先填写企业ID或者单位名称~");
				}else{
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("code", companyEdit.getText().toString().trim());
					paramsMap.put("type", "1");
					HttpHelper.postSigned("/getdepartmentlist", paramsMap, departmentCallback, CommonUtils.getDeviceId2());
				}
			}
				break;
			case R.id.ll_cellphone:
				// Unbound phone: opens BindPhoneActivity and closes this screen, so any unsaved
				// edits here are dropped without the confirmation dialog.
				if(phoneBound == 0){
					Intent intent = new Intent(x.app(), BindPhoneActivity.class);
					startActivity(intent);
					finish();
				}else if(phoneBound == 1){
					CommonUtils.showShortToast("手机已绑定");
				}
				break;
			case R.id.ll_weixin:if(wxBound == 0){
				// Disables the WeChat row for 3000 ms, so repeated taps in that window do not
				// start a second authorization.
				weixinLayout.setEnabled(false);
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						weixinLayout.setEnabled(true);
					}
				}, 3000);
				Platform wechat = new Wechat(this);
				startWechatAuth(wechat);
			}else if(wxBound == 1){
				CommonUtils.showShortToast("微信已绑定");
			}
				break;
			case R.id.ll_gonghui:
				showComingSoonDialog();
				break;
			default:
				break;
		}
	}

	private void startWechatAuth(Platform plat) {
		// When the platform already holds a user ID, the toast messages are posted first. showUser
		// still runs, so onComplete sends the /bindwx request on this path too.
		if (plat.isValid()) {
			// A user ID stored by an earlier authorization triggers the found and logging-in
			// toasts right away.
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USER_ID_FOUND, this);
				sendLoginMessage(plat.getName(), userId, null);
			}
		}
		// The listener must be set before showUser so that onComplete, onError and onCancel of
		// this activity receive the result.
		plat.setPlatformActionListener(this);
		// 关闭SSO授权，也可以认为强制使用网页授权
		plat.SSOSetting(true);
		// Asks the platform for the current user's profile; the result arrives as
		// ACTION_USER_INFOR in the listener methods below.
		plat.showUser(null);
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
		// The status toasts go out only for the user-info action, but the /bindwx request below is
		// built and sent for any completed action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			sendLoginMessage(platform.getName(), platform.getDb().getUserId(), hashMap);
		}
		// Each field is read from the profile map by key and cast to String; a missing key puts a
		// null value into the request map.
		String unionId = (String)hashMap.get("unionid");
		String openId = (String)hashMap.get("openid");
		String city = (String)hashMap.get("city");
		String country = (String)hashMap.get("country");
		String headimgurl = (String)hashMap.get("headimgurl");
		String language = (String)hashMap.get("language");
		String province = (String)hashMap.get("province");
		// Kept so that bindWxCallback can show and store the name after the server accepts the
		// binding.
		wxNickName = platform.getDb().getUserName();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("nickname", platform.getDb().getUserName());
		paramsMap.put("unionid", unionId);
		paramsMap.put("openid", openId);
		paramsMap.put("city", city);
		paramsMap.put("country", country);
		paramsMap.put("headimgurl", headimgurl);
		paramsMap.put("language", language);
		paramsMap.put("province", province);

		// Binding is decided by the server; bindWxCallback handles the reply.
		HttpHelper.postSigned("/bindwx", paramsMap, bindWxCallback, CommonUtils.getDeviceId2());
		Log.i("User Name", platform.getDb().getUserName());
		Log.i("User ID", platform.getDb().getUserId());
		Log.i("User res", hashMap.toString());
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			// The toast is posted for the user-info action only; the stack trace is printed for
			// every action.
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}
	/**
	 * Puts only the platform name into the message; handleMessage formats it into the logging-in
	 * string.
	 */
	private void sendLoginMessage(String platformName, String uid, HashMap<String, Object> hashMap) {
		Message msg = new Message();
		msg.what = MSG_LOGIN_START;
		msg.obj = platformName;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onBackPressed() {
		// The system back key follows the same rule as the back button in onClick.
		if(hasChanges()){
			showUnsavedDialog();
		}else{
			finish();
		}
	}
	
	private void showUnsavedDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您还没有保存，确定退出吗");
		// Not cancelable, so the user must choose save or exit; save leaves the screen only if
		// /upuserinfo returns 200.
		builder.setCancelable(false);
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveUserInfo();
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_USER_ID_FOUND:
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
				break;
			case MSG_LOGIN_START:
				Toast.makeText(this, getString(R.string.logining, msg.obj), Toast.LENGTH_SHORT).show();
				System.out.println("---------------");
				break;
			case MSG_AUTH_CANCEL:
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_CANCEL--------");
				break;
			case MSG_AUTH_ERROR:
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_ERROR--------");
				break;
			case MSG_AUTH_COMPLETE:
				Toast.makeText(this, "授权成功，正在跳转绑定操作…", Toast.LENGTH_SHORT).show();
				System.out.println("--------MSG_AUTH_COMPLETE-------");
				break;
			default:
				break;
		}
		return false;
	}
	
	/**
	 * Handles the /getuserext reply; runs once, started from initViews.
	 */
	private Callback.CommonCallback<String> userInfoCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			parseUserInfo(result);
		}

		public void parseUserInfo(String result){
			Log.i("result", result);
			Gson gson = new Gson();
			// The baselines are set from data before the code is checked, so hasChanges uses them
			// even when the reply code is not 200.
			GetUserInfoJson getUserInfoJson = gson.fromJson(result, GetUserInfoJson.class);
			userInfo = getUserInfoJson.getData();
			phoneBound = userInfo.getIsphone();
			wxBound = userInfo.getIswx();
			// original info
			userName = userInfo.getName()+"";
			birthday = userInfo.getBirthday()+"";
			height = userInfo.getHeight()+"";
			weight = userInfo.getWeight()+"";
			profession = userInfo.getProfession()+"";
			company = userInfo.getCompany()+"";
			department = userInfo.getDepartment()+"";
			enterpriseCode = userInfo.getCode()+"";
			wxName = userInfo.getWxname()+"";
			phoneNumber = userInfo.getPhone()+"";
			// setting info
			if(getUserInfoJson.getCode() == 200){
				nameEdit.setText(userInfo.getName());
				birthdayView.setText(userInfo.getBirthday());
				heightView.setText(userInfo.getHeight());
				weightView.setText(userInfo.getWeight());
				professionEdit.setText(userInfo.getProfession());
				companyEdit.setText(userInfo.getCompany());
				// Resets the company baseline to the loaded value, so the focus listener compares
				// edits against the server's company.
				originalCompany = companyEdit.getText().toString().trim();
				departmentView.setText(userInfo.getDepartment());
				enterpriseIdView.setText(userInfo.getCode());
				wxNameView.setText(userInfo.getWxname());
				bindPhoneView.setText(userInfo.getPhone());
				// Not reviewed (0) with a non-empty company shows both hint views. Any other
				// review value hides only companyHintView and leaves the instruction view
				// unchanged.
				if(userInfo.getIsreview()==0){
					if(!userInfo.getCompany().equals("")){
						companyHintView.setVisibility(View.VISIBLE);
						companyInstructionView.setVisibility(View.VISIBLE);
					}
				}else{
					companyHintView.setVisibility(View.GONE);
				}
				// Server sex 1 means 男 with the switch on and 2 means 女 with it off; any other
				// value leaves the sex field and switch as the layout set them.
				if("1".equals(userInfo.getSex()+"")){
					Log.i("sexy", userInfo.getSex()+"");
					sexEdit.setText("男");
					sexSwitch.setIsToggleOn(true);
				}else if("2".equals(userInfo.getSex()+"")){
					Log.i("sexy", userInfo.getSex()+"");
					sexEdit.setText("女");
					sexSwitch.setIsToggleOn(false);
				}
			}else{
				CommonUtils.showShortToast(getUserInfoJson.getMessage());
			}
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// Shows the no-network toast only when the device is offline; other failures show no
			// message.
			if(!CommonUtils.isNetworkAvailable()){
				CommonUtils.showShortToast("当前没有网络,请检查网络设置");
			}
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onFinished() {
			
		}
	};
	
	/**
	 * Handles the /bindwx reply; a reply with code 200 saves wxNickName under the nickName
	 * preference key and shows it in wxNameView.
	 */
	private Callback.CommonCallback<String> bindWxCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			parseBindResult(result);
		}
		
		public void parseBindResult(String result){
			Gson gson = new Gson();
			UserJsonInfo userJson = gson.fromJson(result, UserJsonInfo.class);
			if(userJson.getCode() == 200){
				Toast.makeText(SettingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
				PreferenceUtils.putValue(x.app(), "nickName", wxNickName);
				wxNameView.setText(wxNickName);
			}else{
				Toast.makeText(SettingActivity.this, "绑定失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			
		}
	
		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onFinished() {
			
		}
	};
	 
	/**
	 * Turns the /getdepartmentlist reply into a picker that is given departmentView as its target.
	 */
	private Callback.CommonCallback<String> departmentCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			parseDepartments(result);
		}
		
		public void parseDepartments(String result){
			Gson gson = new Gson();
			SendIDJson sendIDJson = gson.fromJson(result, SendIDJson.class);
			if(sendIDJson.getCode() == 200){
				loadingBar.setVisibility(View.GONE);
				List<SendIdInfo> sendIdResult = sendIDJson.getData().getResult();
				// An empty result list gives a zero-length array, and the picker still opens.
				departmentNames = new String[sendIdResult.size()];
				for(int i=0;i<sendIdResult.size();i++){
					departmentNames[i] = sendIdResult.get(i).getName();
				}
				showPickerDialog(departmentNames, departmentView);
			}else{
				CommonUtils.showShortToast(sendIDJson.getMessage());
			}
		}
		
		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			
		}
		
		@Override
		public void onError(Throwable arg0, boolean arg1) {
			
		}
		
		@Override
		public void onFinished() {
			
		}
	};
	
	/**
	 * Handles the /upuserinfo reply sent by saveUserInfo, from the save button or the
	 * unsaved-changes dialog.
	 */
	private Callback.CommonCallback<String> saveCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			onSaveResult(result);
		}
		
		// Only code 200 closes the screen. Any other code shows the server's message and stays.
		public void onSaveResult(String result){
			Log.i("setting", result);
			UserJsonInfo json = new Gson().fromJson(result, UserJsonInfo.class);
			if(json.getCode() == 200){
				CommonUtils.showShortToast("保存成功");
				finish();
			}else{
				CommonUtils.showShortToast(json.getMessage());
			}
		}
		
		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			
		}
		
		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// Same rule as the load callback: a message appears only when the network is
			// unavailable.
			if(!CommonUtils.isNetworkAvailable()){
				CommonUtils.showShortToast("当前没有网络,请检查网络设置");
			}
		}
		
		@Override
		public void onFinished() {
			
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is ignored, and RESULT_OK does nothing; only result code 3 is read.
		if (resultCode!= RESULT_CANCELED){
			switch (resultCode){
				case RESULT_OK:
					break;
				case 3:
					Log.i("onBackPressed", "xxxx");
					String aid = data.getExtras().getString("aid");
					String cname = data.getExtras().getString("cname");
					// Both extras must be non-empty. A new company then clears the department and
					// shows both hint views until review.
					if(!aid.equals("") && !cname.equals("")){
						enterpriseIdView.setText(aid);
						companyEdit.setText(cname);
						departmentView.setText("");
						companyHintView.setVisibility(View.VISIBLE);
						companyInstructionView.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Sends the current view text rather than the baselines, so every field that is shown is
	 * saved, whether changed or not.
	 */
	private void saveUserInfo(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("code", companyEdit.getText().toString().trim());
		paramsMap.put("type", "1");
		paramsMap.put("token", token);
		// Map.put replaces the earlier entry, so the code parameter sent is the enterprise ID text
		// and not the company name.
		paramsMap.put("code", enterpriseIdView.getText() + "");
		paramsMap.put("name", nameEdit.getText() + "");
		// 男 maps to "1", 女 to "2" and empty text to "". Any other text leaves out the sex key.
		if("男".equals(sexEdit.getText()+"")){
			Log.i("sexy", "男");
			paramsMap.put("sex", "1");
		}else if("女".equals(sexEdit.getText()+"")){
			Log.i("sexy", "女");
			paramsMap.put("sex", "2");
		}else if("".equals(sexEdit.getText()+"")){
			paramsMap.put("sex", "");
		}
		paramsMap.put("birthday",birthdayView.getText() + "");
		paramsMap.put("height", heightView.getText() + "");
		paramsMap.put("weight", weightView.getText() + "");
		paramsMap.put("profession", professionEdit.getText() + "");
		paramsMap.put("company", companyEdit.getText() + "");
		paramsMap.put("department", departmentView.getText() + "");
		// The wx and ghk parameters are always sent as empty strings.
		paramsMap.put("wx", "");
		paramsMap.put("ghk", "");
		HttpHelper.postSigned("/upuserinfo", paramsMap, saveCallback, CommonUtils.getDeviceId2());
	}
	
	/**
	 * Builds a WeChat authorization request with the snsapi_userinfo scope and sends it through
	 * wxApi.
	 */
	private void sendWxAuthRequest(){
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		wxApi.sendReq(req);
	}
	
	private void showComingSoonDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("此功能正在返回地球的途中~");
		// Not cancelable; the single button only closes the dialog.
		builder.setCancelable(false);
		builder.setNegativeButton("朕知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	/**
	 * Shown when isValidNickname fails; the save is not sent.
	 */
	private void showNicknameCharsDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("昵称不能包含空格和特殊字符，请输入大小字母或者数字");
		builder.setCancelable(false);
		builder.setNegativeButton("朕知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	/**
	 * Shown when the trimmed nickname is longer than 12 characters; the save is not sent.
	 */
	private void showNicknameLengthDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("昵称长度不能超过12位字符");
		builder.setCancelable(false);
		builder.setNegativeButton("朕知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name "Setting", so analytics
		// records time spent on this screen.
		MobclickAgent.onPageStart("Setting");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("Setting");
	}
	
	 /**
	  * Hands the values and the target TextView to a new EditDialog each time; the target is set
	  * after show is called.
	  */
	 private void showPickerDialog(String[] values, TextView textView){
        EditDialog mEditDialog = new EditDialog(this);
        mEditDialog.setItems(values);
        mEditDialog.show();
        mEditDialog.setTargetView(textView);
    }
    
    /**
     * Left-pads single digits with one zero: 5 gives "05", 12 gives "12". Years and other values
     * of 10 or more are returned unchanged.
     */
    private static String padTwoDigits(int number) {
        return (number >= 10) ? String.valueOf(number) : ("0" + String.valueOf(number));
    }
}
