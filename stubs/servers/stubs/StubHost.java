// Stand-in for a LAN host machine (a multi-zone music host, or a smart-home gateway): UDP and TCP on 127.0.0.1:10061,
// and UDP sent to the loopback network's broadcast address 127.255.255.255:10061.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the app's discovery packet (CE) with an EF reply, its 0F-framed JSON calls and its
 * binary mode/* commands, over UDP and over the host TCP link (2-byte length prefix). It keeps
 * what the app sets (power, volume, source, playing song, names, presets, timers, scenes, faces)
 * and reports that back. Replies go to the sender; state changes are also pushed as notify
 * frames to every peer that has talked to it (UDP senders, TCP links, the cloud relay).
 * The identity, zones and music come from stubs/data/host/*.json.
 */
public final class StubHost {

	/** CommConst.SERVER_PORT. */
	public static final int PORT = 10061;

	/** The broadcast address of the phone's network here (127.0.0.1/8), which a host on the LAN also hears. */
	static final String BROADCAST = "127.255.255.255";

	/** Where a packet goes: a UDP sender, a TCP link or the cloud relay. */
	interface Peer {
		void send(byte[] packet);
	}

	// ---- identity ----
	final String type;
	final int model;            // the EF address byte, the high nibble of every zone address
	final String uuid16;        // 8 bytes as hex, as sent in the EF reply
	final boolean supportTcp;
	final String version;
	String name;
	String password;
	final MusicLibrary library;
	final JSONObject data;

	// ---- state ----
	final Zone[] zones;
	final List<JSONObject> radioPresets = new ArrayList<>();
	final List<JSONObject> faces = new ArrayList<>();
	final List<JSONObject> scenes = new ArrayList<>();
	final JSONObject config = new JSONObject();
	final JSONObject wan = new JSONObject();
	final JSONObject lan = new JSONObject();
	final JSONArray apList;
	final JSONObject door = new JSONObject();
	final JSONObject camera = new JSONObject();
	final Map<String, JSONObject> talks = new LinkedHashMap<>();
	final List<String> openedDoors = new ArrayList<>();
	final List<String> received = new CopyOnWriteArrayList<>();
	String thirdUniqueId = "";
	long delayUntil;            // delayed shutdown, System.currentTimeMillis() based, 0 = none
	int nextId = 1;
	final HostGateway gateway;  // non-null when this host plays a smart-home gateway

	// ---- network ----
	private final String bindAddress;
	private final int port;
	private DatagramSocket udp;
	private DatagramSocket udpBroadcast;
	private ServerSocket tcp;
	private final List<Thread> threads = new ArrayList<>();
	private final Map<SocketAddress, Peer> udpPeers = Collections.synchronizedMap(new LinkedHashMap<>());
	private final List<Peer> tcpPeers = new CopyOnWriteArrayList<>();
	private final List<Socket> tcpSockets = new CopyOnWriteArrayList<>();
	private final List<Peer> extraPeers = new CopyOnWriteArrayList<>();
	private final Map<SocketAddress, java.io.ByteArrayOutputStream> partial = new LinkedHashMap<>();
	private volatile boolean running;

	final HostTalk talk = new HostTalk();
	final HostRemotes remotes = new HostRemotes(this);
	private final HostJson json;
	private final HostBinary binary;

	/** One zone (channel) of the host. */
	static final class Zone {
		final int index;
		String name;
		boolean power;
		int volume;             // 0..255 on the JSON scale (the app shows volume / 8)
		boolean mute;
		int source;             // 0 SD/mp3, 1 FM, 2 AUX2, 3 net radio, 4 AUX1, 5 cloud, 7 qplay, 8 bluetooth
		boolean mp3;            // source 0 picked as mp3 rather than SD card
		int eq;
		int bass;
		int treb;
		int playMode;           // 0 order, 1 random, 2 single
		MusicLibrary.Node song;
		String songName = "";
		String artist = "";
		String picUrl = "";
		String url = "";
		int songId = -1;
		int albumId;
		int duration;
		List<MusicLibrary.Node> queue = new ArrayList<>();
		boolean playing;
		long startedAt;         // when the current stretch of playing began
		int offset;             // seconds played before that stretch
		final List<JSONObject> timers = new ArrayList<>();
		final JSONObject channelConfig = new JSONObject();
		final java.util.Set<Integer> liked = new java.util.HashSet<>();
		final java.util.Set<Integer> downloaded = new java.util.HashSet<>();
		int party;              // 0 none, 1 a party runs elsewhere, 2 in the party

