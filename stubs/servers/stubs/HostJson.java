// Stand-in for a LAN host machine: its answers to the app's 0F-framed JSON calls (call/ack/notify, as CommandUtils sends and the screens parse them).
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Reply shape: {"ack":call,"tag":..,"from":addr,"arg":{..}} in a 0F frame carrying the zone's
 * address (the app takes the zone from its low nibble). Failures carry a "code" and arg.errMsg.
 * State changes are pushed as {"notify":name,"from":addr,"arg":{..}}.
 */
final class HostJson {

	private final StubHost h;

	HostJson(StubHost host) {
		this.h = host;
	}

	/** What one call produced: the reply and the notifications. */
	private static final class Out {
		JSONObject reply;
		int replyAddr;
		final List<Object[]> notes = new ArrayList<>();
	}

	void handle(byte[] frame, StubHost.Peer from) {
		int addr = frame.length > 1 ? frame[1] & 0xFF : 0;
		String text = Frames.jsonText(frame);
		JSONObject req;
		try {
			req = new JSONObject(text);
		} catch (Exception e) {
			StubHost.log("bad json: " + text);
			return;
		}
		String call = req.optString("call");
		JSONObject arg = req.optJSONObject("arg");
		if (arg == null) {
			arg = new JSONObject();
		}
		int zi = zoneIndex(req, addr);
		StubHost.Zone z = h.zone(zi);
		Out out = new Out();
		out.replyAddr = addr;
		if (h.gateway != null && h.gateway.handlesCall(call)) {
			h.gateway.handleCall(call, arg, req, addr, from);
			return;
		}
		if (z != null) {
			settle(z);
		}
		dispatch(call, arg, z, out, addr);
		if (out.reply != null) {
			StubHost.put(out.reply, "ack", call);
			if (req.has("tag")) {
				StubHost.put(out.reply, "tag", req.opt("tag"));
			}
			StubHost.put(out.reply, "from", Frames.hex2(out.replyAddr));
			from.send(Frames.json(out.replyAddr, out.reply.toString()));
		}
		for (Object[] n : out.notes) {
			h.broadcast(Frames.json((Integer) n[0], n[1].toString()));
		}
	}

	/** The zone a call is for: its "to" field when numeric, else the address's low nibble. */
	private int zoneIndex(JSONObject req, int addr) {
		String to = req.optString("to", "");
		if (!to.isEmpty()) {
			try {
				return Integer.parseInt(to);
			} catch (NumberFormatException ignored) {
			}
		}
		int low = addr & 0xF;
		return low < h.zones.length ? low : 0;
	}

	private static JSONObject ok(JSONObject arg) {
		JSONObject r = new JSONObject();
		StubHost.put(r, "arg", arg == null ? new JSONObject() : arg);
		return r;
	}

