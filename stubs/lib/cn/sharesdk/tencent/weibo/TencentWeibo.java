// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Tencent Weibo platform: only its name and share parameters; sharing goes through
 * cn.sharesdk.framework.Platform.
 */
public class TencentWeibo {
	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
