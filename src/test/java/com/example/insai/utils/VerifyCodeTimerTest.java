/*
 * Starts a three-second countdown with one-second ticks and no button attached, then runs the main
 * looper four seconds ahead; the test passes if no tick or finish throws.
 */
package com.example.insai.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeTimerTest {

	@Test
	public void timerWithoutButtonCountsDownToItsEnd() {
		new VerifyCodeTimer(3000, 1000).start();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
	}
}
