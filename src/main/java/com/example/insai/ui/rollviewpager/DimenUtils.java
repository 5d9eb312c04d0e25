/*
 * Converts dp to whole pixels for layout sizes.
 */
package com.example.insai.ui.rollviewpager;

import android.content.Context;

public class DimenUtils {

	/**
	 * dp换算成像素，四舍五入
	 */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds; with density 2.75, 10 dp gives 27.5 + 0.5, cast to
		// 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
