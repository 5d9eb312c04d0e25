/*
 * Checks that the about screen, once created, started and resumed, shows the app name and the
 * version line for 3.4.0.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.insai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsNameAndVersion() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("动吧", ((TextView) a.findViewById(R.id.tv_about_name)).getText().toString());
		assertEquals("版本号：3.4.0", ((TextView) a.findViewById(R.id.tv_about_version)).getText().toString());
	}
}
