// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat Moments platform: only its name and share parameters; sharing goes through
 * cn.sharesdk.framework.Platform.
 */
public class WechatMoments {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}
}
