/*
 * Gives each test its own running ApiServer and points the app at it through a preference and the
 * JVM's proxy settings, then undoes both. Tests move the app's asynchronous replies along with
 * idleUntil or idleWithClockUntil. They can also prepare server state directly with post and
 * signIn; signIn stores the token, so the app's later calls carry it.
 */
package com.example.insai;

import com.example.insai.utils.PreferenceUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.x;

import com.example.insai.userresult.UserInfo;
import com.example.insai.userresult.UserJsonInfo;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Starts the stand-in for the app's server (stubs/server) in-process on a free port for one test,
 * and points the app at it: the "ChangeUrl" preference for the signed API, and the JVM's http
 * proxy for the fixed plain-http addresses. Use as {@code @Rule public StandInServer server = new StandInServer();}
 */
public class StandInServer extends ExternalResource {

	/**
	 * Public so that tests can reach the server directly, for shiftClock or for reading its fields
	 * by reflection.
	 */
	public ApiServer api;

	@Override
	protected void before() throws Throwable {
		// Port 0 asks for a free port; baseUrl and port are read after start.
		api = new ApiServer(0);
		api.start();
		PreferenceUtils.putValue(x.app(), "ChangeUrl", api.baseUrl());
		// http.proxyHost and http.proxyPort send the JVM's plain-http connections to this server,
		// whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(api.port()));
	}

	@Override
	protected void after() {
		// Cleared before the server stops, so later tests in the same JVM do not send http traffic
		// to this port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		api.stop();
	}

	/** Runs the main looper, where xUtils delivers replies, until the condition holds (at most 10 s). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds, each with a 10 ms sleep that gives xUtils' worker threads time. It
		// returns quietly even if the condition never holds, so callers assert afterwards.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// One more pass runs whatever the replies from the last round posted.
		ShadowLooper.idleMainLooper();
	}

	/** As idleUntil, with the clock moving 100 ms a round: for delays, image batches and layout passes. */
	public static void idleWithClockUntil(BooleanSupplier condition) throws InterruptedException {
		idleUntil(() -> {
			// Advancing the looper clock before each check makes postDelayed work due; 1000 rounds
			// can move the clock up to 100 s.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	/** Posts a form to the stand-in's API directly (not through the app) and returns the reply's JSON text. */
	public String post(String path, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		// keyValues alternate key and value, and an odd count throws at keyValues[i + 1]. Values
		// are URL-encoded and keys are not, so ("a", "x y") gives a=x+y.
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(api.baseUrl() + path).openConnection();
		// Setting doOutput makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		String token = PreferenceUtils.getString2(x.app(), "token");
		// Uses the token stored by signIn or by the app; with none stored, the request goes out
		// without the header.
		if (token != null) c.setRequestProperty("Authorization", token);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		StringBuilder reply = new StringBuilder();
		// getInputStream throws IOException when the server answers with an error status.
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
			char[] buf = new char[4096];
			for (int n; (n = in.read(buf)) > 0; ) reply.append(buf, 0, n);
		}
		return reply.toString();
	}

	/** Registers a user on the stand-in and stores the login as LoginActivity stores it. */
	public UserInfo signIn(String phone, String pwd) throws Exception {
		// The reply is ignored, so an account that is already registered still logs in below.
		post("/reg", "phone", phone, "pwd", pwd, "type", "1");
		UserInfo user = new Gson().fromJson(post("/login", "phone", phone, "pwd", pwd), UserJsonInfo.class).getUserInfo();
		// userId goes in as a string; the other values are stored as the login reply returns them.
		PreferenceUtils.putValue(x.app(), "token", user.getToken());
		PreferenceUtils.putValue(x.app(), "tokenOut", user.getTimeout());
		PreferenceUtils.putValue(x.app(), "registertime", user.getRegistertime());
		PreferenceUtils.putValue(x.app(), "userId", user.getId() + "");
		return user;
	}
}
