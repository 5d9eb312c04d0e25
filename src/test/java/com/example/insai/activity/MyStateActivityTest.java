/*
 * Checks that MyStateActivity shows the day count, count and coin figures of the ActivityInfo
 * passed in its "activityInfo" extra, each with its unit suffix, and that the cancel icon finishes
 * the screen. The info is parsed from JSON through Gson, so the test relies on the bean's field
 * names matching aid, day, num and hcoin.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.ActivityInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyStateActivityTest {

	@Test
	public void showsDayCountAndCoinsOfTheActivityGiven() {
		ActivityInfo info = new Gson().fromJson("{\"aid\":1,\"day\":4,\"num\":9,\"hcoin\":45}", ActivityInfo.class);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyStateActivity.class).putExtra("activityInfo", info);
		MyStateActivity a = Robolectric.buildActivity(MyStateActivity.class, i).setup().get();
		assertEquals("4", ((TextView) a.findViewById(R.id.tv_day)).getText().toString());
		assertEquals("9次", ((TextView) a.findViewById(R.id.tv_cishu)).getText().toString());
		assertEquals("45H币", ((TextView) a.findViewById(R.id.tv_hb)).getText().toString());
		a.findViewById(R.id.iv_cancel).performClick();
		assertTrue(a.isFinishing());
	}
}
