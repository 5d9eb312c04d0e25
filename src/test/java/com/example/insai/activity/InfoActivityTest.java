/*
 * Tests InfoActivity, the event detail screen opened with an 'activityAid' extra. After the user
 * joins event 1 on the server, the test waits for the name to fill in. It then compares ten fields
 * at once, including the counts with their units such as '人', '天' and 'H币', and checks the date
 * range by pattern.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	@Rule public StandInServer server = new StandInServer();

	private static String text(InfoActivity a, int id) {
		// Returns the shown text as a String, so fields compare with equals and the empty check
		// works before the reply arrives.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheActivityWithCountsAndUnits() throws Exception {
		server.signIn("13800000011", "secret1");
		server.post("/joinactivity", "aid", "1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("activityAid", 1);
		InfoActivity a = Robolectric.buildActivity(InfoActivity.class, i).setup().get();
		StandInServer.idleUntil(() -> !text(a, R.id.tv_info_name).isEmpty());
		// Comparing two lists reports every mismatched field in one failure. The two '1人' counts
		// follow from the single join above, while days, times and coins are still zero.
		assertEquals(Arrays.asList("工间操打卡月", "1", "10:30  15:30", "示例科技有限公司", "活动期间每完成一次工间操奖励5H币",
				"1人", "1人", "0天", "0次", "0H币"),
				Arrays.asList(text(a, R.id.tv_info_name), text(a, R.id.tv_info_id), text(a, R.id.tv_info_time),
						text(a, R.id.tv_info_zzz), text(a, R.id.tv_info_jlfs), text(a, R.id.tv_info_cnum),
						text(a, R.id.tv_info_bnum), text(a, R.id.tv_info_days), text(a, R.id.tv_info_cishu), text(a, R.id.tv_info_hb)));
		// The range is two yyyy-MM-dd dates joined by '-', and it is checked by pattern only, so
		// any start and end dates pass.
		assertTrue(text(a, R.id.tv_info_date).matches("\\d{4}-\\d{2}-\\d{2}-\\d{4}-\\d{2}-\\d{2}"));
	}
}
