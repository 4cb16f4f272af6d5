// Stand-in for the vendor's cloud relay (tcp-server.example:10067): accounts, bindings, shares, faces and remote.control relayed to the host stand-ins.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Frames are a 2-byte big-endian length and a UTF-8 JSON body (tcpclient/TcpSocket). Calls come
 * as {"from":"c.<phone id>","to":"SERVER"|"d.<host>","call":..,"arg":{..}}; answers are
 * {"from":"SERVER","to":..,"ack":call,"arg":{..}}, and a refusal adds a numeric "code" with
 * arg.msg (the app takes a "code" key as a failure, TcpEngine.parseTcpMsg).
 * Users live in memory; passwords are kept as the app sends them (hex of the text).
 */
public final class StubCloud {

	public static final int PORT = 10067;

	static final int E_NOT_LINKED = 161;
	static final int E_NOT_LOGGED_IN = 162;
	static final int E_NO_PERMISSION = 163;
	static final int E_WRONG_AUTHCODE = 166;
	static final int E_REMOTE_OFF = 167;
	static final int E_BOUND_ELSEWHERE = 168;
	static final int E_USER_EXISTS_OR_UNKNOWN = 169;
	static final int E_WRONG_PASSWORD = 250;
	static final int E_NO_DEVICE = 404;

	/** One account. */
	static final class User {
		final String name;
		String password;        // as sent: StringUtils.str2HexStr of the text
		String phone;
		final Set<String> bound = new LinkedHashSet<>();

		User(String name, String password, String phone) {
			this.name = name;
			this.password = password;
			this.phone = phone;
		}
	}

	/** One app connection. */
	final class Session {
		final Socket socket;
		final OutputStream out;
		volatile String client;          // "c.<id>" of the last frame
		volatile User user;
		volatile boolean live;

		Session(Socket s) throws IOException {
			socket = s;
			out = s.getOutputStream();
		}

		void sendJson(JSONObject o) {
			byte[] body = o.toString().getBytes(StandardCharsets.UTF_8);
			synchronized (out) {
				try {
					out.write(Frames.lengthPrefixed(body));
					out.flush();
				} catch (IOException e) {
					StubHost.log("cloud send: " + e);
				}
			}
		}
	}

	private final String bindAddress;
	private final int port;
	private ServerSocket server;
	private volatile boolean running;
	private final List<Thread> threads = new CopyOnWriteArrayList<>();
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final Map<String, StubHost> hosts = new LinkedHashMap<>();
	private final Map<String, StubHost.Peer> hostPeers = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	// read without the lock by host pushes, hence concurrent
	final Map<String, String> owners = new ConcurrentHashMap<>();                 // device uuid -> user
	final Map<String, Set<String>> shares = new ConcurrentHashMap<>();            // device uuid -> users
	final Map<String, String> authCodes = new LinkedHashMap<>();      // phone -> last code sent
	final Map<String, String> cameras = new LinkedHashMap<>();        // camera serial -> user
	private final SecureRandom random = new SecureRandom();

	public StubCloud() {
		this("127.0.0.1", PORT);
	}

	StubCloud(String bindAddress, int port) {
		this.bindAddress = bindAddress;
		this.port = port;
	}

	/** Makes a host stand-in reachable through the relay (as if it had logged in to the cloud). */
	public synchronized void addHost(StubHost host) {
		String uuid = host.getUuid();
		hosts.put(uuid, host);
		StubHost.Peer peer = packet -> pushFromHost(uuid, packet);
		hostPeers.put(uuid, peer);
		host.addPeer(peer);
	}

	public synchronized void removeHost(StubHost host) {
		String uuid = host.getUuid();
		hosts.remove(uuid);
		StubHost.Peer peer = hostPeers.remove(uuid);
		if (peer != null) {
			host.removePeer(peer);
		}
	}

