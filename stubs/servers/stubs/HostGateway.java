// Stand-in for a smart-home gateway host (types 0E/0F/10/75): devices, groups and scenes, as the app's gateway screens ask for them.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON side (smart.*) as IxredorEngine.parseNewDeviceList / parseNewDevicesStatus read it:
 * smart.channelList -> {begin,total,nodeList:[{uniqueId,name,type,group,status,connect}]},
 * smart.open / smart.close / smart.control / smart.channelInfo -> {uniqueId,status,connect},
 * smart.setName -> {uniqueId,name}, smart.delDevice, smart.controlAll {type,group,action}.
 * Groups and scenes come from host.json "gateway".
 */
public final class HostGateway {

	/** Names in the binary frames are GBK (StringUtils.toStringHex1). */
	private static final java.nio.charset.Charset GBK = java.nio.charset.Charset.forName("GBK");

	private final StubHost h;
	final List<JSONObject> devices = new ArrayList<>();
	final List<JSONObject> groups = new ArrayList<>();
	final List<JSONObject> scenes = new ArrayList<>();

	HostGateway(StubHost host, JSONObject desc) {
		this.h = host;
		add(desc.optJSONArray("devices"), devices);
		add(desc.optJSONArray("groups"), groups);
		add(desc.optJSONArray("scenes"), scenes);
	}

	private static void add(JSONArray from, List<JSONObject> to) {
		if (from == null) {
			return;
		}
		for (int i = 0; i < from.length(); i++) {
			to.add(StubHost.copyOf(from.optJSONObject(i)));
		}
	}

	final List<JSONObject> stageTimers = new ArrayList<>();
	final JSONObject advanced = new JSONObject();
	final java.util.Map<String, JSONObject> modules = new java.util.LinkedHashMap<>();

	boolean handlesCall(String call) {
		return call.startsWith("smart.") || call.startsWith("stage.") || call.startsWith("module.")
				|| call.startsWith("gwadvanced.") || call.startsWith("aircondition.");
	}

