/*
 * Clears the static singletons of xUtils, HttpHelper, Picasso and Glide by reflection and gives
 * Robolectric's MediaPlayer a fixed media description. Only then does it run the app's own
 * start-up, so those fields are empty when that start-up runs.
 */
package com.example.insai;

import com.bumptech.glide.Glide;
import com.example.insai.utils.HttpHelper;
import com.squareup.picasso.Picasso;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.xutils.x;

import java.lang.reflect.Field;

/**
 * Robolectric's test stand-in for XutilsApplication: each test gets a new Application, but xUtils
 * keeps the first one in a static field and HttpHelper keeps the first database folder. Both are
 * reset so that every test works on its own application, preferences and database. Picasso's and
 * Glide's singletons are replaced too: Robolectric clears the loopers' queues after each test, so a
 * load still waiting there (a retry, say) would hold its image's key for good and the same image
 * would never come in a later test. The JVM plays no sound: every media file opens as one second of
 * sound.
 */
public class TestXutilsApplication extends XutilsApplication {

	@Override
	public void onCreate() {
		try {
			// If a field is not found, the result is an IllegalStateException, so tests stop at
			// start-up rather than share state.
			Field app = x.Ext.class.getDeclaredField("app");
			app.setAccessible(true);
			app.set(null, null);
			Field dao = HttpHelper.class.getDeclaredField("daoConfig");
			dao.setAccessible(true);
			dao.set(null, null);
			Field picasso = Picasso.class.getDeclaredField("singleton");
			picasso.setAccessible(true);
			picasso.set(null, null);
			Field glide = Glide.class.getDeclaredField("glide");
			glide.setAccessible(true);
			glide.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Duration 1000 ms and no preparation delay for any source, so prepare completes at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		super.onCreate();
	}
}
