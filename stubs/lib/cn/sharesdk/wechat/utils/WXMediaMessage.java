package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat message: only the media object the app reads.
 */
public class WXMediaMessage {
	public Object mediaObject;
}