	/** stage.* (scene timers, scenes), module.* and gwadvanced.*: kept as sent and read back. */
	private JSONObject more(String call, JSONObject a, JSONObject reply) {
		switch (call) {
			case "stage.timerList": {
				int begin = Math.max(0, a.optInt("begin"));
				int size = a.optInt("size", stageTimers.size());
				JSONArray arr = new JSONArray();
				for (int i = begin; i < Math.min(stageTimers.size(), begin + Math.max(0, size)); i++) {
					arr.put(StubHost.copyOf(stageTimers.get(i)));
				}
				JSONObject o = new JSONObject();
				StubHost.put(o, "begin", begin);
				StubHost.put(o, "total", stageTimers.size());
				StubHost.put(o, "timerList", arr);
				return o;
			}
			case "stage.timerEdit": {
				JSONObject t = a.has("id") ? byId(stageTimers, a.optInt("id")) : null;
				if (t == null) {
					t = new JSONObject();
					StubHost.put(t, "id", h.nextId++);
					stageTimers.add(t);
				}
				int id = t.optInt("id");
				StubHost.copy(a, t);
				StubHost.put(t, "id", id);
				return StubHost.copyOf(t);
			}
			case "stage.timerSet":
			case "stage.timerInfo":
			case "stage.timerDel": {
				JSONObject t = byId(stageTimers, a.optInt("id", -1));
				if (t == null) {
					error(reply, "no such timer");
					return reply.optJSONObject("arg");
				}
				if ("stage.timerSet".equals(call)) {
					StubHost.put(t, "enable", a.optInt("enable"));
				} else if ("stage.timerDel".equals(call)) {
					stageTimers.remove(t);
				}
				return StubHost.copyOf(t);
			}
			case "stage.info":
			case "stage.edit": {
				String id = a.optString("id", "");
				JSONObject sc = null;
				for (JSONObject each : scenes) {
					if (each.optString("id").equalsIgnoreCase(id) || String.valueOf(Integer.parseInt(each.optString("id", "0"), 16)).equals(id)) {
						sc = each;
					}
				}
				if (sc == null) {
					error(reply, "no such scene");
					return reply.optJSONObject("arg");
				}
				if ("stage.edit".equals(call)) {
					StubHost.copy(a, sc);
				}
				return StubHost.copyOf(sc);
			}
			case "module.info":
			case "module.edit": {
				String key = a.optString("uniqueId", a.optString("id", "0"));
				JSONObject m = modules.computeIfAbsent(key, k -> new JSONObject());
				if ("module.edit".equals(call)) {
					StubHost.copy(a, m);
				}
				JSONObject o = StubHost.copyOf(m);
				StubHost.copy(a, o);
				return o;
			}
			case "aircondition.info":
			case "aircondition.set": {
				// an air conditioner device (zigbeeId = its zaddr, adr = its addr) keeps its state in
				// "aircon"; a set changes what it sends (brand and count only with them)
				JSONObject d = null;
				for (JSONObject each : devices) {
					if (Integer.parseInt(zaddrOf(each), 16) == a.optInt("zigbeeId", -1)
							&& Integer.parseInt(each.optString("addr", "00"), 16) == a.optInt("adr", -1)) {
						d = each;
					}
				}
				if (d == null || d.optJSONObject("aircon") == null) {
					error(reply, "no such air conditioner");
					return reply.optJSONObject("arg");
				}
				JSONObject air = d.optJSONObject("aircon");
				if ("aircondition.set".equals(call)) {
					for (String k : new String[] {"power", "setTemp", "windRate", "mode", "masterCtrl", "brand", "count"}) {
						if (a.has(k) && !(("brand".equals(k) || "count".equals(k)) && a.optInt(k) < 0)) {
							StubHost.put(air, k, a.optInt(k));
						}
					}
				}
				JSONObject o = StubHost.copyOf(air);
				StubHost.put(o, "zigbeeId", a.optInt("zigbeeId"));
				StubHost.put(o, "adr", a.optInt("adr"));
				return o;
			}
			case "gwadvanced.info":
				return StubHost.copyOf(advanced);
			case "gwadvanced.restart":
			case "gwadvanced.update":
				return StubHost.copyOf(a);
			default:
				if (call.startsWith("gwadvanced.")) {
					StubHost.copy(a, advanced);
					return StubHost.copyOf(advanced);
				}
				if ("smart.channelBind".equals(call) || "smart.configDeviceId".equals(call) || "smart.resetDevice".equals(call)) {
					return StubHost.copyOf(a);
				}
				return null;
		}
	}

	private static JSONObject byId(List<JSONObject> list, int id) {
		for (JSONObject o : list) {
			if (o.optInt("id", Integer.MIN_VALUE) == id) {
				return o;
			}
		}
		return null;
	}

	boolean handlesBinary(int cmd) {
		return cmd == 0x03 || cmd == 0x04 || cmd == 0x05 || cmd == 0x06 || cmd == 0x07 || cmd == 0x08 || cmd == 0x0A;
	}