		Zone(int index) {
			this.index = index;
		}

		int playTime() {
			int t = offset;
			if (playing) {
				t += (int) ((System.currentTimeMillis() - startedAt) / 1000);
			}
			return duration > 0 ? Math.min(t, duration) : t;
		}

		/** 3 playing, 2 paused, 0 stopped, as player.state reports it. */
		int state() {
			if (songId < 0 && url.isEmpty() && songName.isEmpty()) {
				return 0;
			}
			return playing ? 3 : 2;
		}
	}

	/** The music host described by stubs/data/host/host.json. */
	public StubHost() {
		this(readJson(dataFile("host/host.json")));
	}

	/** A host from the given description (same fields as host.json). */
	public StubHost(JSONObject desc) {
		this(desc, "127.0.0.1", PORT);
	}

	/** A host from the given description, listening on its own address and port (0: any free port). */
	public StubHost(JSONObject desc, String bindAddress, int port) {
		this.data = desc;
		this.bindAddress = bindAddress;
		this.port = port;
		this.type = desc.optString("type", "64");
		this.model = desc.optInt("model", 1);
		this.uuid16 = desc.optString("uuid", "0000535455423031");
		this.supportTcp = desc.optBoolean("supportTCP", true);
		this.version = desc.optString("version", "1.0.0");
		this.name = desc.optString("name", "Music Host");
		this.password = desc.optString("password", "");
		JSONObject lib = desc.optJSONObject("library");
		String libFile = desc.optString("libraryFile", "host/library.json");
		this.library = new MusicLibrary(lib != null ? lib : readJson(dataFile(libFile)));
		JSONArray zs = desc.optJSONArray("zones");
		int n = zs == null ? 0 : zs.length();
		zones = new Zone[n];
		for (int i = 0; i < n; i++) {
			JSONObject z = zs.optJSONObject(i);
			Zone zone = new Zone(i);
			zone.name = z.optString("name", "Zone " + (i + 1));
			zone.power = z.optBoolean("power", false);
			zone.volume = z.optInt("volume", 80);
			zone.source = z.optInt("source", 5);
			zone.bass = z.optInt("bass", 7);
			zone.treb = z.optInt("treb", 7);
			zones[i] = zone;
		}
		JSONObject wifi = desc.optJSONObject("wifi");
		apList = wifi != null && wifi.optJSONArray("apList") != null ? wifi.optJSONArray("apList") : new JSONArray();
		copy(wifi == null ? null : wifi.optJSONObject("wan"), wan);
		copy(wifi == null ? null : wifi.optJSONObject("lan"), lan);
		copy(desc.optJSONObject("config"), config);
		copy(desc.optJSONObject("door"), door);
		copy(desc.optJSONObject("camera"), camera);
		JSONArray presets = desc.optJSONArray("radioPresets");
		if (presets != null) {
			for (int i = 0; i < presets.length(); i++) {
				JSONObject p = new JSONObject();
				copy(presets.optJSONObject(i), p);
				put(p, "id", nextId++);
				radioPresets.add(p);
			}
		}
		JSONObject gw = desc.optJSONObject("gateway");
		gateway = gw != null ? new HostGateway(this, gw) : null;
		remotes.load(desc.optJSONArray("remotes"));
		remotes.loadCinemas(desc.optJSONArray("cinemas"));
		json = new HostJson(this);
		binary = new HostBinary(this);
	}

	// ---------------------------------------------------------------- lifecycle

