/*
 * Runs two checks on the network helpers. The first starts a JDK HttpServer on a free local port
 * and points the stored ChangeUrl preference at it. It then sends a signed POST through
 * HttpHelper.postSigned. The handler records the path with its query, the Authorization header and
 * the URL-decoded form body, then replies with a JSON body that the callback must receive
 * unchanged. The second check gives GsonResponseParser a generic list type and expects
 * SportLibraryBean items back.
 */
package com.example.insai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.insai.bean.SportLibraryBean;
import com.example.insai.utils.callback.GsonResponseParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.common.Callback;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	@Test
	public void postSignedSendsParamsSignatureAndTokenToChangeUrl() throws Exception {
		final AtomicReference<String> path = new AtomicReference<>();
		final AtomicReference<String> body = new AtomicReference<>();
		final AtomicReference<String> auth = new AtomicReference<>();
		// Port 0 lets the system pick a free port, which is read back from getAddress when
		// ChangeUrl is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			path.set(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
			auth.set(exchange.getRequestHeaders().getFirst("Authorization"));
			body.set(URLDecoder.decode(out.toString("UTF-8"), "UTF-8"));
			byte[] reply = "{\"Code\":200}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			// postSigned joins this base with its path, so /login must arrive at the server as
			// /api/login.
			PreferenceUtils.putValue(x.app(), "ChangeUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
			PreferenceUtils.putValue(x.app(), "token", "tok-123");
			Map<String, Object> params = new HashMap<>();
			params.put("phone", "13800000000");
			final AtomicReference<String> result = new AtomicReference<>();
			HttpHelper.postSigned("/login", params, new Callback.CommonCallback<String>() {
				public void onSuccess(String r) { result.set(r); }
				public void onError(Throwable ex, boolean b) { result.set("error " + ex); }
				public void onCancelled(CancelledException e) { }
				public void onFinished() { }
			}, "");
			// xUtils delivers callbacks on the main thread, which Robolectric runs only when
			// idled. The loop therefore idles it and sleeps for up to 500 rounds of 10 ms, about 5
			// s, until a result is set.
			for (int i = 0; i < 500 && result.get() == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			assertEquals("{\"Code\":200}", result.get());
			assertTrue(path.get(), path.get().startsWith("/api/login?v=3.4.0&os=a&timestamp="));
			assertEquals("tok-123", auth.get());
			// Timestamp and sign change on every call, so only their names are checked here.
			for (String key : new String[]{"phone=13800000000", "os=a", "v=3.4.0", "timestamp=", "sign="}) {
				assertTrue(body.get(), body.get().contains(key));
			}
			// the signature's hidden prefix travels nowhere: only these five fields are sent
			java.util.Set<String> keys = new java.util.TreeSet<>();
			// A pair's key is the text before its first '='. The TreeSet sorts the keys and drops
			// duplicates, so the whole set can be compared as one string.
			for (String pair : body.get().split("&")) keys.add(pair.substring(0, pair.indexOf('=')));
			assertEquals("[os, phone, sign, timestamp, v]", keys.toString());
			// The signature must be exactly 32 uppercase hexadecimal characters.
			assertTrue(body.get().matches(".*sign=[0-9A-F]{32}.*"));
		} finally {
			server.stop(0);
		}
	}

	/** xUtils hands a list callback's whole type to the parser; the items come back as beans. */
	@Test
	public void gsonParserKeepsTheItemTypeOfAList() throws Throwable {
		Type list = new TypeToken<List<SportLibraryBean>>() {}.getType();
		List<?> parsed = (List<?>) new GsonResponseParser().parse(list, List.class, "[{\"Code\":200}]");
		assertEquals(200, ((SportLibraryBean) parsed.get(0)).getCode());
	}
}