	/**
	 * Binary requests of the gateway screens (mode/*Model) and the frames IxredorEngine parses:
	 * 05 addr 06 begin size (GetDeviceListModel) -> 08 addr 00 00 0B cur cnt total(2) {type addr status conn|group len name zaddr(2)}
	 *   (the device list both engines read, IxredorEngine and TcpEngine; TcpEngine takes a 05 reply for an older layout);
	 * 07 addr 06 05 00 (GetGroupListModel) -> 07 addr 00 06 00 cnt 00 {id len name};
	 * 06 addr 07 03 00 96 (GetSceneListModel) -> 09 addr 00 00 13 total cnt seq {id group bind status len name}
	 *   (the scene list with the scenes' groups, NewGetSceneListModel, which the newer device page groups them by);
	 * 0A addr 06 01 id / 0A addr len 03 id cnt {zaddr(2) addr type} (NewBindSceneModel: the panels a scene is
	 *   bound to, asked / set) -> 0A addr 00 02 id cnt {zaddr(2) addr type};
	 * 06 addr 07 02 id 02 (ProtocolUtils.OpenSceneMsg) -> runs the scene, 06 addr 00 82 id 01 and device states;
	 * 06 addr 06 01 id (DeleteSceneModel) -> removes it, scene list again;
	 * 04 addr 07 zaddr(2) status (SetDeviceStatusModel) -> 08 addr 00 00 0A 00 01 zaddr addr status.
	 */
	void handleBinary(byte[] p, StubHost.Peer from) {
		String hex = Frames.hex(p);
		String addr = hex.substring(2, 4);
		switch (p[0] & 0xFF) {
			case 0x05: {
				int begin = p.length > 3 ? p[3] & 0xFF : 0;
				int size = p.length > 4 ? p[4] & 0xFF : devices.size();
				if (size == 0) {
					size = devices.size();
				}
				// the app never asks for the groups (nothing sends GetGroupListModel): the gateway
				// sends them with the device list, so its devices can be put into their groups
				from.send(groupList(addr));
				from.send(deviceList(addr, begin, size));
				return;
			}
			case 0x07:
				if (p.length > 4) {
					groups(p, addr, from);
				}
				return;
			case 0x08:
				editScene(p, addr, from);
				return;
			case 0x03: {
				// SetDeviceNameModel: 03 addr len zaddr(2) name -> the new name, as the 0A..04 frame
				// IxredorEngine.parseDeviceName reads
				if (p.length < 6) {
					return;
				}
				JSONObject d = findZaddr(hex.substring(6, 10), addr);
				String name = new String(p, 5, p.length - 6, GBK);
				if (d == null || name.isEmpty()) {
					return;
				}
				StubHost.put(d, "name", name);
				byte[] n = name.getBytes(GBK);
				int conn = d.optBoolean("connect", true) ? 1 : 0;
				h.broadcast(Frames.packet("0A", addr, "00", "04", d.optString("type", "01"), d.optString("addr", "00"),
						Frames.hex2(conn), Frames.hex2(d.optInt("status")), Frames.hex2(n.length), Frames.hex(n), zaddrOf(d)));
				return;
			}
			case 0x06: {
				int sub = p.length > 3 ? p[3] & 0xFF : -1;
				if (sub == 0x03) {
					from.send(sceneList(addr));
				} else if (sub == 0x02 && p.length > 4) {
					runScene(addr, Frames.hex2(p[4]));
				} else if (sub == 0x0B && p.length > 6) {
					// BindSceneModel: 06 addr 08 0B 00 id state -> the scene's key binding, echoed
					String id = Frames.hex2(p[5]);
					for (JSONObject sc : scenes) {
						if (sc.optString("id").equalsIgnoreCase(id)) {
							StubHost.put(sc, "bind", p[6] & 0xFF);
							from.send(Frames.withChecksum(java.util.Arrays.copyOf(p, p.length - 1)));
						}
					}
				} else if (sub == 0x01 && p.length > 4) {
					String id = Frames.hex2(p[4]);
					scenes.removeIf(sc -> sc.optString("id").equalsIgnoreCase(id));
					h.broadcast(sceneList(addr));
				}
				return;
			}
			case 0x04: {
				if (p.length < 7) {
					return;
				}
				String zaddr = hex.substring(6, 10);
				int status = p[5] & 0xFF;
				JSONObject d = findZaddr(zaddr, addr);
				if (d == null) {
					return;
				}
				StubHost.put(d, "status", status);
				h.broadcast(statusFrame(addr, d));
				h.broadcast(Frames.json(0, note("smart.channelInfo", state(d)).toString()));
				return;
			}
			case 0x0A: {
				if (p.length < 6 || (p[3] != 0x01 && p[3] != 0x03)) {
					return;
				}
				String id = Frames.hex2(p[4]);
				for (JSONObject sc : scenes) {
					if (sc.optString("id").equalsIgnoreCase(id)) {
						if (p[3] == 0x03) {
							StubHost.put(sc, "panels", hex.substring(12, 12 + 8 * (p[5] & 0xFF)));
						}
						String panels = sc.optString("panels");
						from.send(Frames.packet("0A", addr, "00", "02", id, Frames.hex2(panels.length() / 8), panels));
					}
				}
				return;
			}
			default:
		}
	}

