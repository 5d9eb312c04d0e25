/*
 * Tests the points ranking screen against accounts seeded on StandInServer. It covers the
 * signed-in user's header, medal and place marks on rows, paging through the XListView footer,
 * pull refresh through its header, switching to the department ranking, and recovery after failed
 * requests. Each step waits on the wrapped adapter's row count, because loads finish
 * asynchronously. The 2 s idle after each header or footer click covers the list's delay before it
 * asks for data.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.x;

import java.util.concurrent.TimeUnit;

import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {
	@Rule public StandInServer server = new StandInServer();

	RankingActivity ranking;

	String text(int id) {
		return ((TextView) ranking.findViewById(id)).getText().toString();
	}

	String header() {
		// Name, points and place, joined with spaces.
		return text(R.id.tv_rank_name) + " " + text(R.id.tv_rank_jifen) + " " + text(R.id.tv_rank_paiming);
	}

	/** Row i: the medal shown (or the place number), name and points. */
	static String row(ListAdapter rows, int i) {
		// Builds a detached row view from the adapter, with no parent.
		View row = rows.getView(i, null, null);
		String mark = "";
		int[] medals = {R.id.iv_the_one, R.id.iv_the_two, R.id.iv_the_three};
		for (int m = 0; m < 3; m++) {
			// Top rows show a medal in place of a number, so mark holds either "medalN" or the
			// place text, for example "medal1" or "4".
			if (row.findViewById(medals[m]).getVisibility() == View.VISIBLE) mark += "medal" + (m + 1);
		}
		TextView place = (TextView) row.findViewById(R.id.tv_rank_list_mc);
		if (place.getVisibility() == View.VISIBLE) mark += place.getText();
		return mark + " " + ((TextView) row.findViewById(R.id.rank_list_name)).getText()
				+ " " + ((TextView) row.findViewById(R.id.tv_rank_list_jf)).getText();
	}

	@Test
	public void wholeAndDepartmentRankingWithRefreshAndLoadMore() throws Exception {
		// Twelve users, 138000001 followed by 11 through 22, with 10 to 120 points. Users 1 to 3
		// are in 技术部 and the rest in 市场部.
		for (int i = 1; i <= 12; i++) {
			server.signIn("138000001" + (10 + i), "123456");
			server.post("/upuserinfo", "name", "用户" + i, "company", "示例科技有限公司", "department", i <= 3 ? "技术部" : "市场部");
			server.post("/insertuserintegral", "integral", String.valueOf(i * 10), "type", "3");
		}
		server.signIn("13800000140", "123456");
		server.post("/upuserinfo", "name", "小明", "company", "示例科技有限公司", "department", "技术部");
		// With 55 points, 小明 is behind users 12 to 6 (120 down to 60), which is seven people, so
		// 小明 is 8th.
		server.post("/insertuserintegral", "integral", "55", "type", "3");

		ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
		XListView list = (XListView) ranking.findViewById(R.id.lv_rank_list);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page holds 10 of the 13 accounts.
		StandInServer.idleUntil(() -> rows.getCount() == 10);
		assertEquals("小明 55 第8名", header());
		assertEquals("medal1 用户12 120", row(rows, 0));
		assertEquals("medal3 用户10 100", row(rows, 2));
		assertEquals("4 用户9 90", row(rows, 3));
		assertEquals("8 小明 55", row(rows, 7));

		// load more: the footer brings the next page after the list's delay
		((View) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0)).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		StandInServer.idleUntil(() -> rows.getCount() == 13);
		// The second page adds the last three, and 用户1 with 10 points is 13th.
		assertEquals("13 用户1 10", row(rows, 12));

		// refresh: the header reloads page 1 with the points earned since
		server.post("/insertuserintegral", "integral", "100", "type", "3");
		((View) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		StandInServer.idleUntil(() -> rows.getCount() == 10);
		assertEquals("小明 155 第1名", header());
		assertEquals("medal1 小明 155", row(rows, 0));

		// the department ranking: company and department from the profile
		ranking.findViewById(R.id.rl_point_bumen).performClick();
		// The department list has 小明 and users 1 to 3, so 4 rows, with 用户1's 10 points last.
		StandInServer.idleUntil(() -> rows.getCount() == 4);
		assertEquals("小明 155 第1名", header());
		assertEquals("4 用户1 10", row(rows, 3));
		ranking.findViewById(R.id.rl_point_zong).performClick();
		StandInServer.idleUntil(() -> rows.getCount() == 10);
		// Back on the whole ranking, 用户12 drops to second behind 小明.
		assertEquals("medal2 用户12 120", row(rows, 1));

		// a refresh and a load-more that fail both stop, and the page that failed is asked again
		PreferenceUtils.putValue(x.app(), "ChangeUrl", "http://127.0.0.1:1/api");
		TextView head = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		head.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// After a failed refresh, the header text goes back to its pull prompt.
		StandInServer.idleUntil(() -> head.getText().toString().startsWith("下拉刷新"));
		assertTrue(head.getText().toString().startsWith("下拉刷新"));
		View foot = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		foot.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// After a failed load-more, the footer goes back to 加载更多 and can be tapped again.
		StandInServer.idleUntil(() -> "加载更多".equals(((TextView) foot).getText().toString()));
		PreferenceUtils.putValue(x.app(), "ChangeUrl", server.api.baseUrl());
		foot.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Reaching 13 rows shows the retried request asked again for page 2 rather than skipping
		// it.
		StandInServer.idleUntil(() -> rows.getCount() == 13);
		assertEquals("13 用户1 10", row(rows, 12));
	}
}
