/*
 * Seeds the local database with four moves and the current plan id, as adding a plan stores them.
 * It then checks that the instructions screen lists those moves and that tapping one opens its
 * detail, carrying the move and isFromHome "0".
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.SportInfo;
import com.example.insai.model.SportRecord2;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class SportInstructionsActivityTest {
	@Rule public StandInServer server = new StandInServer();

	@Test
	public void showsCurrentPlanMovesAndOpensMoveDetails() throws Exception {
		// the current plan, as "添加计划" stores it: 肩部版工间操 (plan 12)
		DbManager db = ((XutilsApplication) x.app()).getDatabase();
		// Each name carries a three-digit prefix that the list hides, so 007L字伸展 shows as L字伸展.
		String[] names = {"005扩胸运动", "006绕臂", "007L字伸展", "008手臂环绕"};
		for (int i = 0; i < names.length; i++) {
			SportRecord2 move = new SportRecord2();
			// Ids 5 to 8 follow the array order.
			move.setId(5 + i);
			move.setName(names[i]);
			db.save(move);
		}
		// sportId 12 picks the plan whose title is checked below.
		PreferenceUtils.putValue(x.app(), "sportId", 12);

		SportInstructionsActivity activity = Robolectric.buildActivity(SportInstructionsActivity.class).setup().get();
		assertEquals("肩部版工间操", ((TextView) activity.findViewById(R.id.tv_sportinstructions_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.lv_sportinstructions_list);
		// Waits for the loading dialog to close before the rows are counted.
		StandInServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(4, list.getCount());
		assertEquals("L字伸展", ((TextView) list.getChildAt(2).findViewById(R.id.tv_sportinstructions_info)).getText().toString());
		// Row 2 is the third saved move, 007L字伸展.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(SportDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("007L字伸展", ((SportInfo) detail.getSerializableExtra("resultInfo")).getName());
		// isFromHome arrives as the string "0", not a number.
		assertEquals("0", detail.getStringExtra("isFromHome"));
	}
}
