// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QZone platform: only its name and share parameters; sharing goes through
 * cn.sharesdk.framework.Platform.
 */
public class QZone {
	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}
