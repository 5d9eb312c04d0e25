/*
 * Checks how ExpActivity shows an experience value. The helper opens the screen with an 'exp'
 * extra and joins the current text, the total text and the icon's resource entry name into one
 * string, so each assert covers a level band's numbers and icon at once.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.insai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpActivityTest {

	String shown(int exp) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpActivity.class).putExtra("exp", exp);
		ExpActivity screen = Robolectric.buildActivity(ExpActivity.class, intent).setup().get();
		// getCreatedFromResId gives the drawable's resource id, which is turned into its entry
		// name below so the assert compares a name rather than a generated number.
		int icon = shadowOf(((ImageView) screen.findViewById(R.id.iv_exp_icon)).getDrawable()).getCreatedFromResId();
		return ((TextView) screen.findViewById(R.id.tv_exp)).getText() + "" + ((TextView) screen.findViewById(R.id.tv_exp_all)).getText()
				+ " " + screen.getResources().getResourceEntryName(icon);
	}

	@Test
	public void levelTextAndIconOfTheBand() {
		// The pairs sit on band edges: 0 and 101 get different icons with totals 101 and 201, and
		// at 100001 the total equals the value itself.
		assertEquals("0/101 levelone", shown(0));
		assertEquals("101/201 leveltwo", shown(101));
		assertEquals("2000/2001 levelffive", shown(2000));
		assertEquals("100001/100001 levelele", shown(100001));
	}
}
