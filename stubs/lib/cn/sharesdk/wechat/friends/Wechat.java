// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat platform. Sign-in (showUser) reports a cancel unless a test has
 * given it a user with setSignInUser; then it stores that user and reports completion with res.
 */
public class Wechat extends Platform {
	public static final String NAME = "Wechat";
	private static String signInUserId;
	private static String signInUserName;
	private static HashMap<String, Object> signInRes;

	public Wechat(Context context) {
		super(NAME);
	}

	/**
	 * For tests: the user the next sign-ins return; a null userId brings back the cancel.
	 */
	public static void setSignInUser(String userId, String userName, HashMap<String, Object> res) {
		signInUserId = userId;
		signInUserName = userName;
		signInRes = res;
	}

	@Override
	public void showUser(String account) {
		if (signInUserId == null) {
			super.showUser(account);
			return;
		}
		getDb().putUserId(signInUserId);
		getDb().putUserName(signInUserName);
		if (listener != null) {
			// Reported at once on the calling thread; ShareSDK delivers sign-in results from a
			// worker thread.
			listener.onComplete(this, ACTION_USER_INFOR, signInRes == null ? new HashMap<String, Object>() : signInRes);
		}
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
