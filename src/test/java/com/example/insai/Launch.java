/*
 * Runs the app from WelcomeActivity under Robolectric with the StandInServer rule active, and
 * builds the first screen WelcomeActivity starts. It then lets that screen settle and prints the
 * visible texts and images. The firstRun system property sets the keyFirstRun preference before
 * WelcomeActivity is created.
 */
package com.example.insai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.insai.activity.WelcomeActivity;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: starts the launcher under Robolectric against the stand-in server and prints the
 * screen it reaches and what that screen shows. Run with {@code mvn test -Dtest=Launch}; add
 * {@code -DfirstRun=false} for a later run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Rule
	public StandInServer server = new StandInServer();

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		// Any value other than "false", or no value at all, stores true.
		PreferenceUtils.putValue(x.app(), "keyFirstRun", !"false".equals(System.getProperty("firstRun")));
		Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		Intent[] next = new Intent[1];
		// The clock moves 100 ms per round so WelcomeActivity's delays run out; the one-element
		// array lets the lambda hand the started intent out.
		StandInServer.idleWithClockUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		// The named class is built with that same intent, so it gets whatever extras
		// WelcomeActivity put on it.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		Activity reached = Robolectric.buildActivity(screen, next[0]).setup().get();
		int[] waits = {0};
		// About 50 rounds of 10 ms each with the clock held still, for replies the new screen
		// asked for. The counter makes the condition true on its 51st check.
		StandInServer.idleUntil(() -> ++waits[0] > 50);
		List<String> shown = new ArrayList<>();
		collect(reached.getWindow().getDecorView(), shown);
		System.out.println("WelcomeActivity -> " + screen.getSimpleName() + " shows " + shown);
	}

	/**
	 * Walks the view tree depth first in child order, and a view that is not VISIBLE hides its
	 * whole subtree. Non-empty TextViews, including buttons and edit fields, add their text;
	 * ImageViews with a drawable add a fixed marker.
	 */
	private static void collect(View view, List<String> shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), shown);
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.add(((TextView) view).getText().toString());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			shown.add("[图片]");
		}
	}
}
