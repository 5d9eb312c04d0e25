/*
 * Checks the text the share screen sends to each platform, read from messages logged under the
 * ShareSDK tag in click order. When signed in, every platform gets the day count from the intent.
 * When signed out, the text carries the stored best score instead.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.example.insai.R;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/**
	 * Collects the logged messages in order; each is the platform name, a colon and the text, the
	 * form the assertions expect.
	 */
	private static List<String> shared() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void eachPlatformSharesTheDayCountOrTheScore() {
		PreferenceUtils.putValue(x.app(), "token", "tok");
		Intent intent = new Intent(x.app(), ShareActivity.class).putExtra("dayCount", Integer.valueOf(12));
		Activity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.ll_friend).performClick();
		share.findViewById(R.id.ll_weixing).performClick();
		share.findViewById(R.id.ll_weibo).performClick();
		share.findViewById(R.id.ll_qq).performClick();
		String text = "我已经做了12天的体感工间操，大家一起来试试吧~";
		// The order follows the clicks: the friends row logs as WechatMoments and the weixing row
		// as Wechat.
		assertEquals(Arrays.asList("WechatMoments: " + text, "Wechat: " + text, "SinaWeibo: " + text, "QQ: " + text), shared());

		// signed out: the best score when it is 80 or more
		PreferenceUtils.putValue(x.app(), "token", "");
		// With an empty token the screen uses the best score, here 85, which is at least 80.
		PreferenceUtils.putValue(x.app(), "oneperfectscore", 85);
		share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.ll_qq).performClick();
		// The log keeps the four earlier shares from the first screen, so this QQ share is the
		// fifth entry, index 4.
		assertEquals("QQ: 我做体感工间操得了85分，你也来试试吧~", shared().get(4));
		share.findViewById(R.id.iv_stop).performClick();
		// The stop icon closes the screen.
		assertTrue(share.isFinishing());
	}
}
