// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat message: only the media object the app reads.
 */
public class WXMediaMessage {
	public Object mediaObject;
}
