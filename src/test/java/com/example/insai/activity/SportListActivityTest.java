/*
 * Tests a plan's move list: downloading moves one at a time and all at once, training a downloaded
 * move, adding the plan once every move is on disk and then starting it. It also covers a video
 * plan, a tap on the footer and the offline cache. open builds the screen and stores the list and
 * the add-plan button in fields that button and download read, so open must run before them. The
 * @Before method fixes external storage, so downloads land in a known folder that onDisk checks.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.SportInfo;
import com.example.insai.model.SportRecord2;
import com.example.insai.ui.AnimDownloadProgressButton;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.IOUtil;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SportListActivityTest {
	@Rule public StandInServer server = new StandInServer();

	/**
	 * These three fields are set by open and replaced on each call.
	 */
	SportListActivity activity;
	ListView list;
	Button addPlan;

	/**
	 * External storage at a fixed path, as on a device. xUtils locks each download by a short hash
	 * of the file's path; under Robolectric's randomly named folder, two of "全部下载"'s downloads
	 * now and then drew the same lock, and one ended with "download exists".
	 */
	@Before
	public void fixedExternalStorage() {
		// Deleting the folder first makes each test start with no downloaded files.
		File sdcard = new File(System.getProperty("java.io.tmpdir"), "insai-sdcard");
		IOUtil.deleteFileOrDir(sdcard);
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
	}

	void open(int plan) {
		Intent intent = new Intent(x.app(), SportListActivity.class).putExtra("id", plan);
		activity = Robolectric.buildActivity(SportListActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_sportlist);
		addPlan = (Button) activity.findViewById(R.id.bt_add_plan);
	}

	AnimDownloadProgressButton button(int row) {
		// getChildAt counts only the visible rows, so the adapter position is offset by the first
		// visible one; row 3 with row 2 first visible is child 1.
		return (AnimDownloadProgressButton) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.bt_download);
	}

	static boolean onDisk(String url) {
		// Looks in game9666 on external storage under the URL's last path segment, so a URL ending
		// /a/b.gif maps to game9666/b.gif.
		return new File(Environment.getExternalStorageDirectory() + "/game9666/" + url.substring(url.lastIndexOf('/') + 1)).exists();
	}

	/** Taps a row's download button and returns every label it showed until it reads "训练". */
	List<String> download(int row) throws InterruptedException {
		AnimDownloadProgressButton button = button(row);
		button.performClick();
		List<String> seen = new ArrayList<>();
		// At most 2000 rounds: each runs one main-looper task if one is queued, or else sleeps 5
		// ms so the background download can progress.
		for (int i = 0; i < 2000 && !"训练".equals(button.getCurrentText()); i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
			else shadowOf(Looper.getMainLooper()).runOneTask();
			// Adds the label after every round, repeats included.
			seen.add(button.getCurrentText());
		}
		return seen;
	}

	@Test
	public void downloadsTrainsAddsPlanAndStartsIt() throws Exception {
		server.signIn("13800000114", "secret1");
		open(10);
		// The seven entries include the footer; the plan has six moves, as the six-row loop and
		// the saved plan size below show.
		StandInServer.idleUntil(() -> list.getCount() == 7 && list.getChildCount() > 1);
		assertTrue(addPlan.isClickable());
		assertEquals("添加计划", addPlan.getText().toString());
		assertEquals("立即下载", button(0).getCurrentText());
		addPlan.performClick();
		// Adding is refused until every move is downloaded, and no move record is saved.
		assertEquals("下载所有动作才能添加哦~", ShadowToast.getTextOfLatestToast());
		assertNull(((XutilsApplication) x.app()).getDatabase().findAll(SportRecord2.class));

		List<String> seen = download(0);
		// If no label started with 下载中, the failure message lists every label seen.
		assertTrue(seen.toString(), seen.stream().anyMatch(s -> s.startsWith("下载中")));
		assertEquals("训练", button(0).getCurrentText());
		// A downloaded row's button now starts training with that row's move.
		button(0).performClick();
		Intent train = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestSportActivity.class.getName(), train.getComponent().getClassName());
		assertEquals("005扩胸运动", ((SportInfo) train.getSerializableExtra("sportInfo")).getName());

		activity.findViewById(R.id.tv_all_loads).performClick();
		StandInServer.idleUntil(() -> {
			// getView builds each row afresh, so rows that are off screen are checked too.
			for (int i = 0; i < 6; i++) {
				if (!"训练".equals(((AnimDownloadProgressButton) list.getAdapter().getView(i, null, list).findViewById(R.id.bt_download)).getCurrentText())) return false;
			}
			return true;
		});
		// A second tap on download-all reports that everything is done.
		activity.findViewById(R.id.tv_all_loads).performClick();
		assertEquals("已全部下载完毕", ShadowToast.getTextOfLatestToast());

		addPlan.performClick();
		StandInServer.idleUntil(() -> "开始运动".equals(addPlan.getText().toString()));
		assertEquals("开始运动", addPlan.getText().toString());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Adding stores plan 10 under both sportId and msid and saves six move records, each with
		// its file on disk.
		assertEquals(10, PreferenceUtils.getInt2(x.app(), "sportId"));
		assertEquals(10, PreferenceUtils.getInt2(x.app(), "msid"));
		List<SportRecord2> plan = ((XutilsApplication) x.app()).getDatabase().findAll(SportRecord2.class);
		assertEquals(6, plan.size());
		for (SportRecord2 move : plan) assertTrue(onDisk(move.getGif()));

		// Once the plan is added, the same button starts the workout and closes the list.
		addPlan.performClick();
		assertEquals(NewStartSportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void videoPlanTrainsWithPlayerFooterTapIsNoRowAndOfflineListIsCached() throws Exception {
		// a list that never comes leaves "添加计划" untappable
		open(99);
		// Plan 99 loads no list; after the loading dialog closes, add-plan stays unclickable.
		StandInServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(addPlan.isClickable());

		open(15);
		StandInServer.idleUntil(() -> list.getCount() == 7 && list.getChildCount() > 1);
		download(0);
		button(0).performClick();
		// Plan 15 is a video plan, so training opens the video player.
		assertEquals(TestVideoViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// a tap on the space below the last row
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			// Scrolls at most 20 times, stopping once the last entry is visible so the footer has
			// a place on screen.
			list.scrollListBy(100);
		}
		View footer = activity.findViewById(R.id.rl_footer);
		// The footer is a child of the list, so the tap goes through the list's own touch
		// handling.
		assertTrue(footer.getParent() == list);
		// Taps the footer at its vertical middle, 10 px from the left.
		float y = footer.getTop() + footer.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// No activity starts, so the footer does not act as a row.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With no active network, the next open uses its cached list.
		shadowOf((ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(15);
		// Offline, no loading dialog stays up and all seven entries appear at once; the first move
		// kept its download, and the second never had one.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(7, list.getCount());
		assertTrue(addPlan.isClickable());
		assertEquals("训练", button(0).getCurrentText());
		assertEquals("立即下载", button(1).getCurrentText());
	}
}
