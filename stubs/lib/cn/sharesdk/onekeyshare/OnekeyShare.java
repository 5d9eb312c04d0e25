// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for ShareSDK's OnekeyShare panel. show() lists the platforms; the one picked gets the
 * customize callback and then shares (the stand-in Platform reports completion to the callback
 * set with setCallback). The content setters keep nothing, as nothing is sent.
 */
public class OnekeyShare {
	/**
	 * A fixed list, whereas OnekeyShare shows the platforms the app has set up.
	 */
	private static final String[] NAMES = {"Wechat", "WechatMoments", "WechatFavorite", "SinaWeibo", "QQ", "QZone"};
	private static final String[] LABELS = {"微信", "微信朋友圈", "微信收藏", "新浪微博", "QQ", "QQ空间"};
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	/**
	 * Ignored here; in OnekeyShare it stops sign-in through platform client apps.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setComment(String comment) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle("分享到").setItems(LABELS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform platform = ShareSDK.getPlatform(NAMES[which]);
				Platform.ShareParams params = new Platform.ShareParams();
				if (customizeCallback != null) {
					customizeCallback.onShare(platform, params);
				}
				platform.setPlatformActionListener(callback);
				platform.share(params);
			}
		}).show();
	}
}