	public synchronized void start() throws IOException {
		if (running) {
			return;
		}
		Ports.claim(port, this::stop);
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), port));
		running = true;
		Thread t = new Thread(this::acceptLoop, "stub-cloud");
		t.setDaemon(true);
		threads.add(t);
		t.start();
	}

	public synchronized void stop() {
		running = false;
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException ignored) {
		}
		for (Session s : sessions) {
			try {
				s.socket.close();
			} catch (IOException ignored) {
			}
		}
		sessions.clear();
		for (Thread t : threads) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		threads.clear();
	}

	public boolean isRunning() {
		return running;
	}

	private void acceptLoop() {
		while (running) {
			Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				if (running) {
					StubHost.log("cloud accept: " + e);
				}
				continue;
			}
			Thread t = new Thread(() -> serve(s), "stub-cloud-" + s.getPort());
			t.setDaemon(true);
			threads.add(t);
			t.start();
		}
	}

	private void serve(Socket s) {
		Session session = null;
		try {
			session = new Session(s);
			sessions.add(session);
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (running) {
				int len = in.readUnsignedShort();
				if (len == 0) {
					continue;
				}
				byte[] body = new byte[len];
				in.readFully(body);
				String text = new String(body, StandardCharsets.UTF_8);
				JSONObject req;
				try {
					req = new JSONObject(text);
				} catch (Exception e) {
					StubHost.log("cloud: bad json " + text);
					continue;
				}
				try {
					if ("remote.control".equals(req.optString("call"))) {
						relay(session, req);        // takes the host's lock, so not under ours
					} else {
						synchronized (this) {
							handle(session, req);
						}
					}
				} catch (RuntimeException e) {
					StubHost.log("cloud: error on " + text + ": " + e);
				}
			}
		} catch (IOException e) {
			// the app closed the link
		} finally {
			if (session != null) {
				sessions.remove(session);
			}
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	// ------------------------------------------------------------------------------------------

	private void handle(Session s, JSONObject req) {
		String call = req.optString("call");
		String from = req.optString("from");
		if (!from.isEmpty()) {
			s.client = from;
		}
		JSONObject a = req.optJSONObject("arg");
		if (a == null) {
			a = new JSONObject();
		}
		JSONObject arg = new JSONObject();
		int code = 0;
		String msg = null;
		switch (call) {
			case "remote.live":
				s.live = true;
				put(arg, "needNotify", a.optBoolean("needNotify"));
				put(arg, "time", System.currentTimeMillis() / 1000);
				break;
			case "user.authCode": {
				String phone = a.optString("phone");
				if (!phone.matches("\\d{6,15}")) {
					code = 1;
					msg = "invalid phone number";
					break;
				}
				String sms = String.format("%06d", random.nextInt(1000000));
				authCodes.put(phone, sms);
				System.out.println("[stub-cloud] SMS to " + phone + ": " + sms);
				put(arg, "phone", phone);
				break;
			}
			case "user.register": {
				String user = a.optString("user");
				if (users.containsKey(user)) {
					code = E_USER_EXISTS_OR_UNKNOWN;
					msg = "user exists";
				} else if (!takeAuthCode(a.optString("phone", user), a.optString("authCode"))) {
					code = E_WRONG_AUTHCODE;
					msg = "wrong verification";
				} else if (a.optString("password").isEmpty() || user.isEmpty()) {
					code = 1;
					msg = "user and password needed";
				} else {
					users.put(user, new User(user, a.optString("password"), a.optString("phone", user)));
					put(arg, "user", user);
				}
				break;
			}
			case "user.login": {
				User u = users.get(a.optString("user"));
				if (u == null) {
					code = E_USER_EXISTS_OR_UNKNOWN;
					msg = "no such user";
				} else if (!u.password.equalsIgnoreCase(a.optString("password"))) {
					code = E_WRONG_PASSWORD;
					msg = "wrong password";
				} else {
					s.user = u;
					arg = userInfo(u);
				}
				break;
			}
			case "user.info":
				if (s.user == null) {
					code = E_NOT_LOGGED_IN;
					msg = "not logged in";
				} else {
					arg = userInfo(s.user);
				}
				break;
			case "user.logout":
				if (s.user == null) {
					code = E_NOT_LOGGED_IN;
					msg = "not logged in";
				} else {
					put(arg, "user", s.user.name);
					s.user = null;
				}
				break;
			case "user.unregister": {
				User u = users.get(a.optString("user"));
				if (u == null || s.user != u) {
					code = E_NOT_LOGGED_IN;
					msg = "not logged in";
				} else if (!takeAuthCode(u.phone, a.optString("authCode"))) {
					code = E_WRONG_AUTHCODE;
					msg = "wrong verification";
				} else {
					users.remove(u.name);
					for (String d : new ArrayList<>(u.bound)) {
						owners.remove(d);
						shares.remove(d);
					}
					for (Set<String> set : shares.values()) {
						set.remove(u.name);
					}
					for (Session other : sessions) {
						if (other.user == u) {
							other.user = null;
						}
					}
					put(arg, "user", u.name);
				}
				break;
			}
			case "user.updatePassword": {
				String newPw = a.optString("newPassword");
				if (newPw.isEmpty()) {
					code = 1;
					msg = "new password needed";
					break;
				}
				User u;
				if (a.has("authCode")) {                       // forgotten password: user + SMS
					u = users.get(a.optString("user"));
					if (u == null) {
						code = E_USER_EXISTS_OR_UNKNOWN;
						msg = "no such user";
						break;
					}
					if (!takeAuthCode(u.phone, a.optString("authCode"))) {
						code = E_WRONG_AUTHCODE;
						msg = "wrong verification";
						break;
					}
				} else {                                      // logged in: old password
					u = s.user;
					if (u == null) {
						code = E_NOT_LOGGED_IN;
						msg = "not logged in";
						break;
					}
					if (!u.password.equalsIgnoreCase(a.optString("password"))) {
						code = E_WRONG_PASSWORD;
						msg = "wrong password";
						break;
					}
				}
				u.password = newPw;
				put(arg, "user", u.name);
				break;
			}
			case "user.bind":
			case "user.unbind":
			case "device.share":
			case "device.unshare":
			case "device.shareInfo":
				if (s.user == null) {
					code = E_NOT_LOGGED_IN;
					msg = "not logged in";
					put(arg, "deviceUuid", a.optString("deviceUuid"));
					break;
				}
				Object[] r = devices(s, call, a, arg);
				code = (Integer) r[0];
				msg = (String) r[1];
				break;
			case "camera.token":
				if (s.user == null) {
					code = E_NOT_LOGGED_IN;
					msg = "not logged in";
				} else {
					put(arg, "accessToken", "at." + Integer.toHexString(s.user.name.hashCode()) + "." + Long.toHexString(random.nextLong()));
					put(arg, "expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
				}
				break;
			case "camera.bind":
			case "camera.unbind": {
				String serial = a.optString("deviceSerial");
				if (s.user == null) {
					code = E_NOT_LOGGED_IN;
					msg = "not logged in";
				} else if (serial.isEmpty()) {
					code = 1;
					msg = "serial needed";
				} else if ("camera.bind".equals(call)) {
					String owner = cameras.get(serial);
					if (owner != null && !owner.equals(s.user.name)) {
						code = E_BOUND_ELSEWHERE;
						msg = "bound by another account";
					} else {
						cameras.put(serial, s.user.name);
					}
				} else if (!s.user.name.equals(cameras.get(serial))) {
					code = E_NO_PERMISSION;
					msg = "not bound";
				} else {
					cameras.remove(serial);
				}
				put(arg, "deviceSerial", serial);
				break;
			}
			case "rtsp.requestUrl":
				put(arg, "url", "rtsp://127.0.0.1:8554/talk/" + (s.client == null ? "" : s.client));
				put(arg, "port", 8554);
				break;
			case "ring.faceList":
			case "ring.addFace":
			case "ring.delFace":
				Object[] f = faces(s, call, a, arg);
				code = (Integer) f[0];
				msg = (String) f[1];
				break;
			default:
				code = E_NO_DEVICE;
				msg = "unknown call " + call;
		}
		JSONObject reply = new JSONObject();
		put(reply, "from", "SERVER");
		put(reply, "to", s.client == null ? "" : s.client);
		put(reply, "ack", call);
		if (code != 0) {
			put(reply, "code", code);
			put(arg, "msg", msg);
			if (a.has("deviceUuid") && !arg.has("deviceUuid")) {
				put(arg, "deviceUuid", a.optString("deviceUuid"));
			}
		}
		put(reply, "arg", arg);
		s.sendJson(reply);
	}

	/** Verifies and uses up the last SMS code sent to a phone. */
	private boolean takeAuthCode(String phone, String given) {
		String sent = authCodes.get(phone);
		if (sent != null && sent.equals(given)) {
			authCodes.remove(phone);
			return true;
		}
		return false;
	}

	private JSONObject userInfo(User u) {
		JSONObject arg = new JSONObject();
		put(arg, "user", u.name);
		put(arg, "phone", u.phone);
		JSONArray bound = new JSONArray();
		for (String d : u.bound) {
			bound.put(device(d));
		}
		JSONArray shared = new JSONArray();
		for (Map.Entry<String, Set<String>> e : shares.entrySet()) {
			if (e.getValue().contains(u.name)) {
				shared.put(device(e.getKey()));
			}
		}
		put(arg, "bindDeviceList", bound);
		put(arg, "shareDeviceList", shared);
		return arg;
	}

	/** A device entry as TcpEngine.managerShareOrBindHost reads it. */
	private JSONObject device(String uuid) {
		StubHost h = hosts.get(uuid);
		JSONObject d = new JSONObject();
		put(d, "uuid", uuid);
		put(d, "type", h == null ? 0 : Integer.parseInt(h.type, 16));
		put(d, "name", h == null ? uuid : h.getName());
		put(d, "appVersion", h == null ? "" : h.version);
		put(d, "info", h == null ? "" : h.getName());
		put(d, "online", online(h));
		return d;
	}

	private static boolean online(StubHost h) {
		return h != null && h.isRunning() && h.getConfig().optBoolean("remoteControl", true);
	}

	private Object[] devices(Session s, String call, JSONObject a, JSONObject arg) {
		String uuid = a.optString("deviceUuid");
		put(arg, "deviceUuid", uuid);
		StubHost h = hosts.get(uuid);
		String owner = owners.get(uuid);
		switch (call) {
			case "user.bind":
				if (h == null) {
					return new Object[]{E_NO_DEVICE, "no such device"};
				}
				if (owner != null && !owner.equals(s.user.name)) {
					return new Object[]{E_BOUND_ELSEWHERE, "bound by another account"};
				}
				if (!h.getConfig().optBoolean("remoteControl", true)) {
					return new Object[]{E_REMOTE_OFF, "remote control is off"};
				}
				owners.put(uuid, s.user.name);
				s.user.bound.add(uuid);
				put(arg, "uuid", uuid);
				put(arg, "name", h.getName());
				return new Object[]{0, null};
			case "user.unbind":
				if (owner == null || !owner.equals(s.user.name)) {
					return new Object[]{E_NO_PERMISSION, "not bound to this account"};
				}
				owners.remove(uuid);
				s.user.bound.remove(uuid);
				shares.remove(uuid);
				put(arg, "uuid", uuid);
				return new Object[]{0, null};
			case "device.share": {
				String to = a.optString("user");
				put(arg, "user", to);
				if (owner == null || !owner.equals(s.user.name)) {
					return new Object[]{E_NO_PERMISSION, "not bound to this account"};
				}
				if (!users.containsKey(to) || to.equals(s.user.name)) {
					return new Object[]{E_USER_EXISTS_OR_UNKNOWN, "no such user"};
				}
				shares.computeIfAbsent(uuid, k -> new CopyOnWriteArraySet<>()).add(to);
				return new Object[]{0, null};
			}
			case "device.unshare": {
				String to = a.optString("user");
				put(arg, "user", to);
				if (owner == null || !owner.equals(s.user.name)) {
					return new Object[]{E_NO_PERMISSION, "not bound to this account"};
				}
				Set<String> set = shares.get(uuid);
				if (set == null || !set.remove(to)) {
					return new Object[]{E_USER_EXISTS_OR_UNKNOWN, "not shared with this user"};
				}
				return new Object[]{0, null};
			}
			default: {                                     // device.shareInfo
				if (owner == null || !owner.equals(s.user.name)) {
					return new Object[]{E_NO_PERMISSION, "not bound to this account"};
				}
				JSONArray list = new JSONArray();
				for (String u : shares.getOrDefault(uuid, new LinkedHashSet<>())) {
					list.put(u);
				}
				put(arg, "userList", list);
				return new Object[]{0, null};
			}
		}
	}

	/** May this session reach that device: bound to or shared with its user. */
	private boolean mayUse(Session s, String uuid) {
		if (s.user == null) {
			return false;
		}
		if (s.user.name.equals(owners.get(uuid))) {
			return true;
		}
		Set<String> set = shares.get(uuid);
		return set != null && set.contains(s.user.name);
	}

	private Object[] faces(Session s, String call, JSONObject a, JSONObject arg) {
		String uuid = a.optString("deviceUuid");
		put(arg, "deviceUuid", uuid);
		StubHost h = hosts.get(uuid);
		if (s.user == null) {
			return new Object[]{E_NOT_LOGGED_IN, "not logged in"};
		}
		if (h == null) {
			return new Object[]{E_NO_DEVICE, "no such device"};
		}
		if (!mayUse(s, uuid)) {
			return new Object[]{E_NO_PERMISSION, "not bound to this account"};
		}
		synchronized (h) {
			switch (call) {
				case "ring.addFace": {
					if (a.optString("name").isEmpty()) {
						return new Object[]{1, "name needed"};
					}
					JSONObject face = new JSONObject();
					put(face, "faceId", "f" + (h.nextId++));
					put(face, "name", a.optString("name"));
					put(face, "info", a.optString("info", ""));
					put(face, "feature", a.optString("feature", ""));
					put(face, "hasImage", a.has("data"));
					h.faces.add(face);
					put(arg, "faceId", face.optString("faceId"));
					return new Object[]{0, null};
				}
				case "ring.delFace": {
					String id = a.optString("faceId");
					put(arg, "faceId", id);
					if (!h.faces.removeIf(x -> x.optString("faceId").equals(id))) {
						return new Object[]{1, "no such face"};
					}
					return new Object[]{0, null};
				}
				default: {
					JSONArray list = new JSONArray();
					for (JSONObject face : h.faces) {
						list.put(StubHost.copyOf(face));
					}
					put(arg, "faceList", list);
					return new Object[]{0, null};
				}
			}
		}
	}

	/** remote.control: the hex packet goes to the host stand-in, its answer comes back the same way. */
	private void relay(Session s, JSONObject req) {
		String to = req.optString("to");
		JSONObject a = req.optJSONObject("arg") == null ? new JSONObject() : req.optJSONObject("arg");
		if (!req.optString("from").isEmpty()) {
			s.client = req.optString("from");
		}
		StubHost h;
		boolean may;
		synchronized (this) {
			h = hosts.get(to);
			may = s.user != null && h != null && mayUse(s, to);
		}
		if (!may || !online(h)) {
			JSONObject err = new JSONObject();
			put(err, "from", "SERVER");
			put(err, "to", s.client == null ? "" : s.client);
			put(err, "notify", "system.error");
			JSONObject arg = new JSONObject();
			int code = s.user == null ? E_NOT_LOGGED_IN : (h == null || !online(h)) ? E_NO_DEVICE : E_NO_PERMISSION;
			put(arg, "code", code);
			put(arg, "msg", s.user == null ? "not logged in" : "device not reachable");
			put(arg, "deviceUuid", to);
			put(err, "arg", arg);
			s.sendJson(err);
			return;
		}
		String cmd = a.optString("cmd");
		byte[] packet;
		try {
			packet = Frames.unhex(cmd);
		} catch (RuntimeException e) {
			return;
		}
		// the host answers and pushes from its own lock; the relay forwards outside ours
		List<byte[]> answers = h.handleRelayed(packet);
		for (byte[] p : answers) {
			s.sendJson(controlFrame(to, s.client, p));
		}
	}

	private static JSONObject controlFrame(String hostUuid, String client, byte[] packet) {
		JSONObject o = new JSONObject();
		put(o, "from", hostUuid);
		put(o, "to", client == null ? "" : client);
		put(o, "notify", "remote.control");
		JSONObject arg = new JSONObject();
		put(arg, "protocol", "yd");
		put(arg, "codec", "hex");
		put(arg, "cmd", Frames.hex(packet));
		put(o, "arg", arg);
		return o;
	}

	/** A host's push goes to every live phone that may use that host (runs under the host's lock, not ours). */
	private void pushFromHost(String uuid, byte[] packet) {
		for (Session s : sessions) {
			if (s.live && mayUse(s, uuid)) {
				s.sendJson(controlFrame(uuid, s.client, packet));
			}
		}
	}

	// ------------------------------------------------------------------------------------------ test API

	/** The last SMS code sent to a phone by user.authCode, or null. */
	public synchronized String getAuthCode(String phone) {
		return authCodes.get(phone);
	}

	/** Adds an account as user.register would (password given as text, kept as the app's hex). */
	public synchronized void addUser(String user, String password) {
		users.put(user, new User(user, hexOf(password), user));
	}

	/** True when the password (text) is the user's current one. */
	public synchronized boolean checkPassword(String user, String password) {
		User u = users.get(user);
		return u != null && u.password.equalsIgnoreCase(hexOf(password));
	}

	/** The account a device is bound to, or null. */
	public synchronized String getOwner(String deviceUuid) {
		return owners.get(deviceUuid);
	}

	/** Binds a device to an account, as user.bind would. */
	public synchronized void bind(String user, String deviceUuid) {
		User u = users.get(user);
		if (u == null) {
			throw new IllegalArgumentException("no user " + user);
		}
		owners.put(deviceUuid, user);
		u.bound.add(deviceUuid);
	}

	public synchronized List<String> getSharedUsers(String deviceUuid) {
		return new ArrayList<>(shares.getOrDefault(deviceUuid, new LinkedHashSet<>()));
	}

	/** Users with a session logged in right now. */
	public List<String> getLoggedInUsers() {
		List<String> out = new ArrayList<>();
		for (Session s : sessions) {
			if (s.user != null) {
				out.add(s.user.name);
			}
		}
		return out;
	}

	/** The hex form StringUtils.str2HexStr gives a password (upper-case hex of its UTF-8 bytes). */
	static String hexOf(String text) {
		return Frames.hex(text.getBytes(StandardCharsets.UTF_8));
	}

	private static void put(JSONObject o, String k, Object v) {
		StubHost.put(o, k, v);
	}
}
