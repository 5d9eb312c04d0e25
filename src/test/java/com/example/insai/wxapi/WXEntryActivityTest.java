/*
 * Creates WXEntryActivity under Robolectric and calls its WeChat message hooks directly. A plain
 * message must start WelcomeActivity, which the test reads from the shadow's next started intent.
 * A message whose media object is an app-extend object must show a toast with that object's
 * extInfo text.
 */
package com.example.insai.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.insai.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/** The stand-in SDK has no WeChat to deliver messages, so the test hands them in as the SDK would. */
	@Test
	public void wechatMessageOpensTheAppAndAnAppExtendMessageShowsItsInfo() {
		WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
		entry.onGetMessageFromWXReq(new WXMediaMessage());
		assertEquals(WelcomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

		WXMediaMessage msg = new WXMediaMessage();
		WXAppExtendObject ext = new WXAppExtendObject();
		ext.extInfo = "来自微信的消息";
		msg.mediaObject = ext;
		entry.onShowMessageFromWXReq(msg);
		assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
	}
}
