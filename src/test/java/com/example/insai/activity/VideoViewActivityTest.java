/*
 * Plays a saved plan in VideoViewActivity for a signed-in user who has joined an activity.
 * savePlan stores a two-move plan, and each completion fired on the VideoView shadow switches to
 * the next file. After the last file, the activity opens the share screen, stores the perfect
 * score in preferences and leaves one workout on the server. The second test checks that a
 * playback error closes the loading dialog.
 */
package com.example.insai.activity;

import static com.example.insai.activity.NewStartSportActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
	@Rule public StandInServer server = new StandInServer();
	@Rule public Steady steady = new Steady();

	@Test
	public void videoPlanPlaysThePlanFilesInTurnThenUploadsForCoins() throws Exception {
		server.signIn("13800000001", "123456");
		server.post("/joinactivity", "aid", "1");
		localTime(15, 0);
		savePlan(server, 15, 2, 0);
		VideoViewActivity a = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		ShadowVideoView video = shadowOf(a.videoView);
		assertTrue(video.getVideoPath(), video.getVideoPath().endsWith("/game9666/19.mp4"));
		MediaPlayer player = MediaPlayer.create(x.app(), R.raw.bg);
		// Firing onPrepared is what must close the progress dialog; this is checked before any
		// completion is fired.
		video.getOnPreparedListener().onPrepared(player);
		assertFalse(a.progressDialog.isShowing());
		// The first completion must load the plan's second file rather than finish the run.
		video.getOnCompletionListener().onCompletion(player);
		assertTrue(video.getVideoPath().endsWith("/game9666/20.mp4"));
		video.getOnCompletionListener().onCompletion(player);
		// next comes from the shared helpers; the expected text names the share screen together
		// with the value handed to it.
		assertEquals("ShareCoinActivity 5", next(a));
		assertEquals(80, PreferenceUtils.getInt2(x.app(), "fperfectscore"));
		assertEquals(1, workouts(server));
	}

	@Test
	public void anUnplayableVideoClosesTheLoadingDialog() throws Exception {
		savePlan(server, 15, 1, 0);
		VideoViewActivity a = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		assertTrue(a.progressDialog.isShowing());
		shadowOf(a.videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(a.progressDialog.isShowing());
	}
}