	/**
	 * Group frames (07 addr len sub ...), sub at byte 3: 05 list; 00 add (AddGroupModel: 00 name);
	 * 01 delete (DeleteGroupModel: id); 02 rename (SetGroupNameModel: id 00 name), answered with
	 * the request as SetGroupNameModel parses it; 03 move a device (EditDeviceOfGroupModel: id 01
	 * zaddr(2) addr). The gateway's groups change, and after add, delete and move it sends its
	 * device list and group list again (their ack frames carry no list the app could read).
	 */
	private void groups(byte[] p, String addr, StubHost.Peer from) {
		String hex = Frames.hex(p);
		switch (p[3] & 0xFF) {
			case 0x05:
				from.send(groupList(addr));
				return;
			case 0x00: {
				String name = new String(p, 5, p.length - 6, GBK);
				if (name.isEmpty()) {
					return;
				}
				int id = 1;
				for (JSONObject g : groups) {
					id = Math.max(id, Integer.parseInt(g.optString("id", "01"), 16) + 1);
				}
				JSONObject g = new JSONObject();
				StubHost.put(g, "id", Frames.hex2(id));
				StubHost.put(g, "name", name);
				groups.add(g);
				break;
			}
			case 0x01: {
				String id = hex.substring(8, 10);
				if (!groups.removeIf(g -> g.optString("id").equalsIgnoreCase(id))) {
					return;
				}
				for (JSONObject d : devices) {
					if (d.optString("group").equalsIgnoreCase(id)) {
						StubHost.put(d, "group", "7f");
					}
				}
				break;
			}
			case 0x02: {
				String id = hex.substring(8, 10);
				String name = new String(p, 6, p.length - 7, GBK);
				for (JSONObject g : groups) {
					if (g.optString("id").equalsIgnoreCase(id) && !name.isEmpty()) {
						StubHost.put(g, "name", name);
						h.broadcast(p);
					}
				}
				return;
			}
			case 0x03: {
				String id = hex.substring(8, 10);
				JSONObject d = findZaddr(hex.substring(12, 16), addr);
				if (d == null) {
					return;
				}
				StubHost.put(d, "group", id);
				break;
			}
			default:
				return;
		}
		// devices first: the app puts its devices into the groups of a group list as it reads it
		h.broadcast(deviceList(addr, 0, devices.size()));
		h.broadcast(groupList(addr));
	}

	/** Scene steps and the app's scene lists leave these device types out (scene keys, panels). */
	private static boolean inScenes(JSONObject d) {
		int t = Integer.parseInt(d.optString("type", "01"), 16);
		return t != 0x0A && t != 0x0B && t != 0x13;
	}

	/**
	 * EditSceneModel: 08 addr len(2) type(00 add, 06 edit) id namelen name, a device count field
	 * as long as the name, then status + delay(2) for each device of the scene lists in list order
	 * (FF: not in the scene). Answered with the scene as GetSceneInfoModel reads it (08 .. 07 id
	 * namelen name(UTF-8) count {status delay(2)}), then the scene list to everyone.
	 */
	private void editScene(byte[] p, String addr, StubHost.Peer from) {
		if (p.length < 8 || (p[4] != 0x00 && p[4] != 0x06)) {
			return;
		}
		int n = p[6] & 0xFF;
		if (p.length < 7 + 2 * n + 1) {
			return;
		}
		String name = new String(p, 7, n, GBK);
		JSONObject sc = null;
		if (p[4] == 0x06) {
			String id = Frames.hex2(p[5]);
			for (JSONObject each : scenes) {
				if (each.optString("id").equalsIgnoreCase(id)) {
					sc = each;
				}
			}
			if (sc == null) {
				return;
			}
		} else {
			int id = 3;
			for (JSONObject each : scenes) {
				id = Math.max(id, Integer.parseInt(each.optString("id", "01"), 16) + 1);
			}
			while ((id >= 0x0A && id <= 0x0D) || id == 0x10 || id == 0x11) {
				id++;
			}
			sc = new JSONObject();
			StubHost.put(sc, "id", Frames.hex2(id));
			StubHost.put(sc, "status", 0);
			scenes.add(sc);
		}
		StubHost.put(sc, "name", name);
		JSONArray steps = new JSONArray();
		int off = 7 + 2 * n;
		for (JSONObject d : devices) {
			if (!inScenes(d)) {
				continue;
			}
			if (off + 3 > p.length - 1) {
				break;
			}
			int status = p[off] & 0xFF;
			if (status != 0xFF) {
				JSONObject step = new JSONObject();
				StubHost.put(step, "zaddr", zaddrOf(d));
				StubHost.put(step, "status", status);
				StubHost.put(step, "delay", ((p[off + 1] & 0xFF) << 8) | (p[off + 2] & 0xFF));
				steps.put(step);
			}
			off += 3;
		}
		StubHost.put(sc, "devices", steps);
		from.send(sceneInfo(addr, sc));
		h.broadcast(sceneList(addr));
	}

