// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Sina Weibo platform: only its name and share parameters; sharing goes through
 * cn.sharesdk.framework.Platform.
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
