// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's Platform (a share/sign-in target such as WeChat). Nothing is sent
 * anywhere: share() logs the text it would send (tag "ShareSDK") and reports completion to the
 * listener, and showUser() reports a cancelled sign-in (cn.sharesdk.wechat.friends.Wechat can be
 * given a user).
 */
public class Platform {
	public static final int ACTION_USER_INFOR = 1;
	private static final int ACTION_SHARE = 2;
	private static Map<String, PlatformDb> dbs = new HashMap<String, PlatformDb>();

	private String name;
	protected PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Shared by every instance of the same platform, as the real store is.
	 */
	public PlatformDb getDb() {
		PlatformDb db = dbs.get(name);
		if (db == null) {
			db = new PlatformDb();
			dbs.put(name, db);
		}
		return db;
	}

	/**
	 * Authorised when a user id is stored.
	 */
	public boolean isValid() {
		String userId = getDb().getUserId();
		return userId != null && !userId.isEmpty();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored in this stub; in ShareSDK, passing true turns off sign-in through the platform's own
	 * client app.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		if (listener != null) {
			listener.onCancel(this, ACTION_USER_INFOR);
		}
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", name + ": " + params.text);
		// The listener runs at once on the calling thread, whereas ShareSDK calls it later from a
		// worker thread.
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/**
	 * What to share; the stand-in sends nothing, so only the text is kept (for the log).
	 */
	public static class ShareParams {
		private String text;

		public void setText(String text) {
			this.text = text;
		}

		public void setComment(String comment) {
		}

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setImageData(Bitmap imageData) {
		}

		public void setUrl(String url) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}

		public void setShareType(int shareType) {
		}
	}
}