	private byte[] sceneInfo(String addr, JSONObject sc) {
		byte[] name = sc.optString("name").getBytes(java.nio.charset.StandardCharsets.UTF_8);
		StringBuilder ptas = new StringBuilder();
		int count = 0;
		JSONArray steps = sc.optJSONArray("devices");
		for (JSONObject d : devices) {
			if (!inScenes(d)) {
				continue;
			}
			String status = "FF";
			int delay = 0;
			for (int i = 0; steps != null && i < steps.length(); i++) {
				if (zaddrOf(d).equalsIgnoreCase(steps.optJSONObject(i).optString("zaddr"))) {
					status = Frames.hex2(steps.optJSONObject(i).optInt("status"));
					delay = steps.optJSONObject(i).optInt("delay");
				}
			}
			ptas.append(status).append(String.format("%04X", delay & 0xFFFF));
			count++;
		}
		return Frames.packet("08", addr, "00", "00", "07", sc.optString("id"), Frames.hex2(name.length), Frames.hex(name),
				Frames.hex2(count), ptas.toString());
	}

	/** The gateway's scenes (id, name, status, devices: [{zaddr, status}]). */
	public List<JSONObject> getScenes() {
		synchronized (h) {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject sc : scenes) {
				out.add(StubHost.copyOf(sc));
			}
			return out;
		}
	}

	/** The scene timers (stage.timer*: id, name, enable, type, circleDay, time, itemList ...). */
	public List<JSONObject> getSceneTimers() {
		synchronized (h) {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject t : stageTimers) {
				out.add(StubHost.copyOf(t));
			}
			return out;
		}
	}

	public boolean isArmed() {
		synchronized (h) {
			return armed;
		}
	}

	private boolean armed;

	private byte[] deviceList(String addr, int begin, int size) {
		StringBuilder body = new StringBuilder();
		int n = 0;
		for (int i = begin; i < Math.min(devices.size(), begin + size); i++) {
			body.append(deviceHex(devices.get(i)));
			n++;
		}
		return Frames.packet("08", addr, "0000", "0B", Frames.hex2(begin / Math.max(1, size)), Frames.hex2(n),
				String.format("%04X", devices.size()), body.toString());
	}

	public List<JSONObject> getGroups() {
		synchronized (h) {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject g : groups) {
				out.add(StubHost.copyOf(g));
			}
			return out;
		}
	}

	/** A device in the binary list: type addr status conn|group namelen name zaddr. */
	private static String deviceHex(JSONObject d) {
		byte[] name = d.optString("name").getBytes(GBK);
		int group = Integer.parseInt(d.optString("group", "7f"), 16) & 0x7F;
		int conn = d.optBoolean("connect", true) ? 0x80 : 0;
		return d.optString("type", "01") + d.optString("addr", "00") + Frames.hex2(d.optInt("status"))
				+ Frames.hex2(conn | group) + Frames.hex2(name.length) + Frames.hex(name) + zaddrOf(d);
	}

	private static String zaddrOf(JSONObject d) {
		String z = d.optString("zaddr", d.optString("uniqueId", "0000"));
		return (z + "0000").substring(0, 4).toUpperCase();
	}

	private byte[] groupList(String addr) {
		StringBuilder body = new StringBuilder();
		for (JSONObject g : groups) {
			byte[] name = g.optString("name").getBytes(GBK);
			body.append(g.optString("id", "01")).append(Frames.hex2(name.length)).append(Frames.hex(name));
		}
		return Frames.packet("07", addr, "00", "06", "00", Frames.hex2(groups.size()), "00", body.toString());
	}

	private byte[] sceneList(String addr) {
		StringBuilder body = new StringBuilder();
		for (JSONObject sc : scenes) {
			byte[] name = sc.optString("name").getBytes(GBK);
			body.append(sc.optString("id", "01")).append(sc.optString("group", "ff")).append(Frames.hex2(sc.optInt("bind")))
					.append(Frames.hex2(sc.optInt("status"))).append(Frames.hex2(name.length)).append(Frames.hex(name));
		}
		return Frames.packet("09", addr, "00", "00", "13", Frames.hex2(scenes.size()), Frames.hex2(scenes.size()), "00", body.toString());
	}

	/** A scene sets the status of each of its devices ("devices": [{zaddr, status}]). */
	private void runScene(String addr, String id) {
		JSONObject sc = null;
		for (JSONObject each : scenes) {
			if (each.optString("id").equalsIgnoreCase(id)) {
				sc = each;
			}
		}
		if (sc == null && ("10".equals(id) || "11".equals(id))) {
			// the built-in scenes 10 (arm) and 11 (disarm) switch the security sensors
			// (door, infrared, alarm: types 06, 07, 13) on or off
			armed = "10".equals(id);
			for (JSONObject d : devices) {
				int t = Integer.parseInt(d.optString("type", "01"), 16);
				if (t == 0x06 || t == 0x07 || t == 0x13) {
					StubHost.put(d, "status", armed ? 1 : 0);
					h.broadcast(statusFrame(addr, d));
				}
			}
			h.broadcast(Frames.packet("06", addr, "00", "82", id, "01"));
			return;
		}
		if (sc == null) {
			return;
		}
		for (JSONObject each : scenes) {
			StubHost.put(each, "status", each == sc ? 1 : 0);
		}
		JSONArray steps = sc.optJSONArray("devices");
		for (int i = 0; steps != null && i < steps.length(); i++) {
			JSONObject step = steps.optJSONObject(i);
			JSONObject d = findZaddr(step.optString("zaddr"), null);
			if (d != null) {
				StubHost.put(d, "status", step.optInt("status"));
				h.broadcast(statusFrame(addr, d));
			}
		}
		h.broadcast(Frames.packet("06", addr, "00", "82", id, "01"));
	}

	private static byte[] statusFrame(String addr, JSONObject d) {
		return Frames.packet("08", addr, "00", "00", "0A", "00", "01", zaddrOf(d), d.optString("addr", "00"), Frames.hex2(d.optInt("status")));
	}

	private JSONObject findZaddr(String zaddr, String addr) {
		for (JSONObject d : devices) {
			if (zaddrOf(d).equalsIgnoreCase(zaddr)) {
				return d;
			}
		}
		return null;
	}

	void handleCall(String call, JSONObject a, JSONObject req, int addr, StubHost.Peer from) {
		JSONObject reply = new JSONObject();
		JSONObject arg;
		JSONObject dev = find(a.optString("uniqueId"));
		List<JSONObject> notes = new ArrayList<>();
		switch (call) {
			case "smart.channelList":
			case "smart.deviceList": {
				int begin = Math.max(0, a.optInt("begin"));
				int size = a.optInt("size", devices.size());
				JSONArray arr = new JSONArray();
				for (int i = begin; i < Math.min(devices.size(), begin + Math.max(size, 0)); i++) {
					arr.put(node(devices.get(i)));
				}
				arg = new JSONObject();
				StubHost.put(arg, "begin", begin);
				StubHost.put(arg, "total", devices.size());
				StubHost.put(arg, "nodeList", arr);
				break;
			}
			case "smart.open":
			case "smart.close":
			case "smart.control":
				if (dev == null) {
					error(reply, "no such device");
					arg = reply.optJSONObject("arg");
					break;
				}
				int status = "smart.open".equals(call) ? 1 : "smart.close".equals(call) ? 0 : a.optInt("action");
				StubHost.put(dev, "status", status);
				arg = state(dev);
				notes.add(note("smart.channelInfo", state(dev)));
				break;
			case "smart.channelInfo":
				if (dev == null) {
					error(reply, "no such device");
					arg = reply.optJSONObject("arg");
					break;
				}
				arg = state(dev);
				break;
			case "smart.setName":
				if (dev == null || a.optString("name").isEmpty()) {
					error(reply, "no such device");
					arg = reply.optJSONObject("arg");
					break;
				}
				StubHost.put(dev, "name", a.optString("name"));
				arg = new JSONObject();
				StubHost.put(arg, "uniqueId", dev.optString("uniqueId"));
				StubHost.put(arg, "name", dev.optString("name"));
				break;
			case "smart.delDevice":
				if (dev == null) {
					error(reply, "no such device");
					arg = reply.optJSONObject("arg");
					break;
				}
				devices.remove(dev);
				arg = new JSONObject();
				StubHost.put(arg, "uniqueId", dev.optString("uniqueId"));
				break;
			case "smart.controlAll": {
				int type = a.optInt("type", -1);
				int group = a.optInt("group", -1);
				int action = a.optInt("action");
				int n = 0;
				for (JSONObject d : devices) {
					if ((type < 0 || d.optInt("type") == type) && (group < 0 || d.optInt("group") == group)) {
						StubHost.put(d, "status", action);
						notes.add(note("smart.channelInfo", state(d)));
						n++;
					}
				}
				arg = new JSONObject();
				StubHost.put(arg, "count", n);
				StubHost.put(arg, "action", action);
				break;
			}
			default:
				arg = more(call, a, reply);
				if (arg == null) {
					error(reply, "unknown call " + call);
					arg = reply.optJSONObject("arg");
				}
		}
		StubHost.put(reply, "ack", call);
		if (req.has("tag")) {
			StubHost.put(reply, "tag", req.opt("tag"));
		}
		StubHost.put(reply, "arg", arg);
		from.send(Frames.json(addr, reply.toString()));
		for (JSONObject n : notes) {
			h.broadcast(Frames.json(addr, n.toString()));
		}
	}

	private static void error(JSONObject reply, String msg) {
		StubHost.put(reply, "code", 1);
		JSONObject a = new JSONObject();
		StubHost.put(a, "errMsg", msg);
		StubHost.put(reply, "arg", a);
	}

	private static JSONObject note(String name, JSONObject arg) {
		JSONObject n = new JSONObject();
		StubHost.put(n, "notify", name);
		StubHost.put(n, "arg", arg);
		return n;
	}

	/** A device as smart.channelList lists it (IxredorEngine.parseNewDeviceList). */
	private static JSONObject node(JSONObject d) {
		JSONObject n = state(d);
		StubHost.put(n, "name", d.optString("name"));
		StubHost.put(n, "type", d.optInt("jsonType", 1));
		StubHost.put(n, "group", Integer.parseInt(d.optString("group", "7f"), 16));
		return n;
	}

	private static JSONObject state(JSONObject d) {
		JSONObject s = new JSONObject();
		StubHost.put(s, "uniqueId", d.optString("uniqueId", zaddrOf(d)));
		StubHost.put(s, "status", d.optInt("status"));
		StubHost.put(s, "connect", d.optBoolean("connect", true));
		return s;
	}

	private JSONObject find(String uniqueId) {
		for (JSONObject d : devices) {
			if (d.optString("uniqueId", zaddrOf(d)).equalsIgnoreCase(uniqueId)) {
				return d;
			}
		}
		return null;
	}

	/** The state of the air conditioner with that zaddr (power, setTemp, mode, windRate ...). */
	public JSONObject getAircon(String zaddr) {
		synchronized (h) {
			JSONObject d = findZaddr(zaddr, null);
			return d == null || d.optJSONObject("aircon") == null ? null : StubHost.copyOf(d.optJSONObject("aircon"));
		}
	}

	/** The status a device holds (1 on, 0 off, or a level). */
	public synchronized int getDeviceStatus(String uniqueId) {
		synchronized (h) {
			JSONObject d = find(uniqueId);
			return d == null ? -1 : d.optInt("status");
		}
	}

	public List<JSONObject> getDevices() {
		synchronized (h) {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject d : devices) {
				out.add(StubHost.copyOf(d));
			}
			return out;
		}
	}
}
