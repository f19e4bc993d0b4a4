// Stand-in replacement of the lending server, for the tests and the start: a loopback HTTP server
// (com.sun.net.httpserver) answering GET and POST on /app/service?OPT=..., /app/upload, the pay
// notice, its web pages and the image paths it hands out, from the state kept by the *Ops classes.
package lendingstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class LendingServer extends BorrowOps {
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "lending-stub");
		t.setDaemon(true);
		return t;
	});

	private LendingServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free port), seeded from seed.json. */
	public static LendingServer start(int port) throws IOException {
		return new LendingServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last code (or, after op 2, the initial password) texted to a phone: the SMS gateway. */
	public synchronized String lastSmsCode(String phone) {
		return sms.get(phone);
	}

	/** The text of an image captcha (op -1). */
	public synchronized String captcha(String randomID) {
		return captchas.get(randomID);
	}

	/** The state; lock the server while reading or changing it. */
	public JSONObject data() {
		return db;
	}

	/** Answers one request of /app/service. */
	public synchronized JSONObject answer(Map<String, String> q) {
		Method m;
		try {
			m = getClass().getMethod("op" + q.getOrDefault("OPT", "").replace('-', '_'), P.class);
		} catch (NoSuchMethodException e) {
			return o("error", 1, "msg", "未知操作");
		}
		try {
			return (JSONObject) m.invoke(this, new P(q));
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Fail)
				return o("error", ((Fail) e.getCause()).code, "msg", e.getCause().getMessage());
			e.getCause().printStackTrace();
			return o("error", 1, "msg", "服务器错误");
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A web page: answered by the method named "page" + the path with '_' for '/', or null where none is. */
	public synchronized String page(String path, Map<String, String> q) {
		try {
			return (String) getClass().getMethod("page" + path.replace('/', '_'), P.class).invoke(this, new P(q));
		} catch (NoSuchMethodException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&"))
				if (!kv.isEmpty()) {
					int i = kv.indexOf('=');
					q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
				}
		return q;
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Map<String, String> q = query(x.getRequestURI().getRawQuery());
		q.put("Cookie", x.getRequestHeaders().getOrDefault("Cookie", java.util.List.of("")).get(0));
		byte[] in = x.getRequestBody().readAllBytes(), out;
		String type = "image/png", html;
		int status = 200;
		if (path.equals("/app/service") || path.equals("/app/upload")) {
			JSONObject r = path.equals("/app/service") ? answer(q) : upload(q, in);
			out = JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue)
					.getBytes(StandardCharsets.UTF_8);
			type = "application/json;charset=utf-8";
			if (r.containsKey("cookieId"))
				x.getResponseHeaders().add("Set-Cookie", r.getString("cookieId") + "; Path=/");
		} else if (path.equals("/app/paynotify")) {
			out = (paid(q.getOrDefault("no_order", "")) ? "SUCCESS" : "FAIL").getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		} else if ((html = page(path, q)) != null) {
			out = html.getBytes(StandardCharsets.UTF_8);
			type = "text/html;charset=utf-8";
		} else if (files.containsKey(path)) {
			out = files.get(path);
		} else if (path.startsWith("/captcha/")) {
			out = png(captcha(path.replaceAll("^/captcha/|\\.png$", "")), path.hashCode());
		} else if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
			out = png(null, path.hashCode());
		} else {
			status = 404;
			out = "not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/** Stores an uploaded file (the raw body) and answers its path. */
	private synchronized JSONObject upload(Map<String, String> q, byte[] body) {
		if (body.length == 0)
			return o("error", 1, "msg", "上传失败");
		String name = "/upload/" + q.getOrDefault("type", "0") + "_" + (++seq) + ".jpg";
		files.put(name, body);
		return ok("msg", "上传成功", "filename", name);
	}

	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };

	/** A plain coloured picture; with text, its digits drawn as seven-segment figures. */
	private static byte[] png(String digits, int seed) throws IOException {
		BufferedImage img = new BufferedImage(digits == null ? 120 : 100, digits == null ? 80 : 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(digits == null ? Color.getHSBColor((seed & 0xFF) / 255f, 0.35f, 0.9f) : Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; digits != null && i < digits.length(); i++) {
			int s = SEGMENTS[digits.charAt(i) - '0'], x = 8 + i * 23, y = 6;
			int[][] r = { { x, y, 14, 3 }, { x + 13, y, 3, 14 }, { x + 13, y + 14, 3, 14 }, { x, y + 26, 14, 3 }, { x, y + 14, 3, 14 },
					{ x, y, 3, 14 }, { x, y + 13, 14, 3 } };
			for (int k = 0; k < 7; k++)
				if ((s >> k & 1) == 1)
					g.fillRect(r[k][0], r[k][1], r[k][2], r[k][3]);
		}
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
