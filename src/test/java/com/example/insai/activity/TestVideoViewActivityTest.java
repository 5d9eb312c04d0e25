/*
 * Opens TestVideoViewActivity with the first move from the moves helper and plays its video
 * through the VideoView shadow. Firing the completion listener must show the result dialog and
 * finish the activity. Firing the error listener must close the loading dialog.
 */
package com.example.insai.activity;

import static com.example.insai.activity.NewStartSportActivityTest.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.bean.SportInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class TestVideoViewActivityTest {
	@Rule public StandInServer server = new StandInServer();
	@Rule public Steady steady = new Steady();

	@Test
	public void videoTrialPlaysTheMoveFileAndShowsTheCompletionDialog() throws Exception {
		SportInfo move = moves(server, 15).get(0);
		TestVideoViewActivity a = Robolectric.buildActivity(TestVideoViewActivity.class,
				new Intent(x.app(), TestVideoViewActivity.class).putExtra("sportInfo", move)).setup().get();
		ShadowVideoView video = shadowOf(a.videoView);
		assertTrue(video.getVideoPath().endsWith("/game9666/19.mp4"));
		// The shadow never plays the file, so completion is fired by hand with a player created
		// from a raw resource.
		video.getOnCompletionListener().onCompletion(MediaPlayer.create(x.app(), R.raw.bg));
		answer("您已完成训练,完美度为：80", DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void anUnplayableVideoClosesTheLoadingDialog() throws Exception {
		TestVideoViewActivity a = Robolectric.buildActivity(TestVideoViewActivity.class,
				new Intent(x.app(), TestVideoViewActivity.class).putExtra("sportInfo", moves(server, 15).get(0))).setup().get();
		assertTrue(a.progressDialog.isShowing());
		// The error listener is given a null player, so the activity's handler has to close the
		// dialog without using one.
		shadowOf(a.videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(a.progressDialog.isShowing());
	}
}
