// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QQ platform: only its name and share parameters; sharing goes through
 * cn.sharesdk.framework.Platform.
 */
public class QQ {
	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}
}
