/*
 * Checks the coin award screen. It opens even when no one is signed in. Once signed in, it shows
 * the awarded coins and the stored score, and plays a sound that has ended within two seconds. Its
 * six platform buttons then go to shareEverywhere, which checks the once-a-day share points.
 */
package com.example.insai.activity;

import static com.example.insai.activity.NewStartSportActivityTest.*;
import static com.example.insai.activity.ShareScoreActivityTest.shareEverywhere;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareCoinActivityTest {
	@Rule public StandInServer server = new StandInServer();
	@Rule public Steady steady = new Steady();

	@Test
	public void coinsShowWithTheirSoundAndShareToEachPlatformForPointsOnceADay() throws Exception {
		// not signed in, so no register time: the screen still opens
		Intent coins = new Intent(x.app(), ShareCoinActivity.class).putExtra("hCoin", "5");
		// This first build only has to get through setup with no register time; nothing is
		// asserted on it.
		Robolectric.buildActivity(ShareCoinActivity.class, coins).setup();
		server.signIn("13800000001", "123456");
		PreferenceUtils.putValue(x.app(), "fperfectscore", 95);
		List<MediaPlayer> sounds = new ArrayList<>();
		// Records every MediaPlayer created from here on, so the first one in the list is the
		// screen's sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		Activity a = Robolectric.buildActivity(ShareCoinActivity.class, coins).setup().get();
		// The hCoin extra "5" is shown as +5, and the stored fperfectscore 95 is shown beside it.
		assertEquals("+5", text(a, R.id.tv_sharehcoins_sure));
		assertEquals("95", text(a, R.id.tv_getcoin_perfectscore));
		assertTrue(sounds.get(0).isPlaying());
		idle(2000);
		// After two seconds of idling the player has been released, which leaves it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sounds.get(0)).getState());
		shareEverywhere(server, a, R.id.img_getcoin_weixin, R.id.img_getcoin_weixinfriend, R.id.img_getcoin_sinaweibo,
				R.id.img_getcoin_tencentweibo, R.id.img_getcoin_tenxunqq, R.id.img_getcoin_qqzone);
	}
}
