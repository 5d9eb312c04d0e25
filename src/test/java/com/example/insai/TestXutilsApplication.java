package com.example.insai;

import com.example.insai.utils.HttpHelper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.xutils.x;

import java.lang.reflect.Field;

/**
 * Robolectric's test stand-in for XutilsApplication: each test gets a new Application, but xUtils
 * keeps the first one in a static field and HttpHelper keeps the first database folder. Both are
 * reset so that every test works on its own application, preferences and database. The JVM plays
 * no sound: every media file opens as one second of sound.
 */
public class TestXutilsApplication extends XutilsApplication {

	@Override
	public void onCreate() {
		try {
			Field app = x.Ext.class.getDeclaredField("app");
			app.setAccessible(true);
			app.set(null, null);
			Field dao = HttpHelper.class.getDeclaredField("daoConfig");
			dao.setAccessible(true);
			dao.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		super.onCreate();
	}
}
