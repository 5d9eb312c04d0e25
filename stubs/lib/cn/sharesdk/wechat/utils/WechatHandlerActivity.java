// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Stand-in for ShareSDK's WechatHandlerActivity, the activity WeChat calls back into. No WeChat
 * client talks to the stand-in, so nothing calls these hooks.
 */
public class WechatHandlerActivity extends Activity {

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
