package com.example.insai;

import com.example.insai.utils.PreferenceUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.x;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Starts the stand-in for the app's server (stubs/server) in-process on a free port for one test,
 * and points the app at it: the "ChangeUrl" preference for the signed API, and the JVM's http
 * proxy for the fixed plain-http addresses. Use as {@code @Rule public StandInServer server = new StandInServer();}
 */
public class StandInServer extends ExternalResource {

	public ApiServer api;

	@Override
	protected void before() throws Throwable {
		api = new ApiServer(0);
		api.start();
		PreferenceUtils.putValue(x.app(), "ChangeUrl", api.baseUrl());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(api.port()));
	}

	@Override
	protected void after() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		api.stop();
	}

	/** Runs the main looper, where xUtils delivers replies, until the condition holds (at most 10 s). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}
}
