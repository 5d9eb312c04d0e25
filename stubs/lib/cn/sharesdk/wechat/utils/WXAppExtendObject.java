// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat app-extend media object: only its extInfo text.
 */
public class WXAppExtendObject {
	public String extInfo;
}
