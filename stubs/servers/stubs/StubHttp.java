// Stand-in for the vendor's HTTP file servers (splash info.json, cloud-music info.json, app version file and apk, IR code library) and pay server (/pay/): 127.0.0.1:18080.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the files under stubs/data/http/ by path (GET and HEAD). The splash image is asked for
 * as NAME_WIDTHxHEIGHT.png for the screen size (WelcomeActivity); when no file has that exact
 * name, NAME.png is served. A path ending in "/" serves its index.json. The IR code library
 * answers under /ir/ (IrLibrary), the pay server's POST calls under /pay/ (StubPay: never paid).
 * The net-music interface under /music/ (CommonParam.prefix_data) answers /music/NAME?query from
 * the catalogue music/catalogue.json (NetMusic), DES encrypted with the key file music_des.key and
 * Base64 encoded, as the app's EncryptTool decrypts it.
 * Everything else is 404.
 */
public final class StubHttp {

	public static final int PORT = 18080;

	private static final Pattern SIZED = Pattern.compile("(.+)_\\d+x\\d+(\\.png)");

	private final String bindAddress;
	private final int port;
	private final File root;
	private HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private final IrLibrary ir;
	private final StubPay pay;
	private final NetMusic music;

	public StubHttp() {
		this("127.0.0.1", PORT, StubHost.dataFile("http"));
	}

	StubHttp(String bindAddress, int port, File root) {
		this.bindAddress = bindAddress;
		this.port = port;
		this.root = root;
		this.ir = new IrLibrary(new File(root, "ir/library.json"));
		this.pay = new StubPay(new File(root.getParentFile(), "pay/packages.json"));
		this.music = new NetMusic(new File(root, "music/catalogue.json"));
	}

	public synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		Ports.claim(port, this::stop);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(bindAddress), port), 16);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public boolean isRunning() {
		return server != null;
	}

	/** Paths asked for so far ("GET /jsb/splash/info.json", ...). */
	public List<String> getRequests() {
		return new java.util.ArrayList<>(requests);
	}

	/** The pay calls received so far: each the JSON body with "api" (createOrder, getOrderInfo ...) added. */
	public List<org.json.JSONObject> getPayCalls() {
		return pay.getCalls();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			requests.add(ex.getRequestMethod() + " " + path);
			if (path.startsWith("/pay/") && "POST".equals(ex.getRequestMethod())) {
				String body = new String(ex.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
				String json = pay.answer(path.substring(5), body);
				if (json == null) {
					send(ex, 404, "text/plain", ("not found: " + path).getBytes());
				} else {
					send(ex, 200, "application/json; charset=utf-8", json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
				}
				return;
			}
			if (!"GET".equals(ex.getRequestMethod()) && !"HEAD".equals(ex.getRequestMethod())) {
				send(ex, 405, "text/plain", "method not allowed".getBytes());
				return;
			}
			if (path.startsWith("/ir/")) {
				String json = ir.answer(path.substring(4), uri.getRawQuery());
				if (json != null) {
					send(ex, 200, "application/json; charset=utf-8", json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
					return;
				}
			}
			if (path.startsWith("/music/")) {
				String json = music.answer(path.substring(7), uri.getRawQuery());
				if (json == null) {
					send(ex, 404, "text/plain", ("not found: " + path).getBytes());
				} else {
					send(ex, 200, "text/plain; charset=utf-8", desBase64(json.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
				}
				return;
			}
			File f = resolve(path);
			if (f == null) {
				send(ex, 404, "text/plain", ("not found: " + path).getBytes());
				return;
			}
			byte[] body = Files.readAllBytes(f.toPath());
			send(ex, 200, contentType(f.getName()), body);
		} finally {
			ex.close();
		}
	}

	/** What the net-music server sends: the JSON DES/ECB/PKCS5 encrypted with the shared key file, in Base64. */
	private byte[] desBase64(byte[] json) throws IOException {
		try {
			byte[] key = Files.readAllBytes(new File(root.getParentFile(), "music_des.key").toPath());
			javax.crypto.SecretKey secret = javax.crypto.SecretKeyFactory.getInstance("DES")
					.generateSecret(new javax.crypto.spec.DESKeySpec(key));
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secret);
			return java.util.Base64.getEncoder().encode(cipher.doFinal(json));
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException("DES: " + e, e);
		}
	}

	/** The file for a URL path, never outside the root. */
	File resolve(String path) throws IOException {
		if (path.contains("..")) {
			return null;
		}
		String rel = path.startsWith("/") ? path.substring(1) : path;
		if (rel.isEmpty() || rel.endsWith("/")) {
			rel = rel + "index.json";
		}
		File f = new File(root, rel);
		if (!f.getCanonicalPath().startsWith(root.getCanonicalPath())) {
			return null;
		}
		if (f.isFile()) {
			return f;
		}
		Matcher m = SIZED.matcher(f.getName());
		if (m.matches()) {
			File plain = new File(f.getParentFile(), m.group(1) + m.group(2));
			if (plain.isFile()) {
				return plain;
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".json")) {
			return "application/json; charset=utf-8";
		}
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (n.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		if (n.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		if (n.endsWith(".txt")) {
			return "text/plain; charset=utf-8";
		}
		return "application/octet-stream";
	}
}
