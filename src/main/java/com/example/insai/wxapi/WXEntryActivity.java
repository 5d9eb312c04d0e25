/*
 * Activity receiving WeChat messages through the share SDK's handler base class. A launch request
 * from WeChat starts this app's launcher activity. A show request carrying app-extend data toasts
 * its extInfo. The event handler field only shows a toast for each request or response it
 * receives.
 */
package com.example.insai.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends WechatHandlerActivity {

	IWXAPIEventHandler iwxapiEventHandler = new IWXAPIEventHandler() {
		@Override
		public void onResp(BaseResp resp) {
			// Long toast on every response, whatever its result.
			Toast.makeText(WXEntryActivity.this, "监听分享1", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onReq(BaseReq req) {

			Toast.makeText(WXEntryActivity.this, "监听分享2", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * @see cn.sharesdk.wechat.utils.WechatHandlerActivity#onGetMessageFromWXReq(WXMediaMessage)
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		//使用微信启动当前应用
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// getLaunchIntentForPackage returns null when the package has no launcher activity.
		startActivity(iLaunchMyself);
	}

	/**
	 * @see cn.sharesdk.wechat.utils.WechatHandlerActivity#onShowMessageFromWXReq(WXMediaMessage)
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// A null message, a null media object or any other media type is ignored without feedback.
		if(msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject extendObject = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

}