	public synchronized void start() throws IOException {
		if (running) {
			return;
		}
		Ports.claim(port, this::stop);
		InetAddress bind = InetAddress.getByName(bindAddress);
		udp = new DatagramSocket(new InetSocketAddress(bind, port));
		udpBroadcast = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(BROADCAST), port));
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress(bind, port));
		running = true;
		talk.start();
		spawn("stub-host-udp", () -> udpLoop(udp));
		spawn("stub-host-udp-broadcast", () -> udpLoop(udpBroadcast));
		spawn("stub-host-tcp", this::acceptLoop);
	}

	public synchronized void stop() {
		running = false;
		talk.stop();
		if (udp != null) {
			udp.close();
			udpBroadcast.close();
		}
		try {
			if (tcp != null) {
				tcp.close();
			}
		} catch (IOException ignored) {
		}
		for (Socket s : tcpSockets) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
		for (Thread t : threads) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		threads.clear();
		tcpSockets.clear();
		tcpPeers.clear();
		udpPeers.clear();
	}

	public boolean isRunning() {
		return running;
	}

	private void spawn(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		threads.add(t);
		t.start();
	}

	/** Replies to what arrives on either socket go out from udp (the host's own address). */
	private void udpLoop(DatagramSocket in) {
		byte[] buf = new byte[65535];
		while (running) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				in.receive(p);
			} catch (IOException e) {
				if (running) {
					log("udp receive: " + e);
				}
				continue;
			}
			final SocketAddress from = p.getSocketAddress();
			Peer peer = udpPeers.computeIfAbsent(from, a -> packet -> sendUdp(a, packet));
			byte[] packet = reassemble(from, p.getData(), p.getLength());
			if (packet != null) {
				handle(packet, peer);
			}
		}
	}

	/** The app splits 0F frames over 1400 bytes into 1400-byte datagrams; joins them again. */
	private byte[] reassemble(SocketAddress from, byte[] b, int len) {
		synchronized (partial) {
			java.io.ByteArrayOutputStream acc = partial.get(from);
			if (acc == null) {
				int declared = Frames.declaredLength(b, len);
				if (len == 1400 && declared > 1400) {
					acc = new java.io.ByteArrayOutputStream();
					acc.write(b, 0, len);
					partial.put(from, acc);
					return null;
				}
				byte[] out = new byte[len];
				System.arraycopy(b, 0, out, 0, len);
				return out;
			}
			acc.write(b, 0, len);
			byte[] all = acc.toByteArray();
			if (len < 1400 || all.length >= Frames.declaredLength(all, all.length)) {
				partial.remove(from);
				return all;
			}
			return null;
		}
	}

	private void sendUdp(SocketAddress to, byte[] packet) {
		try {
			int off = 0;
			do {
				int n = Math.min(1400, packet.length - off);
				udp.send(new DatagramPacket(packet, off, n, to));
				off += n;
			} while (off < packet.length);
		} catch (IOException e) {
			if (running) {
				log("udp send to " + to + ": " + e);
			}
		}
	}

	private void acceptLoop() {
		while (running) {
			Socket s;
			try {
				s = tcp.accept();
			} catch (IOException e) {
				if (running) {
					log("tcp accept: " + e);
				}
				continue;
			}
			tcpSockets.add(s);
			spawn("stub-host-tcp-" + s.getPort(), () -> tcpLoop(s));
		}
	}

	private void tcpLoop(Socket s) {
		Peer peer = null;
		try {
			final OutputStream out = s.getOutputStream();
			peer = packet -> {
				synchronized (out) {
					try {
						out.write(Frames.lengthPrefixed(packet));
						out.flush();
					} catch (IOException e) {
						log("tcp send: " + e);
					}
				}
			};
			tcpPeers.add(peer);
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (running) {
				int len = in.readUnsignedShort();
				if (len == 0) {
					continue;
				}
				byte[] packet = new byte[len];
				in.readFully(packet);
				handle(packet, peer);
			}
		} catch (IOException e) {
			// link closed by the app
		} finally {
			if (peer != null) {
				tcpPeers.remove(peer);
			}
			tcpSockets.remove(s);
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	// ---------------------------------------------------------------- dispatch

	/** Handles one packet from a peer; replies go to that peer, notifications to all. */
	void handle(byte[] packet, Peer from) {
		if (packet.length == 0) {
			return;
		}
		String hex = Frames.hex(packet);
		int cmd = packet[0] & 0xFF;
		if (cmd != 0xCF) {
			received.add(cmd == 0x0F ? Frames.jsonText(packet) : hex);
		}
		synchronized (this) {
			try {
				if (cmd == 0x0F) {
					json.handle(packet, from);
				} else if (gateway != null && gateway.handlesBinary(cmd)) {
					gateway.handleBinary(packet, from);
				} else {
					binary.handle(packet, from);
				}
			} catch (RuntimeException e) {
				log("error on " + hex + ": " + e);
			}
		}
	}

	/**
	 * Sends to every peer that has talked to this host. An address with a TCP link open gets the
	 * push over that link only, as a phone holding the link listens there.
	 */
	void broadcast(byte[] packet) {
		List<Peer> all = new ArrayList<>();
		java.util.Set<InetAddress> linked = new java.util.HashSet<>();
		for (Socket s : tcpSockets) {
			linked.add(s.getInetAddress());
		}
		synchronized (udpPeers) {
			for (Map.Entry<SocketAddress, Peer> e : udpPeers.entrySet()) {
				if (!linked.contains(((InetSocketAddress) e.getKey()).getAddress())) {
					all.add(e.getValue());
				}
			}
		}
		all.addAll(tcpPeers);
		all.addAll(extraPeers);
		for (Peer p : all) {
			p.send(packet);
		}
	}

	HostJson json() {
		return json;
	}

	HostBinary binary() {
		return binary;
	}

	/** The cloud relay registers here to get this host's pushes. */
	void addPeer(Peer p) {
		extraPeers.add(p);
	}

	void removePeer(Peer p) {
		extraPeers.remove(p);
	}

	/** Handles a packet relayed by the cloud and returns what the host sends back to that caller. */
	List<byte[]> handleRelayed(byte[] packet) {
		List<byte[]> out = new ArrayList<>();
		handle(packet, out::add);
		return out;
	}

	// ---------------------------------------------------------------- identity helpers

	/** The app's uuid for this host: "d." + the last 12 hex digits (IxredorEngine.searchHostBack). */
	public String getUuid() {
		return "d." + getNo();
	}

	/** SearchHostInfo.no: the uuid as the app keeps it, without "d.". */
	public String getNo() {
		if (isAndroidType() && !uuid16.startsWith("0000")) {
			return uuid16.toLowerCase();
		}
		return uuid16.substring(4).toUpperCase();
	}

	boolean isAndroidType() {
		return "55 56 57 58 59 60 61 62 63 64".contains(type.toUpperCase()) && type.length() == 2;
	}

	int zoneAddr(int zone) {
		return ((model & 0xF) << 4) | (zone & 0xF);
	}

	/** The zone an address or a JSON "to" points at; null when there is no such zone. */
	Zone zone(int index) {
		return index >= 0 && index < zones.length ? zones[index] : null;
	}

	/** The EF reply to a CE search, laid out as IxredorEngine.searchHostBack reads it. */
	byte[] searchReply(String searchAddr) {
		byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		sb.append("EF").append(searchAddr).append("00").append(type.toUpperCase())
				.append(Frames.hex2(gateway != null ? 0 : zones.length))
				.append(Frames.hex2(model)).append("00")
				.append(Frames.hex2(nameBytes.length)).append(Frames.hex(nameBytes))
				.append("0000")
				.append(uuid16.toUpperCase());
		// TLVs: 03 collect, 04 lock, 05 supportTCP (type, length 01, value)
		sb.append("0301").append(Frames.hex2(data.optInt("collect", 1)));
		sb.append("0401").append(Frames.hex2(data.optInt("lock", 0)));
		sb.append("0501").append(supportTcp ? "01" : "00");
		return Frames.withChecksum(Frames.unhex(sb.toString()));
	}

	// ---------------------------------------------------------------- test API

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getZoneCount() {
		return zones.length;
	}

	public synchronized String getZoneName(int zone) {
		return zones[zone].name;
	}

	public synchronized boolean isPowerOn(int zone) {
		return zones[zone].power;
	}

	/** Volume on the host's scale (0..255); the app shows it divided by 8. */
	public synchronized int getVolume(int zone) {
		return zones[zone].volume;
	}

	public synchronized boolean isMuted(int zone) {
		return zones[zone].mute;
	}

	public synchronized int getSource(int zone) {
		return zones[zone].source;
	}

	public synchronized boolean isPlaying(int zone) {
		return zones[zone].playing;
	}

	public synchronized String getSongName(int zone) {
		return zones[zone].songName;
	}

	public synchronized int getSongId(int zone) {
		return zones[zone].songId;
	}

	public synchronized int getPlayMode(int zone) {
		return zones[zone].playMode;
	}

	public synchronized int getEq(int zone) {
		return zones[zone].eq;
	}

	public synchronized int getBass(int zone) {
		return zones[zone].bass;
	}

	public synchronized int getTreble(int zone) {
		return zones[zone].treb;
	}

	public synchronized List<JSONObject> getTimers(int zone) {
		return new ArrayList<>(zones[zone].timers);
	}

	public synchronized List<JSONObject> getScenes() {
		return new ArrayList<>(scenes);
	}

	public synchronized List<JSONObject> getRadioPresets() {
		return new ArrayList<>(radioPresets);
	}

	public synchronized List<JSONObject> getFaces() {
		return new ArrayList<>(faces);
	}

	public synchronized JSONObject getConfig() {
		return copyOf(config);
	}

	public synchronized JSONObject getWifiWan() {
		return copyOf(wan);
	}

	public synchronized int getDoorOpenCount() {
		return openedDoors.size();
	}

	/** Remaining delayed-shutdown seconds, 0 when none is set. */
	public synchronized int getDelayShutdownSeconds() {
		return json.delayLeft();
	}

	/** The IR remotes the app has stored on the host (remote.add, button.*). */
	public synchronized List<JSONObject> getRemotes() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : remotes.remotes) {
			out.add(copyOf(r));
		}
		return out;
	}

	/** IR codes the host has sent out (button.set), in order. */
	public synchronized List<String> getSentIrCodes() {
		return new ArrayList<>(remotes.sentCodes);
	}

	/** Bytes of intercom audio received on the talk port (UDP 40000). */
	public long getTalkBytes() {
		return talk.bytes.get();
	}

	/** Every packet received so far (JSON text for 0F frames, hex otherwise; CF keep-alives left out). */
	public List<String> getReceived() {
		return new ArrayList<>(received);
	}

	/** The JSON calls received so far, in order (the "call" field of each 0F frame). */
	public List<String> getReceivedCalls() {
		List<String> out = new ArrayList<>();
		for (String r : received) {
			if (r.startsWith("{")) {
				try {
					out.add(new JSONObject(r).optString("call"));
				} catch (Exception ignored) {
				}
			}
		}
		return out;
	}

	public void clearReceived() {
		received.clear();
	}

	/**
	 * Waits until a JSON call of that name has arrived (also one that came before this call,
	 * unless clearReceived() was called) and returns it; null after the timeout.
	 */
	public JSONObject awaitCall(String call, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			for (String r : received) {
				if (r.startsWith("{")) {
					try {
						JSONObject o = new JSONObject(r);
						if (call.equals(o.optString("call"))) {
							return o;
						}
					} catch (Exception ignored) {
					}
				}
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Presses the doorbell: sends a 9A ring packet and a camera.ring notify to every peer. */
	public void ring() {
		byte[] p9a = Frames.packet("9A", Frames.hex2(zoneAddr(0)), "01");
		JSONObject n = new JSONObject();
		put(n, "notify", "camera.ring");
		JSONObject arg = new JSONObject();
		put(arg, "name", name);
		put(arg, "time", System.currentTimeMillis() / 1000);
		put(n, "arg", arg);
		broadcast(p9a);
		broadcast(Frames.json(zoneAddr(0), n.toString()));
	}

	/** The gateway part, when this host plays a smart-home gateway. */
	public HostGateway getGateway() {
		return gateway;
	}

	// ---------------------------------------------------------------- utilities

	static void log(String s) {
		if (Boolean.getBoolean("stubs.verbose")) {
			System.err.println("[stub-host] " + s);
		}
	}

	static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void copy(JSONObject from, JSONObject to) {
		if (from == null) {
			return;
		}
		for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
			String k = it.next();
			put(to, k, from.opt(k));
		}
	}

	static JSONObject copyOf(JSONObject o) {
		JSONObject c = new JSONObject();
		copy(o, c);
		return c;
	}

	/** The stubs/data directory: -Dstubs.data, else stubs/data under the working directory or a parent. */
	static File dataDir() {
		String prop = System.getProperty("stubs.data");
		if (prop != null) {
			return new File(prop);
		}
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null) {
			File d = new File(dir, "stubs/data");
			if (d.isDirectory()) {
				return d;
			}
			dir = dir.getParentFile();
		}
		return new File("stubs/data");
	}

	static File dataFile(String rel) {
		return new File(dataDir(), rel);
	}

	static JSONObject readJson(File f) {
		try {
			return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + f + ": " + e, e);
		}
	}
}
