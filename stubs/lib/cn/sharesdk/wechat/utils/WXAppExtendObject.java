package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat app-extend media object: only its extInfo text.
 */
public class WXAppExtendObject {
	public String extInfo;
}
