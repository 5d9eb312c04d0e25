/*
 * Profile tab that opens the award, plan, settings and about screens, runs a share panel, and
 * toggles login and logout. onResume reloads the saved token into a field, and onClick, share and
 * the logout dialog read that field to decide whether the user is logged in. Logging out clears
 * the stored identity, rebuilds the SportRecord2 table from SportRecord rows and resets saved
 * progress counters before opening the login screen. Sharing awards points through IntegralUtils
 * at most once per day key, and only for a logged-in user.
 */
package com.example.insai.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.activity.AboutActivity;
import com.example.insai.activity.LoginActivity;
import com.example.insai.activity.MyHbActivity;
import com.example.insai.activity.ProgrammeActivity;
import com.example.insai.activity.SettingActivity;
import com.example.insai.model.SportRecord;
import com.example.insai.model.SportRecord2;
import com.example.insai.bean.SportInfo;
import com.example.insai.utils.IntegralUtils;
import com.example.insai.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MeFragment extends Fragment implements View.OnClickListener{
	private RelativeLayout awardLayout,programmeLayout,aboutLayout,
						   shareLayout, settingLayout;
	private Button loginButton;
	private View rootView;
	/**
	 * A null or empty token means logged out. The logout dialog clears the stored preference but
	 * not this field, so the field keeps its old value until the next onResume rereads it.
	 */
	private String token;

	private DbManager dbManager;
	/**
	 * Scratch list rebuilt during logout; it is cleared first so repeated logouts do not keep
	 * entries from an earlier run.
	 */
	private List<SportInfo> sportList = new ArrayList<>();
	// 分享监听器
	private PlatformActionListener shareListener = new PlatformActionListener() {

		// The listener only logs each outcome; the points award in share does not wait for any of
		// these callbacks.
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Log.i("share", "分享失败");
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			Log.i("share", "分享成功");
		}

		/** 取消分享 */
		@Override
		public void onCancel(Platform platform, int action) {
			Log.i("share", "分享取消");
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The database handle is refetched on every view creation, while the view itself is
		// inflated only once.
		dbManager = ((XutilsApplication)x.app()).getDatabase();
		// rootView survives view re-creation, so inflation, view lookups, listener setup and
		// ShareSDK initialization happen only the first time; later calls return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_me, container, false);
			//初始化按钮
			awardLayout = (RelativeLayout) rootView.findViewById(R.id.rl_jiangli);
			programmeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_choose);
			settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
			aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_guanyu);
			shareLayout = (RelativeLayout) rootView.findViewById(R.id.rl_share);
			loginButton = (Button) rootView.findViewById(R.id.bt_login);
			//按钮添加监听
			awardLayout.setOnClickListener(this);
			programmeLayout.setOnClickListener(this);
			settingLayout.setOnClickListener(this);
			aboutLayout.setOnClickListener(this);
			shareLayout.setOnClickListener(this);
			settingLayout.setOnClickListener(this);
			loginButton.setOnClickListener(this);
			//初始化
			ShareSDK.initSDK(getActivity());
		}
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics start here and end in onPause under the same "Main" name, so the pair
		// brackets the time the page is in the foreground.
		MobclickAgent.onPageStart("Main"); //统计页面
		//判断是否登陆
		token = PreferenceUtils.getString2(getActivity(), "token");
		if (token == null || "".equals(token)) {	
			loginButton.setText("登    录");
		}else {
			loginButton.setText("退出登录");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Main"); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_jiangli:
			//判断是否登陆
			if (token == null || token.equals("")) {
				showLoginDialog();
			}else {
				Intent awardIntent = new Intent(getActivity(),MyHbActivity.class);
				getActivity().startActivity(awardIntent);
			}
			break;
		case R.id.rl_choose:
			Intent programmeIntent = new Intent(getActivity(),ProgrammeActivity.class);
			getActivity().startActivity(programmeIntent);
			break;
		case R.id.rl_setting:
			//判断是否登陆
			if (token == null || token.equals("")) {
				showLoginDialog();
			}else {
				Intent settingIntent = new Intent(getActivity(),SettingActivity.class);
				getActivity().startActivity(settingIntent);
			}
			break;
		case R.id.rl_guanyu:
			Intent aboutIntent = new Intent(getActivity(),AboutActivity.class);
			getActivity().startActivity(aboutIntent);
			break;
		case R.id.rl_share:
			share();
			break;
		case R.id.bt_login:
			// The same button starts login when there is no token and asks for logout confirmation
			// when there is one.
			if (token == null || token.equals("")) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				getActivity().startActivity(intent);
			}else {
				//退出登录
				showLogoutDialog();			
			}
			break;
		}
	}
	/**
	 * 退出登录
	 */
	private void showLogoutDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("确定退出登录吗?");
		// The dialog is not cancelable, so it closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.setPositiveButton("退出登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the stored token makes the next onResume show the login text and makes
				// the gated entries prompt for login again.
				PreferenceUtils.putValue(getActivity(), "token", "");
				MobclickAgent.onProfileSignOff();
				//清空操作记录
				try {
					// Clears the WeChat user id kept in ShareSDK's platform store along with the
					// saved nickname.
					Platform wechat = new Wechat(getActivity());
					wechat.getDb().putUserId("");
					//清空昵称
					PreferenceUtils.putValue(x.app(), "nickName", "");
					sportList.clear();
					// The SportRecord2 table is emptied and then refilled with copies of every
					// SportRecord whose keyPlace is "9". A null keyPlace would throw, and the
					// button text carried by SportInfo is not copied into SportRecord2.
					dbManager.delete(SportRecord2.class);
					List<SportRecord> allSport = dbManager.findAll(SportRecord.class);
					Log.i("allsport", allSport.toString());
					for (SportRecord item : allSport) {
						if (item.getKeyPlace().equals("9")) {
							Log.i("getKeyPlace", item.getKeyPlace());
							SportInfo sportInfo = new SportInfo(item.getId(), item.getName(), item.getGif(), item.getInterval(), item.getNum(), item.getPlace(), item.getPng(), item.getProfiles(), item.getType(), item.getBtText());
							sportList.add(sportInfo);
						}
					}
					Log.i("sportIdxx", sportList.toString());
					for (SportInfo info : sportList) {
						//保存替换数据
						SportRecord2 st = new SportRecord2();
						st.setId(info.getId());
						st.setName(info.getName());
						st.setGif(info.getGif());
						st.setInterval(info.getInterval());
						st.setNum(info.getNum());
						st.setPlace(info.getPlace());
						st .setPng(info.getPng());
						st.setProfiles(info.getProfiles());
						st.setType(info.getType());
						dbManager.save(st);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Resets the saved progress counters to 0 so the state left after logout does not
				// carry over to the next login.
				PreferenceUtils.putValue(x.app(), "currentPage", 0);
				PreferenceUtils.putValue(x.app(), "msid", 0);
				PreferenceUtils.putValue(x.app(), "sportId", 0);
				loginButton.setText("登    录");
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				getActivity().startActivity(intent);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog ad = dialog.create();
		ad.show();
	}
	/**
	 * 登录提示
	 */
	private void showLoginDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("请登陆");
		dialog.setMessage("您尚未登陆,登陆后可以获取更多权限~");
		dialog.setCancelable(false);
		dialog.setPositiveButton("马上去登陆GO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				getActivity().startActivity(intent);
			}
		});
		dialog.setNegativeButton("我想再看看", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog ad = dialog.create();
		ad.show();
	}

	private void share() {
		String imagePath = Environment.getExternalStorageDirectory()
				+ "/DCIM/share80.png";
		OnekeyShare share = new OnekeyShare();
		// 关闭sso授权
		share.disableSSOWhenAuthorize();

		share.setTitle("8H工间操");
		share.setImageUrl("http://share.example/icon.png");
		share.setTitleUrl("http://share.example/down.html");
		share.setText("拿着手机玩的体感工间操，有点意思~");
		share.setUrl("http://share.example/down.html");
		share.setComment("拿着手机玩的体感工间操，有点意思~");
		share.setSite(getString(R.string.app_name));
		share.setSiteUrl("http://share.example/down.html");
		// 按平台改写分享内容
		share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// 改写二级分享
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");
					paramsToShare.setTitle("8H工间操");
				}

				// 改写朋友圈
				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");
					paramsToShare.setTitle("拿着手机玩的体感工间操，有点意思~");
				}
				if ("WechatFavorite".equals(platform.getName())) {// 微信收藏
					paramsToShare.setShareType(4);
					paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");
					paramsToShare.setTitle("8H工间操");
				}
				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					paramsToShare.setText("拿着手机玩的体感工间操，有点意思~");
					paramsToShare.setTitle("8H工间操");
				}
			}
		});
		// The callback only logs, so the award below does not depend on whether the share
		// completes.
		share.setCallback(shareListener);
		share.show(getActivity());

		//保存分享app的日期
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = year * 10000 + month * 100 + c.get(Calendar.DAY_OF_MONTH);
		// Points are added only when a token is present and the stored key differs from today's.
		// The key is saved before the award, so a second share on the same day adds nothing. This
		// runs right after the panel opens, whatever the user then picks.
		if (token != null && !token.equals("") && 
				PreferenceUtils.getInt2(getActivity(), "shareAppTime") != day) {
			Log.i("day", day+"");
			PreferenceUtils.putValue(getActivity(),"shareAppTime", day);
			//增加积分
			IntegralUtils.insertIntegral(token, 10, 4,0, 0);
		}
	}
}
