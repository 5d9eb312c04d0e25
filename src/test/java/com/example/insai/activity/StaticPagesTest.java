/*
 * Opens each static page under Robolectric and checks that it starts without finishing. For the
 * three pages that have a back control, a click on that control must then finish the activity. The
 * other three pages are only checked to open.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.insai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {

	@Test
	public void eachPageOpensAndItsBackControlClosesIt() {
		assertBackCloses(ClauseActivity.class, R.id.rl_back);
		assertBackCloses(FaqActivity.class, R.id.rl_faq_back);
		assertBackCloses(IntroduceActivity.class, R.id.rl_intr_back);
		for (Class<? extends Activity> page : Arrays.asList(CalendarActivity.class, PrescriptionActivity.class, UseHbActivity.class)) {
			assertFalse(Robolectric.setupActivity(page).isFinishing());
		}
	}

	/**
	 * The page is created, started and resumed, then proven not to be finishing yet. That way the
	 * finish seen afterwards can only come from the click on the given view id.
	 */
	private static void assertBackCloses(Class<? extends Activity> page, int back) {
		Activity activity = Robolectric.setupActivity(page);
		assertFalse(activity.isFinishing());
		activity.findViewById(back).performClick();
		assertTrue(activity.isFinishing());
	}
}
