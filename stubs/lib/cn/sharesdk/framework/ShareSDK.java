// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), not served by Maven.
 * Sharing is not rebuilt: a platform's share reports completion to its listener.
 */
public class ShareSDK {

	/**
	 * Does nothing; ShareSDK initializes itself here.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