	private static JSONObject fail(int code, String msg) {
		JSONObject r = new JSONObject();
		StubHost.put(r, "code", code);
		JSONObject a = new JSONObject();
		StubHost.put(a, "errMsg", msg);
		StubHost.put(a, "msg", msg);
		StubHost.put(r, "arg", a);
		return r;
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			StubHost.put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private void note(Out out, StubHost.Zone z, String name, JSONObject arg) {
		int a = z == null ? (((h.model & 0xF) << 4) | 0xF) : h.zoneAddr(z.index);
		JSONObject n = obj("notify", name, "from", Frames.hex2(a), "arg", arg);
		out.notes.add(new Object[]{a, n});
	}

	private void zoneReply(Out out, StubHost.Zone z, JSONObject arg) {
		out.reply = ok(arg);
		if (z != null) {
			out.replyAddr = h.zoneAddr(z.index);
		}
	}

	// ------------------------------------------------------------------------------------------

	private void dispatch(String call, JSONObject a, StubHost.Zone z, Out out, int addr) {
		if (z == null && (call.startsWith("player.") || call.startsWith("channel.") || call.startsWith("timer.")
				|| call.startsWith("channelConfig.") || call.startsWith("party."))) {
			out.reply = fail(1, "no such channel");
			return;
		}
		switch (call) {
			// ---- system ----
			case "system.info":
				out.reply = ok(systemInfo(addr));
				return;
			case "system.name":
				out.reply = ok(obj("name", h.name));
				return;
			case "system.setName": {
				String name = a.optString("name");
				if (name.isEmpty()) {
					out.reply = fail(1, "empty name");
					return;
				}
				h.name = name;
				out.reply = ok(obj("name", h.name));
				note(out, null, "system.name", obj("name", h.name));
				return;
			}
			case "system.dateTime":
				out.reply = ok(obj("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())));
				return;
			case "system.auth":
				if (h.password.equals(a.optString("password"))) {
					out.reply = ok(obj("uuid", a.optString("uuid"), "auth", 1));
				} else {
					out.reply = fail(2, "wrong password");
				}
				return;
			case "system.updatePassword":
				if (h.password.equals(a.optString("oldPW"))) {
					h.password = a.optString("newPW");
					out.reply = ok(obj("success", "1"));
				} else {
					out.reply = ok(obj("success", "2"));
				}
				return;
			case "update.info":
				out.reply = ok(obj("version", h.version, "state", "0"));
				return;
			case "update.set":
				out.reply = ok(obj("state", "0"));
				return;
			case "upload.log":
				out.reply = ok(obj("errMsg", ""));
				return;
			case "share.info": {
				int used = 0;                        // downloads take 8 MB each of the 4 GB card
				for (StubHost.Zone each : h.zones) {
					used += each.downloaded.size() * 8;
				}
				out.reply = ok(obj("freeSize", Math.max(0, 4096 - 512 - used), "totalSize", 4096));
				return;
			}
			case "share.add":
				out.reply = ok(obj("pathList", a.optJSONArray("pathList")));
				return;

			// ---- config ----
			case "config.info":
				out.reply = ok(StubHost.copyOf(h.config));
				return;
			case "config.set":
				StubHost.copy(a, h.config);
				out.reply = ok(StubHost.copyOf(h.config));
				return;
			case "channel.configInfo":
				out.reply = ok(obj("3rdUniqueId", h.thirdUniqueId));
				return;
			case "channel.setConfig":
				h.thirdUniqueId = a.optString("3rdUniqueId", h.thirdUniqueId);
				out.reply = ok(obj("3rdUniqueId", h.thirdUniqueId));
				return;
			case "channelConfig.info":
				zoneReply(out, z, channelConfig(z));
				return;
			case "channelConfig.set":
				StubHost.copy(a, z.channelConfig);
				zoneReply(out, z, channelConfig(z));
				return;

			// ---- channels ----
			case "channel.info":
				zoneReply(out, z, channelInfo(z));
				return;
			case "channel.name":
				zoneReply(out, z, obj("name", z.name));
				return;
			case "channel.setName": {
				String name = a.optString("name");
				if (name.isEmpty()) {
					out.reply = fail(1, "empty name");
					return;
				}
				z.name = name;
				zoneReply(out, z, obj("name", z.name));
				note(out, z, "channel.name", obj("name", z.name));
				return;
			}
			case "channel.open":
			case "channel.close":
				power(z, "channel.open".equals(call));
				zoneReply(out, z, obj("state", z.power ? 1 : 0));
				note(out, z, "channel.state", obj("state", z.power ? 1 : 0));
				return;
			case "channel.state":
				zoneReply(out, z, obj("state", z.power ? 1 : 0));
				return;

			// ---- player ----
			case "player.info":
				zoneReply(out, z, playerInfo(z));
				return;
			case "player.state":
				zoneReply(out, z, obj("state", z.state()));
				return;
			case "player.play":
				play(z, a, out);
				return;
			case "player.pause":
			case "player.resume":
				if (z.state() == 0) {
					out.reply = fail(1, "nothing to play");
					return;
				}
				setPlaying(z, "player.resume".equals(call));
				zoneReply(out, z, obj("state", z.state()));
				note(out, z, "player.state", obj("state", z.state()));
				return;
			case "player.playNext":
			case "player.playPrev":
				if (z.queue.isEmpty()) {
					out.reply = fail(1, "no play list");
					return;
				}
				step(z, "player.playNext".equals(call) ? 1 : -1);
				zoneReply(out, z, playerInfo(z));
				note(out, z, "player.info", playerInfo(z));
				return;
			case "player.seek": {
				int t = Math.max(0, a.optInt("time"));
				if (z.duration > 0) {
					t = Math.min(t, z.duration);
				}
				z.offset = t;
				z.startedAt = System.currentTimeMillis();
				zoneReply(out, z, obj("time", t));
				note(out, z, "player.time", obj("time", t));
				return;
			}
			case "player.setVolume":
				z.volume = clamp(a.optInt("volume", z.volume), 0, 255);
				zoneReply(out, z, obj("volume", z.volume));
				note(out, z, "player.volume", obj("volume", z.volume));
				return;
			case "player.setMute":
				z.mute = a.optBoolean("mute", !z.mute);
				zoneReply(out, z, obj("mute", z.mute));
				note(out, z, "player.mute", obj("mute", z.mute));
				return;
			case "player.setPlayMode":
				z.playMode = clamp(a.optInt("mode"), 0, 2);
				zoneReply(out, z, obj("mode", z.playMode));
				note(out, z, "player.mode", obj("mode", z.playMode));
				return;
			case "player.setEq":
				z.eq = a.optInt("eq");
				zoneReply(out, z, obj("eq", z.eq));
				note(out, z, "player.eq", obj("eq", z.eq));
				return;
			case "player.setBass":
				z.bass = a.optInt("bass");
				zoneReply(out, z, obj("bass", z.bass));
				note(out, z, "player.bass", obj("bass", z.bass));
				return;
			case "player.setTreb":
				z.treb = a.optInt("treb");
				zoneReply(out, z, obj("treb", z.treb));
				note(out, z, "player.treb", obj("treb", z.treb));
				return;
			case "player.setSource":
				setSource(z, a.optInt("source", z.source));
				zoneReply(out, z, obj("source", z.source));
				note(out, z, "player.source", obj("source", z.source));
				note(out, z, "player.info", playerInfo(z));
				return;
			case "player.like":
			case "player.unlike": {
				int id = a.optInt("id", -1);
				if (id < 0) {
					id = z.songId;
				}
				if (id < 0) {
					out.reply = fail(1, "no song");
					return;
				}
				boolean like = "player.like".equals(call) && a.optInt("like", 1) != 0;
				if (like) {
					z.liked.add(id);
				} else {
					z.liked.remove(id);
				}
				zoneReply(out, z, obj("id", id, "like", like ? 1 : 0));
				note(out, z, "player.like", obj("id", id, "like", like ? 1 : 0));
				return;
			}
			case "player.download": {
				int id = a.optInt("id", -1);
				if (id < 0) {
					id = z.songId;
				}
				boolean had = z.downloaded.contains(id);
				z.downloaded.add(id);
				zoneReply(out, z, obj("id", id, "download", had ? 1 : 0));
				return;
			}

			// ---- lists ----
			case "list.dirNodeList":
				out.reply = ok(dirNodeList(z, a));
				if (z != null) {
					out.replyAddr = h.zoneAddr(z.index);
				}
				return;
			case "list.search":
				out.reply = ok(search(a));
				return;
			case "list.mediaList":
				zoneReply(out, z, mediaList(z, a));
				return;
			case "media.info": {
				MusicLibrary.Node n = h.library.find(a.optInt("source", 5), a.optLong("id"));
				if (n == null) {
					out.reply = fail(1, "no such media");
					return;
				}
				JSONObject r = n.toJson();
				StubHost.put(r, "url", n.url());
				StubHost.put(r, "source", n.source);
				out.reply = ok(r);
				return;
			}

			// ---- radio ----
			case "radio.addFreq":
				addFreq(a, out, z);
				return;
			case "radio.delFreq": {
				int id = a.optInt("id", -1);
				boolean removed = h.radioPresets.removeIf(p -> p.optInt("id") == id);
				if (!removed) {
					out.reply = fail(1, "no such frequency");
					return;
				}
				out.reply = ok(obj("id", id));
				note(out, z, "radio.delFreq", obj("id", id));
				return;
			}
			case "radio.autoScan":
				autoScan();
				out.reply = ok(obj("total", h.radioPresets.size()));
				return;

			// ---- timers ----
			case "timer.info":
				if ("_SYSTEM_DELAY_TIMER".equals(a.optString("name"))) {
					out.reply = ok(obj("name", "_SYSTEM_DELAY_TIMER", "delayTime", delayLeft() == 0 ? -1 : delayLeft()));
				} else {
					JSONObject t = findById(z.timers, a.optInt("id", -1));
					out.reply = t == null ? fail(1, "no such timer") : ok(t);
				}
				return;
			case "timer.add":
				if ("_SYSTEM_DELAY_TIMER".equals(a.optString("name"))) {
					int secs = a.optInt("delayTime");
					h.delayUntil = secs > 0 ? System.currentTimeMillis() + secs * 1000L : 0;
					out.reply = ok(obj("name", "_SYSTEM_DELAY_TIMER", "delayTime", delayLeft() == 0 ? -1 : delayLeft()));
					return;
				}
				if (!a.has("type") || !a.has("time")) {
					out.reply = fail(1, "type and time needed");
					return;
				}
				JSONObject t = StubHost.copyOf(a);
				StubHost.put(t, "id", h.nextId++);
				StubHost.put(t, "channelId", z.index);
				z.timers.add(t);
				zoneReply(out, z, StubHost.copyOf(t));
				return;
			case "timer.set": {
				JSONObject old = findById(z.timers, a.optInt("id", -1));
				if (old == null) {
					out.reply = fail(1, "no such timer");
					return;
				}
				StubHost.copy(a, old);
				zoneReply(out, z, StubHost.copyOf(old));
				return;
			}
			case "timer.del": {
				int id = a.optInt("id", -1);
				if (!z.timers.removeIf(x -> x.optInt("id") == id)) {
					out.reply = fail(1, "no such timer");
					return;
				}
				zoneReply(out, z, obj("id", id));
				return;
			}
			case "timer.list":
				zoneReply(out, z, page(z.timers, a));
				return;

			// ---- scenes ----
			case "scene.list": {
				List<JSONObject> mine = new ArrayList<>();
				for (JSONObject s : h.scenes) {
					if (s.optInt("channelId") == (z == null ? 0 : z.index)) {
						mine.add(s);
					}
				}
				zoneReply(out, z, page(mine, a));
				return;
			}
			case "scene.add": {
				if (a.optString("name").isEmpty()) {
					out.reply = fail(1, "scene needs a name");
					return;
				}
				JSONObject s = StubHost.copyOf(a);
				StubHost.put(s, "id", h.nextId++);
				StubHost.put(s, "channelId", z == null ? 0 : z.index);
				h.scenes.add(s);
				zoneReply(out, z, StubHost.copyOf(s));
				return;
			}
			case "scene.set": {
				JSONObject old = findById(h.scenes, a.optInt("id", -1));
				if (old == null) {
					out.reply = fail(1, "no such scene");
					return;
				}
				StubHost.copy(a, old);
				out.reply = ok(StubHost.copyOf(old));
				return;
			}
			case "scene.del": {
				int id = a.optInt("id", -1);
				if (!h.scenes.removeIf(x -> x.optInt("id") == id)) {
					out.reply = fail(1, "no such scene");
					return;
				}
				out.reply = ok(obj("id", id));
				return;
			}
			case "scene.run":
				runScene(a, out);
				return;

			// ---- party ----
			case "party.info":
				zoneReply(out, z, obj("state", partyState(z)));
				return;
			case "party.set":
				party(z, a.optInt("action"), out);
				return;

			// ---- wifi ----
			case "wifi.info":
				out.reply = ok(wifiInfo());
				return;
			case "wifi.apList":
				out.reply = ok(apList(a));
				return;
			case "wifi.set":
				wifiSet(a, out);
				return;

			// ---- talk ----
			case "talk.set":
				talkSet(a, out, z);
				return;
			case "talk.info": {
				JSONObject last = h.talks.isEmpty() ? obj("talkTag", "", "action", 0)
						: h.talks.values().toArray(new JSONObject[0])[h.talks.size() - 1];
				out.reply = ok(StubHost.copyOf(last));
				return;
			}

			// ---- doorbell / camera ----
			case "camera.info":
				out.reply = ok(cameraInfo());
				return;
			case "camera.set":
				if (a.has("sensorMode")) {
					StubHost.put(h.camera, "sensorMode", a.optInt("sensorMode"));
				}
				out.reply = ok(cameraInfo());
				note(out, null, "camera.info", cameraInfo());
				return;
			case "camera.view":
				StubHost.put(h.camera, "video", a.optBoolean("video", true));
				out.reply = ok(obj("url", "rtsp://127.0.0.1:8554/" + h.getNo(), "audio", a.optBoolean("audio"),
						"video", a.optBoolean("video")));
				return;
			case "camera.talk":
				StubHost.put(h.camera, "speaker", a.optInt("action") != 0);
				out.reply = ok(obj("talkTag", a.optString("talkTag"), "action", a.optInt("action")));
				return;
			case "camera.keep":
				StubHost.put(h.camera, "speaker", a.optBoolean("speaker"));
				out.reply = ok(obj("speakerVoice", a.optBoolean("speaker"), "audio", a.optBoolean("audio"),
						"video", a.optBoolean("video")));
				return;
			case "door.open":
				h.openedDoors.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
				out.reply = ok(obj("result", 1, "openTime", h.door.optInt("openTime", 3)));
				return;
			case "door.config":
				if (a.optInt("openTime", -1) < 0) {
					out.reply = fail(1, "bad openTime");
					return;
				}
				StubHost.put(h.door, "openTime", a.optInt("openTime"));
				StubHost.put(h.door, "openValue", a.optInt("openValue", h.door.optInt("openValue")));
				out.reply = ok(StubHost.copyOf(h.door));
				return;
			case "door.info":
				out.reply = ok(StubHost.copyOf(h.door));
				return;

			// ---- faces of the doorbell (the phone asks the cloud; a host asked directly answers the same) ----
			case "ring.faceList": {
				JSONArray list = new JSONArray();
				for (JSONObject f : h.faces) {
					list.put(StubHost.copyOf(f));
				}
				out.reply = ok(obj("deviceUuid", h.getUuid(), "faceList", list));
				return;
			}
			case "ring.addFace": {
				if (a.optString("name").isEmpty()) {
					out.reply = fail(1, "name needed");
					return;
				}
				JSONObject f = obj("faceId", "f" + (h.nextId++), "name", a.optString("name"), "info", a.optString("info", ""),
						"feature", a.optString("feature", ""), "hasImage", a.has("data"));
				h.faces.add(f);
				out.reply = ok(obj("deviceUuid", h.getUuid(), "faceId", f.optString("faceId")));
				return;
			}
			case "ring.delFace": {
				String id = a.optString("faceId");
				if (!h.faces.removeIf(f -> f.optString("faceId").equals(id))) {
					out.reply = fail(1, "no such face");
					return;
				}
				out.reply = ok(obj("deviceUuid", h.getUuid(), "faceId", id));
				return;
			}

			// ---- cloud music of the host: never logged in, never VIP ----
			case "cloud.music.vipInfo":
				out.reply = ok(vipInfo(a.optString("plat", libraryPlat())));
				return;
			case "cloud.music.loginState":
			case "cloud.music.logout":
				out.reply = ok(obj("plat", a.optString("plat", "qq"), "state", 0));
				return;
			case "cloud.music.login":
				out.reply = ok(obj("plat", a.optString("plat", "qq"), "expireSeconds", 120,
						"qrCodeUrl", "http://data.vendor-site.example:18080/host/pic/login_qr.png?uuid=" + h.getNo()));
				return;
			case "cloud.music.refresh":
				out.reply = ok(obj("plat", a.optString("plat", "qq"), "userLogin", 0));
				return;
			case "cloud.music.apiAuthInfo":
				out.reply = fail(1, "not logged in");
				return;

			// ---- the SD card by albums ----
			case "list.albumList": {
				JSONObject r = dirNodeList(z, obj("source", 0, "id", 0, "begin", a.optInt("begin"), "size", a.optInt("size", 100)));
				StubHost.put(r, "name", a.optString("name", "directory"));
				out.reply = ok(r);
				return;
			}
			case "list.albumNodeList":
				out.reply = ok(dirNodeList(z, obj("source", 0, "id", a.optLong("id"), "begin", a.optInt("begin"), "size", a.optInt("size", 100))));
				return;
			case "share.del": {
				JSONArray ids = a.optJSONArray("idList");
				int n = 0;
				for (int i = 0; ids != null && i < ids.length(); i++) {
					for (StubHost.Zone each : h.zones) {
						if (each.downloaded.remove(ids.optInt(i))) {
							n++;
						}
					}
				}
				out.reply = ok(obj("idList", ids == null ? new JSONArray() : ids, "count", n));
				return;
			}

			default: {
				JSONObject reply = new JSONObject();
				JSONObject arg = h.remotes.handle(call, a, reply);
				if (arg != null) {
					StubHost.put(reply, "arg", arg);
					out.reply = reply;
					return;
				}
				out.reply = fail(404, "unknown call " + call);
			}
		}
	}

	// ------------------------------------------------------------------------------------------ system

	private JSONObject systemInfo(int addr) {
		JSONObject o = obj("name", h.name, "uuid", h.getNo(), "version", h.version, "versionName", h.version,
				"romVersion", h.data.optString("romVersion", h.version), "systemVersion", h.data.optString("systemVersion", h.version),
				"ip", "127.0.0.1", "channelCount", h.zones.length, "update", 0, "network", 1,
				"internet", h.wan.optInt("connect", 0) == 1 ? 1 : 0, "usb", 0, "sd", 1, "bt", 1,
				"cloudType", h.data.optInt("cloudType", 1), "isMusicVip", false, "migu", 0, "qqmusic", 0,
				"jsonSupport", 1, "isRegister", 1,
				"remoteControl", h.config.optBoolean("remoteControl", true),
				"party", anyParty() ? 1 : 0,
				"deviceTypeName", h.data.optString("deviceTypeName", ""),
				"customMade", h.data.optString("customMade", ""));
		StubHost.put(o, "vipInfo", vipInfo(libraryPlat()));
		if (h.zones.length > 1) {
			StubHost.put(o, "I7name1", h.zones[0].name);
			StubHost.put(o, "I7name2", h.zones[1].name);
		}
		return o;
	}

	/** The cloud library the host plays: cloud type 4 (and 254) is QQ music, 3 is migu. */
	private String libraryPlat() {
		int cloudType = h.data.optInt("cloudType", 1);
		return cloudType == 4 || cloudType == 254 ? "qqmusic" : cloudType == 3 ? "migu" : "qq";
	}

	private JSONObject vipInfo(String plat) {
		return obj("uuid", h.getNo(), "plat", plat, "userLogin", 0, "isVip", false, "isIxredorVip", false,
				"vipCheckPolicy", 0, "ixredorVipExpires", "", "vipExpires", "");
	}

	private JSONObject channelConfig(StubHost.Zone z) {
		JSONObject c = obj("airplay", false, "dlna", false, "airplayPassword", "", "ringEnable", 1, "ringVolume", 50);
		StubHost.copy(z.channelConfig, c);
		return c;
	}

	// ------------------------------------------------------------------------------------------ player

	/** Advances a zone that played on: a finished song moves on by the play mode; a due delayed shutdown powers off. */
	private void settle(StubHost.Zone z) {
		if (h.delayUntil != 0 && System.currentTimeMillis() >= h.delayUntil) {
			h.delayUntil = 0;
			for (StubHost.Zone each : h.zones) {
				power(each, false);
			}
		}
		int guard = 0;
		while (z.playing && z.duration > 0 && guard++ < 1000) {
			long played = z.offset + (System.currentTimeMillis() - z.startedAt) / 1000;
			if (played < z.duration) {
				return;
			}
			long overshoot = played - z.duration;
			if (z.playMode != 2) {
				step(z, 1);
			} else {
				z.offset = 0;
			}
			z.startedAt = System.currentTimeMillis() - overshoot * 1000;
		}
	}

	int delayLeft() {
		if (h.delayUntil == 0) {
			return 0;
		}
		long left = (h.delayUntil - System.currentTimeMillis() + 999) / 1000;
		return (int) Math.max(0, left);
	}

	private void power(StubHost.Zone z, boolean on) {
		if (z.power == on) {
			return;
		}
		z.power = on;
		if (!on) {
			setPlaying(z, false);
		}
	}

	void setPlaying(StubHost.Zone z, boolean playing) {
		if (z.playing == playing) {
			return;
		}
		if (playing) {
			z.startedAt = System.currentTimeMillis();
		} else {
			z.offset = z.playTime();
		}
		z.playing = playing;
	}

	void setSource(StubHost.Zone z, int source) {
		if (z.source == source) {
			return;
		}
		z.source = source;
		setPlaying(z, false);
		z.song = null;
		z.songId = -1;
		z.songName = "";
		z.artist = "";
		z.picUrl = "";
		z.url = "";
		z.duration = 0;
		z.offset = 0;
		z.queue = new ArrayList<>();
	}

	void load(StubHost.Zone z, MusicLibrary.Node song, List<MusicLibrary.Node> queue) {
		z.song = song;
		z.songId = song.id;
		z.songName = song.name;
		z.artist = song.artist == null ? "" : song.artist;
		z.picUrl = song.picUrl == null ? "" : song.picUrl;
		z.url = song.url();
		z.albumId = song.parent == null ? 0 : song.parent.id;
		z.duration = song.duration;
		z.queue = queue;
		z.offset = 0;
		z.startedAt = System.currentTimeMillis();
		z.playing = true;
	}

	void step(StubHost.Zone z, int dir) {
		if (z.queue.isEmpty()) {
			return;
		}
		int i = z.queue.indexOf(z.song);
		int n = z.queue.size();
		int next;
		if (z.playMode == 1 && n > 1) {
			next = (i + 1 + new java.util.Random(z.songId * 31L + System.nanoTime()).nextInt(n - 1)) % n;
		} else {
			next = ((i < 0 ? 0 : i + dir) % n + n) % n;
		}
		load(z, z.queue.get(next), z.queue);
	}

	private void play(StubHost.Zone z, JSONObject a, Out out) {
		if (!z.power) {
			if (!a.optBoolean("autoOpen", true)) {
				out.reply = fail(1, "channel closed");
				return;
			}
			power(z, true);
			note(out, z, "channel.state", obj("state", 1));
		}
		int source = a.optInt("source", z.source);
		String url = a.optString("url", "");
		if (source == 1) {
			JSONObject preset = a.has("id") ? findById(h.radioPresets, a.optInt("id")) : null;
			String freq = preset != null ? preset.optString("url", preset.optString("freq")) : url;
			if (freq.isEmpty()) {
				out.reply = fail(1, "no such frequency");
				return;
			}
			setSource(z, 1);
			z.songId = preset != null ? preset.optInt("id") : -1;
			z.songName = preset != null ? preset.optString("name") : "FM " + freq;
			z.url = freq;
			z.artist = "";
			z.duration = 0;
			z.offset = 0;
			z.startedAt = System.currentTimeMillis();
			z.playing = true;
		} else {
			MusicLibrary.Node song = null;
			if (!url.isEmpty()) {
				song = h.library.findByUrl(url);
			}
			if (song == null && a.has("id")) {
				song = h.library.findSong(source, a.optLong("id"));
			}
			if (song != null) {
				setSource(z, song.source);
				load(z, song, MusicLibrary.queueOf(song));
			} else if (!url.isEmpty()) {
				// a stream the host takes as given (recommendations from the vendor's files)
				JSONObject meta = a.optJSONObject("meta");
				setSource(z, source);
				z.song = null;
				z.songId = Math.abs(url.hashCode() % 100000);
				z.songName = meta != null ? meta.optString("name", url) : url;
				z.artist = "";
				z.picUrl = a.optString("albumUrl", "");
				z.url = url;
				z.duration = 240;
				z.queue = new ArrayList<>();
				z.offset = 0;
				z.startedAt = System.currentTimeMillis();
				z.playing = true;
			} else {
				out.reply = fail(1, "no such song");
				return;
			}
		}
		zoneReply(out, z, playerInfo(z));
		note(out, z, "player.source", obj("source", z.source));
		note(out, z, "player.info", playerInfo(z));
		note(out, z, "player.state", obj("state", z.state()));
	}

	JSONObject playerInfo(StubHost.Zone z) {
		JSONObject o = obj("state", z.state(), "id", z.songId, "name", z.songName, "artist", z.artist,
				"source", z.source, "volume", z.volume, "mute", z.mute ? 1 : 0, "playMode", z.playMode,
				"eq", z.eq, "bass", z.bass, "treb", z.treb, "duration", z.duration, "playTime", z.playTime(),
				"like", z.liked.contains(z.songId) ? 1 : 0, "download", z.downloaded.contains(z.songId) ? 1 : 0,
				"albumId", z.albumId, "url", z.url);
		if (!z.picUrl.isEmpty()) {
			StubHost.put(o, "picUrl", z.picUrl);
		}
		return o;
	}

	private JSONObject channelInfo(StubHost.Zone z) {
		JSONObject o = obj("state", z.power ? 1 : 0, "name", z.name, "source", z.source, "usb", 0,
				"cloudType", h.data.optInt("cloudType", 1), "party", partyState(z));
		StubHost.put(o, "playerInfo", playerInfo(z));
		return o;
	}

	// ------------------------------------------------------------------------------------------ lists

	private JSONObject dirNodeList(StubHost.Zone z, JSONObject a) {
		int source = a.optInt("source", z == null ? 5 : z.source);
		long id = a.optLong("id");
		List<JSONObject> nodes = new ArrayList<>();
		if (source == 1) {
			nodes.addAll(h.radioPresets);
		} else {
			MusicLibrary.Node dir = h.library.find(source, id);
			if (dir != null) {
				for (MusicLibrary.Node c : dir.children) {
					nodes.add(c.toJson());
				}
			}
		}
		JSONObject r = page(nodes, a);
		StubHost.put(r, "id", id);
		StubHost.put(r, "source", source);
		StubHost.put(r, "type", a.optInt("type"));
		if (!a.optString("path").isEmpty()) {
			StubHost.put(r, "path", a.optString("path"));
		}
		return r;
	}

	private JSONObject search(JSONObject a) {
		List<JSONObject> nodes = new ArrayList<>();
		for (MusicLibrary.Node n : h.library.search(a.optString("key"))) {
			JSONObject o = n.toJson();
			StubHost.put(o, "source", n.source);
			nodes.add(o);
		}
		JSONObject r = page(nodes, a);
		StubHost.put(r, "key", a.optString("key"));
		StubHost.put(r, "type", a.optInt("type"));
		StubHost.put(r, "id", 0);
		return r;
	}

	private JSONObject mediaList(StubHost.Zone z, JSONObject a) {
		List<JSONObject> nodes = new ArrayList<>();
		for (MusicLibrary.Node n : z.queue) {
			nodes.add(n.toJson());
		}
		JSONObject r = page(nodes, a);
		StubHost.put(r, "name", a.optString("name", "play"));
		return r;
	}

	/** {begin,total,nodeList} of the [begin, begin+size) slice. */
	private static JSONObject page(List<JSONObject> all, JSONObject a) {
		int begin = Math.max(0, a.optInt("begin", 0));
		int size = a.optInt("size", all.size());
		if (size <= 0) {
			size = all.size();
		}
		JSONArray arr = new JSONArray();
		for (int i = begin; i < Math.min(all.size(), begin + size); i++) {
			arr.put(StubHost.copyOf(all.get(i)));
		}
		return obj("begin", begin, "total", all.size(), "nodeList", arr);
	}

	private static JSONObject findById(List<JSONObject> list, int id) {
		for (JSONObject o : list) {
			if (o.optInt("id", Integer.MIN_VALUE) == id) {
				return o;
			}
		}
		return null;
	}

	private static int clamp(int v, int lo, int hi) {
		return Math.max(lo, Math.min(hi, v));
	}

	// ------------------------------------------------------------------------------------------ radio

	private void addFreq(JSONObject a, Out out, StubHost.Zone z) {
		int freq = a.optInt("freq", -1); // 0.1 MHz, 875..1080 as FmListActivity sends it
		if (freq < 875 || freq > 1080) {
			out.reply = fail(1, "frequency out of band");
			return;
		}
		JSONObject p = a.has("id") ? findById(h.radioPresets, a.optInt("id")) : null;
		if (p == null) {
			p = new JSONObject();
			StubHost.put(p, "id", h.nextId++);
			h.radioPresets.add(p);
		}
		StubHost.put(p, "name", a.optString("name", freqName(freq)));
		StubHost.put(p, "url", String.valueOf(freq));
		StubHost.put(p, "freq", freq);
		StubHost.put(p, "type", 0);
		out.reply = ok(StubHost.copyOf(p));
		note(out, z, "radio.addFreq", StubHost.copyOf(p));
	}

	/** Tunes the band: every station of host.json "fmBand" not yet preset becomes a preset. */
	private void autoScan() {
		JSONArray band = h.data.optJSONArray("fmBand");
		if (band == null) {
			return;
		}
		for (int i = 0; i < band.length(); i++) {
			JSONObject st = band.optJSONObject(i);
			int freq = st.optInt("freq");
			boolean known = false;
			for (JSONObject p : h.radioPresets) {
				if (p.optInt("freq") == freq) {
					known = true;
				}
			}
			if (!known) {
				JSONObject p = obj("id", h.nextId++, "name", st.optString("name", freqName(freq)),
						"url", String.valueOf(freq), "freq", freq, "type", 0);
				h.radioPresets.add(p);
			}
		}
	}

	private static String freqName(int freq) {
		return "FM " + (freq / 10) + "." + (freq % 10);
	}

	// ------------------------------------------------------------------------------------------ scenes, party

	private void runScene(JSONObject a, Out out) {
		JSONObject s = findById(h.scenes, a.optInt("id", -1));
		if (s == null) {
			out.reply = fail(1, "no such scene");
			return;
		}
		StubHost.Zone z = h.zone(a.optInt("pos", s.optInt("channelId")));
		if (z == null) {
			z = h.zones[0];
		}
		power(z, true);
		if (s.has("volume")) {
			z.volume = clamp(s.optInt("volume"), 0, 255);
		}
		if (s.has("source")) {
			setSource(z, s.optInt("source"));
		}
		JSONObject media = s.optJSONObject("media");
		JSONObject album = s.optJSONObject("album");
		MusicLibrary.Node song = null;
		if (media != null && media.optInt("id", -1) >= 0) {
			song = h.library.findSong(z.source, media.optInt("id"));
		}
		if (song == null && media != null) {
			song = h.library.findByUrl(media.optString("url"));
		}
		if (song == null && album != null && album.optInt("id", -1) >= 0) {
			MusicLibrary.Node dir = h.library.find(z.source, album.optInt("id"));
			if (dir != null) {
				for (MusicLibrary.Node c : dir.children) {
					if (c.type == 0) {
						song = c;
						break;
					}
				}
			}
		}
		if (song != null) {
			load(z, song, MusicLibrary.queueOf(song));
		}
		zoneReply(out, z, obj("id", s.optInt("id"), "state", z.state()));
		note(out, z, "channel.state", obj("state", 1));
		note(out, z, "player.info", playerInfo(z));
	}

	private boolean anyParty() {
		for (StubHost.Zone z : h.zones) {
			if (z.party == 2) {
				return true;
			}
		}
		return false;
	}

	private int partyState(StubHost.Zone z) {
		if (z.party == 2) {
			return 2;
		}
		return anyParty() ? 1 : 0;
	}

	private void party(StubHost.Zone z, int action, Out out) {
		if (action == 3) {                       // create, or join a running party
			z.party = 2;
			StubHost.Zone master = null;
			for (StubHost.Zone o : h.zones) {
				if (o != z && o.party == 2 && master == null) {
					master = o;
				}
			}
			if (master != null) {                // a joining zone plays what the party plays
				power(z, true);
				setSource(z, master.source);
				if (master.song != null) {
					load(z, master.song, master.queue);
				}
				z.volume = master.volume;
			}
		} else if (action == 0) {                // leave
			z.party = 0;
		} else if (action == 2) {                // disband
			for (StubHost.Zone o : h.zones) {
				o.party = 0;
			}
		} else {
			out.reply = fail(1, "unknown party action");
			return;
		}
		zoneReply(out, z, obj("state", partyState(z)));
		for (StubHost.Zone o : h.zones) {
			note(out, o, "party.info", obj("state", partyState(o)));
		}
	}

	// ------------------------------------------------------------------------------------------ wifi

	private JSONObject wifiInfo() {
		JSONObject w = StubHost.copyOf(h.wan);
		w.remove("key");
		StubHost.put(w, "enable", 1);
		StubHost.put(w, "ip", h.wan.optInt("connect") == 1 ? "127.0.0.1" : "");
		StubHost.put(w, "mac", macOf(h.getNo()));
		StubHost.put(w, "quality", quality(h.wan.optString("ssid")));
		JSONObject l = StubHost.copyOf(h.lan);
		StubHost.put(l, "enable", 1);
		StubHost.put(l, "hidden", 0);
		StubHost.put(l, "ip", "127.0.0.1");
		StubHost.put(l, "mac", macOf(h.getNo()));
		StubHost.put(l, "channel", "6");
		boolean up = h.wan.optInt("connect") == 1;
		return obj("internet", up, "network", up, "wan", w, "lan", l);
	}

	private static String macOf(String no) {
		String s = (no + "000000000000").substring(0, 12);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i += 2) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(s, i, i + 2);
		}
		return sb.toString();
	}

	private int quality(String ssid) {
		for (int i = 0; i < h.apList.length(); i++) {
			JSONObject ap = h.apList.optJSONObject(i);
			if (ap.optString("ssid").equals(ssid)) {
				return ap.optInt("quality", 60);
			}
		}
		return 0;
	}

	private JSONObject apList(JSONObject a) {
		List<JSONObject> aps = new ArrayList<>();
		for (int i = 0; i < h.apList.length(); i++) {
			JSONObject ap = StubHost.copyOf(h.apList.optJSONObject(i));
			ap.remove("key");
			StubHost.put(ap, "quality", String.valueOf(ap.optInt("quality", 60)));
			StubHost.put(ap, "connect", ap.optString("ssid").equals(h.wan.optString("ssid")) && h.wan.optInt("connect") == 1 ? 1 : 0);
			aps.add(ap);
		}
		JSONObject p = page(aps, a);
		JSONObject r = obj("begin", p.opt("begin"), "total", p.opt("total"), "apList", p.opt("nodeList"));
		return r;
	}

	/** Joins an access point when its key is right; sets the host's own AP key (lan) as given. */
	private void wifiSet(JSONObject a, Out out) {
		JSONObject w = a.optJSONObject("wan");
		JSONObject l = a.optJSONObject("lan");
		if (w != null && !w.optString("ssid").isEmpty()) {
			JSONObject ap = null;
			for (int i = 0; i < h.apList.length(); i++) {
				if (h.apList.optJSONObject(i).optString("ssid").equals(w.optString("ssid"))) {
					ap = h.apList.optJSONObject(i);
				}
			}
			if (ap == null) {
				out.reply = fail(1, "no such network");
				return;
			}
			boolean open = "none".equalsIgnoreCase(ap.optString("encryption"));
			if (!open && !ap.optString("key").equals(w.optString("key"))) {
				out.reply = fail(1, "wrong password");
				return;
			}
			StubHost.put(h.wan, "ssid", ap.optString("ssid"));
			StubHost.put(h.wan, "bssid", ap.optString("bssid"));
			StubHost.put(h.wan, "encryption", ap.optString("encryption"));
			StubHost.put(h.wan, "key", w.optString("key"));
			StubHost.put(h.wan, "connect", 1);
		}
		if (l != null && l.has("key")) {
			String key = l.optString("key");
			if (key.length() < 8) {
				out.reply = fail(1, "password shorter than 8");
				return;
			}
			StubHost.put(h.lan, "key", key);
		}
		out.reply = ok(new JSONObject());
		StubHost.put(out.reply, "code", 0);
	}

	// ------------------------------------------------------------------------------------------ talk, camera

	private void talkSet(JSONObject a, Out out, StubHost.Zone z) {
		String tag = a.optString("talkTag");
		int action = a.optInt("action");
		JSONObject t = obj("talkTag", tag, "action", action, "peerIp", a.optString("peerIp"),
				"broadcast", a.optBoolean("broadcast"), "dataPort", HostTalk.PORT);
		if (action == 0) {
			h.talks.remove(tag);
		} else {
			h.talks.put(tag, t);
		}
		out.reply = ok(StubHost.copyOf(t));
		note(out, z, "talk.info", obj("talkTag", tag, "action", action, "state", action == 0 ? 0 : 1));
	}

	private JSONObject cameraInfo() {
		return obj("name", h.name, "rotate", h.camera.optInt("rotate", 0), "video", h.camera.optBoolean("video", false),
				"sensorMode", h.camera.optInt("sensorMode", 0), "speaker", h.camera.optBoolean("speaker", false));
	}

	static Iterator<String> keys(JSONObject o) {
		return o.keys();
	}
}
