/*
 * Tests GuideActivity, the first-run guide pager. Opening the guide seeds five SportRecord rows,
 * all with key place '9', five SportItem rows and a gif file on external storage. The test reads
 * these back through the database of the XutilsApplication. It then reopens the guide once for
 * each of three buttons and checks that each stays hidden until page 2. It also checks that a
 * click starts Register, Login or Main and finishes the guide.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.XutilsApplication;
import com.example.insai.db.model.SportItem;
import com.example.insai.model.SportRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void guideSeedsTheFiveMovesAndItsLastPageOpensRegisterLoginAndMain() throws Exception {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		// Glide hands the page's picture on after a layout pass: let the clock run meanwhile
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_vp);
		StandInServer.idleWithClockUntil(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);
		assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
		// x.app() is cast to XutilsApplication to reach the database the guide wrote to.
		DbManager db = ((XutilsApplication) x.app()).getDatabase();
		List<SportRecord> records = db.findAll(SportRecord.class);
		assertEquals(5, records.size());
		for (SportRecord record : records) {
			assertEquals("9", record.getKeyPlace());
		}
		assertEquals("003仰头望掌", records.get(0).getName());
		assertEquals(5, db.findAll(SportItem.class).size());
		// Only a nonzero length is checked, so a file that was created but left empty fails.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "game9666/2016062911541555.gif").length() > 0);

		int[] buttons = {R.id.guide_btn, R.id.guide_dl, R.id.guide_tv};
		Class<?>[] screens = {RegisterActivity.class, LoginActivity.class, MainActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			// Each click finishes the guide, so every button after the first needs a fresh screen.
			if (i > 0) {
				guide = Robolectric.setupActivity(GuideActivity.class);
			}
			View button = guide.findViewById(buttons[i]);
			// The buttons start hidden and show only once the pager is on page 2, the guide's last
			// page.
			assertEquals(View.GONE, button.getVisibility());
			((ViewPager) guide.findViewById(R.id.guide_vp)).setCurrentItem(2);
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			assertEquals(screens[i].getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
			assertTrue(guide.isFinishing());
		}
	}
}
