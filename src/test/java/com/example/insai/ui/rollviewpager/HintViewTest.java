/*
 * Checks the page-indicator hint views. A ColorHintView set up again with fewer pages has one
 * child per new page, even after its current page was beyond the new count. A DrawableHintView
 * built from colour resources sizes each dot at 32dp.
 */
package com.example.insai.ui.rollviewpager;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.example.insai.R;
import com.example.insai.ui.rollviewpager.hintview.ColorHintView;
import com.example.insai.ui.rollviewpager.hintview.DrawableHintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class HintViewTest {

	@Test
	public void dotsFollowFewerPagesAndDrawColoursAtTheirSize() {
		ColorHintView dots = new ColorHintView(x.app(), Color.WHITE, Color.GRAY);
		dots.setup(5, 1);
		// Page 4 exists only in the five-page setup, so the two-page setup must cope with a
		// current page past its end.
		dots.setCurrent(4);
		dots.setup(2, 1);
		assertEquals(2, dots.getChildCount());
		// a colour has no size of its own: its dots take the hint's 32dp
		DrawableHintView drawn = new DrawableHintView(x.app(), R.color.join, R.color.wait);
		drawn.setup(2, 1);
		assertEquals(DimenUtils.dpToPx(x.app(), 32), drawn.getChildAt(0).getBackground().getIntrinsicWidth());
	}
}
