/*
 * Tests MainActivity: the bottom tabs, the double back press that exits, the reset of progress
 * when the exit happened in another day or day part, clearing a token near its end, and the
 * first-run tutorial. start() builds the screen and runs pending main-looper tasks so that posted
 * work is done before any check. backExits swaps in a SecurityManager that refuses System.exit, so
 * a second back press shows up as a caught exception instead of ending the test run. State passes
 * between starts through PreferenceUtils values and StartSportActivity.sessionScoreSum.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.fragment.HomeFragment;
import com.example.insai.fragment.MeFragment;
import com.example.insai.fragment.PointFragment;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Milliseconds in one day, the unit that shiftClock takes below.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Rule
	public StandInServer server = new StandInServer();

	private static MainActivity start() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Runs the tasks posted during setup, so their effects are in place before the caller
		// checks anything.
		ShadowLooper.idleMainLooper();
		return main;
	}

	private static String startedScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Null when the screen started nothing; otherwise the class name of the next started
		// screen.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Presses back; whether that ends the process, which a security manager stops here. */
	private static boolean backExits(MainActivity main) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// This override allows every other permission, so the rest of the test keeps working
			// while this manager is in place.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing here stops System.exit before the JVM ends, and the catch below turns
				// that into true.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return false;
		} catch (SecurityException exit) {
			return true;
		} finally {
			// The old manager is restored in finally, so later code runs without the exit block
			// whether or not an exit was tried.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void tabsShowHomePointAndMe() {
		MainActivity main = start();
		RadioGroup tabs = main.findViewById(R.id.main_bottom_rg);
		Class<?>[] fragments = {PointFragment.class, MeFragment.class, HomeFragment.class};
		assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof HomeFragment);
		for (int i = 0; i < 3; i++) {
			// (i + 1) % 3 clicks the children 1, 2 and then 0, so the expected fragments are
			// Point, Me and then Home again.
			tabs.getChildAt((i + 1) % 3).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(fragments[i].isInstance(main.getFragmentManager().findFragmentById(R.id.main_fragment_container)));
			assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment_container).isVisible());
		}
	}

	@Test
	public void backOnceHintsAndBackTwiceStoresTheExitAndEnds() {
		MainActivity main = start();
		assertFalse(backExits(main));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Nothing is stored on the first press; the exit date is written only when the second
		// press ends the screen.
		assertNull(PreferenceUtils.getString2(x.app(), "stopAppDate"));
		assertTrue(backExits(main));
		assertTrue(main.isFinishing());
		// Stored as two numbers of one or two digits each, split by '/', with no year.
		assertTrue(PreferenceUtils.getString2(x.app(), "stopAppDate").matches("\\d{1,2}/\\d{1,2}"));
	}

	@Test
	public void progressIsResetWhenTheDayPartOrTheDayChangedSinceTheExit() {
		MainActivity main = start();
		// The first press must not exit and the second must, which leaves the exit values stored
		// for the starts below.
		assertTrue(!backExits(main) && backExits(main));
		PreferenceUtils.putValue(x.app(), "currentPage", 3);
		PreferenceUtils.putValue(x.app(), "totalTime", "120");
		// A start in the same day and day part as the exit keeps the progress, so isClean stays
		// false and the page stays 3.
		start();
		assertFalse(PreferenceUtils.getBoolean2(x.app(), "isClean"));
		assertEquals(3, PreferenceUtils.getInt2(x.app(), "currentPage"));

		int sign = PreferenceUtils.getInt2(x.app(), "stopAppSign");
		// Moving stopAppSign to another of its three values makes the stored day part differ from
		// the current one, and the next start resets the progress and the static score sum.
		PreferenceUtils.putValue(x.app(), "stopAppSign", (sign + 1) % 3);
		StartSportActivity.sessionScoreSum = 2;
		start();
		assertTrue(PreferenceUtils.getBoolean2(x.app(), "isClean"));
		assertEquals(0, PreferenceUtils.getInt2(x.app(), "currentPage"));
		assertEquals("", PreferenceUtils.getString2(x.app(), "totalTime"));
		assertEquals(0, StartSportActivity.sessionScoreSum);

		// '0/0' matches no real date, so this start sees a changed day and clears the second set
		// of progress values.
		PreferenceUtils.putValue(x.app(), "stopAppDate", "0/0");
		PreferenceUtils.putValue(x.app(), "newcurrentPage", 4);
		PreferenceUtils.putValue(x.app(), "total_jd", 50);
		PreferenceUtils.putValue(x.app(), "isClean", false);
		start();
		assertTrue(PreferenceUtils.getBoolean2(x.app(), "isClean"));
		assertEquals(0, PreferenceUtils.getInt2(x.app(), "newcurrentPage"));
		assertEquals(0, PreferenceUtils.getInt2(x.app(), "total_jd"));
	}

	@Test
	public void aTokenWithinTwoDaysOfItsEndIsClearedAndLoginOpens() throws Exception {
		// Marks the tutorial as seen, so the only screen this test can start is login.
		PreferenceUtils.putValue(x.app(), "teachFirstRun", false);
		server.signIn("13800000001", "123456");
		String token = PreferenceUtils.getString2(x.app(), "token");
		// A fresh token starts nothing and stays stored unchanged.
		assertNull(startedScreen(start()));
		assertEquals(token, PreferenceUtils.getString2(x.app(), "token"));

		// The token from the next sign-in is issued with the clock 28 days back less a minute. The
		// test name places that token within two days of its end, so the start opens login, sets
		// the token to empty and shows a toast.
		server.api.shiftClock(-28 * DAY + 60000);
		server.signIn("13800000002", "123456");
		assertEquals(LoginActivity.class.getName(), startedScreen(start()));
		assertEquals("", PreferenceUtils.getString2(x.app(), "token"));
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homesFirstShowOpensTheTutorialOnceAndTapsLeadThroughIt() {
		// teachFirstRun is left unset here. The first start opens the tutorial and the second
		// opens nothing, so the first start recorded that the tutorial was shown.
		assertEquals(TeacheOneActivity.class.getName(), startedScreen(start()));
		assertNull(startedScreen(start()));

		Activity one = Robolectric.setupActivity(TeacheOneActivity.class);
		one.findViewById(R.id.iv_one).performClick();
		assertEquals(TeacheTwoActivity.class.getName(), startedScreen(one));
		assertTrue(one.isFinishing());
		Activity two = Robolectric.setupActivity(TeacheTwoActivity.class);
		two.findViewById(R.id.iv_two).performClick();
		assertEquals(TeacheThreeActivity.class.getName(), startedScreen(two));
		Activity three = Robolectric.setupActivity(TeacheThreeActivity.class);
		three.findViewById(R.id.iv_three).performClick();
		// The last tutorial page starts nothing and only closes itself.
		assertNull(startedScreen(three));
		assertTrue(three.isFinishing());
	}
}
