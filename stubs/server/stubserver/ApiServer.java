// Stand-in for the app's server, which can't be had here.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's server, on the JDK's HTTP server, for runs and tests on this machine.
 * It answers the signed API under /api (the "ChangeUrl" preference points there), and, as the
 * JVM's http proxy, the fixed plain-http addresses the code names: update-server.example's
 * update.txt, service.example:808's getmovementelement and the media host assets.example:809.
 * A proxy-form request reaches the same handler and is answered by its path.
 */
public class ApiServer {

	private final HttpServer server;
	private final Api api = new Api();
	private String version = "3.4.0";
	private String updateUrl = "http://update-server.example/insai.apk";

	public ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
	}

	public static void main(String[] args) throws Exception {
		ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.start();
		System.out.println("Stand-in server for the app on http://127.0.0.1:" + server.port());
		System.out.println("  preference \"ChangeUrl\" (file first_open): " + server.baseUrl());
		System.out.println("  JVM proxy for the fixed addresses: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
		Thread.currentThread().join();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The value for the "ChangeUrl" preference. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/api";
	}

	/** What update.txt offers; the app finds an update when the version differs from its own. */
	public synchronized void setUpdate(String version, String url) {
		this.version = version;
		this.updateUrl = url;
	}

	/** Moves the server's clock, e.g. a day on for the next day's sign-in or past a token's expiry. */
	public synchronized void shiftClock(long millis) {
		api.clockShift += millis;
	}

	/** Stands for the payment office: pays, or refuses and refunds, every pending withdrawal. */
	public synchronized void settleWithdrawals(boolean paid) {
		api.settle(paid);
	}

	/** Stands for WeChat's notice that the user with this phone follows the official account. */
	public synchronized void followOfficialAccount(String phone) {
		Api.User u = api.userByPhone(phone);
		if (u != null) u.isgzh = 1;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = read(exchange.getRequestBody());
			synchronized (this) {
				if (path.equals("/update.txt")) {
					send(exchange, 200, "text/plain;charset=utf-8",
							("insai&" + version + "&新版本&" + updateUrl).getBytes(StandardCharsets.UTF_8));
				} else if (path.equals("/insai.apk") || api.cat.media.contains(path)) {
					send(exchange, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif"
							: path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", Catalogue.placeholder(path));
				} else if (path.matches("/eva/\\d+\\.html")) {
					evaluationPage(exchange, Integer.parseInt(path.replaceAll("\\D", "")), query);
				} else if (path.equals("/eva/done")) {
					Api.Request r = new Api.Request();
					form(r, query);
					boolean ok = api.evaluated(r.i("userId", 0), r.i("eid", 0));
					send(exchange, ok ? 200 : 404, "text/html;charset=utf-8",
							("<html><body>" + (ok ? "测评已完成" : "没有该测评") + "</body></html>").getBytes(StandardCharsets.UTF_8));
				} else {
					Map<String, Object> reply = api.handle(path.replaceFirst("^/api/", "/").substring(1).toLowerCase(),
							request(exchange, query, body));
					if (reply == null) {
						send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					} else {
						send(exchange, 200, "application/json;charset=utf-8",
								new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(reply).getBytes(StandardCharsets.UTF_8));
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Parameters from the query string, a form body or a JSON body (its top-level values). */
	private Api.Request request(HttpExchange exchange, String query, byte[] body) throws UnsupportedEncodingException {
		Api.Request r = new Api.Request();
		form(r, query);
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			JsonObject json = new JsonParser().parse(text).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : json.entrySet()) {
				if (e.getValue().isJsonPrimitive()) r.params.put(e.getKey(), e.getValue().getAsString());
			}
		} else {
			form(r, text);
		}
		r.token = exchange.getRequestHeaders().getFirst("Authorization");
		if (r.token == null || r.token.isEmpty() || r.token.equals("null")) r.token = r.params.get("token");
		r.deviceKey = exchange.getRequestHeaders().getFirst("Authorization-Key");
		return r;
	}

	private static void form(Api.Request r, String text) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** The web page of one evaluation; its button records the evaluation for the user. */
	private void evaluationPage(HttpExchange exchange, int id, String query) throws IOException {
		Api.Request r = new Api.Request();
		form(r, query);
		if (id < 1 || id > api.cat.evaluations.size()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<html><body><h3>" + api.cat.evaluations.get(id - 1).name + "</h3>"
				+ "<form action=\"/eva/done\"><input type=\"hidden\" name=\"eid\" value=\"" + id + "\">"
				+ "<input type=\"hidden\" name=\"userId\" value=\"" + r.i("userId", 0) + "\">"
				+ "<button type=\"submit\">完成测评</button></form></body></html>";
		send(exchange, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
