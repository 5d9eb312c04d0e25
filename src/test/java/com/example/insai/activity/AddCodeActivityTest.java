/*
 * Signs in against the StandInServer and opens AddCodeActivity from the main screen's second tab.
 * It tries an unknown code and then a valid one, and checks that the joined activity heads that
 * tab's list with its joined marker.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCodeActivityTest {
	@Rule public StandInServer server = new StandInServer();

	@Test
	public void codeJoinsItsActivityWhichThenShowsOnThePointsTab() throws Exception {
		// signIn stores the token, so MainActivity's requests are made as this user.
		server.signIn("13800000132", "123456");
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		((RadioButton) ((RadioGroup) main.findViewById(R.id.main_bottom_rg)).getChildAt(1)).setChecked(true);
		// Lets the tab switch run before that tab's button is clicked.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.tv_add_code).performClick();
		AddCodeActivity add = Robolectric.buildActivity(AddCodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		((EditText) add.findViewById(R.id.et_code)).setText("NOSUCH");
		add.findViewById(R.id.rl_sure).performClick();
		// A wrong code only shows a toast, and the screen stays open for another try.
		StandInServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// GJC202's activity asks for review when joined from the list; by code it is joined at once
		((EditText) add.findViewById(R.id.et_code)).setText(" gjc202 ");
		// The code still matches with surrounding spaces and in lower case.
		add.findViewById(R.id.rl_sure).performClick();
		StandInServer.idleUntil(add::isFinishing);
		assertEquals("参加成功", ShadowToast.getTextOfLatestToast());

		// Pause and resume act as a return to the main screen; the wait ends once the list holds 3
		// rows.
		mainController.pause().resume();
		final ListView list = (ListView) main.findViewById(R.id.lv_activity);
		StandInServer.idleUntil(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("部门健步挑战赛", ((TextView) row.findViewById(R.id.tv_activity_name)).getText().toString());
		// The first row is the newly joined activity, with its joined marker shown.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_yicanjia).getVisibility());
	}
}
