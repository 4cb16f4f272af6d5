// Stand-in for a LAN host machine: its answers to the app's binary mode/* commands (CE search, CF keep-alive, A3 keys, C0 volume, ...).
package stubs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Commands (send side of mode/*Model) and the status frames the app parses (receive side):
 * CE search -> EF; CF keep-alive -> CF addr zone power;
 * A3 07/03 power (PowerOnModel) -> CD addr 0P 00;
 * A3 02 00 play/pause (PlayOrPauseModel) -> E9 addr 06 01|02;
 * A3 05/09 prev/next (PreNextSongModel) -> F1 song name + A3 status;
 * A3 xx FF source (SoundSourceModel: 02 mp3, 04 net radio, 06 aux1, 0a fm, 0c aux2, 0d sd, 0E bt, 0f cloud) -> A3 status;
 * C0 00 vv volume (VolumeModel), C0 01/02 vv bass/treble (HighbassModel) -> A3 status / AF;
 * AB mute toggle (MutedModel) -> AB addr 0M 00; A4 00 eq (EQModel) -> A3 status;
 * CC status (GetChannelStatusModel) -> FC; A5 time (GetHostTimeModel) -> A5 hh mm;
 * 90 01 / 90 C0 all on / all off (AllOpenModel, AllCloseModel) -> 90 per zone.
 * E5 00 01 ceiling FM presets (CeilingFmListModel; also pushed when a radio.autoScan ends), F3 08 lo hi no op play/del/edit/add a preset
 * (CeilingFmOperateModel, op 00/01/02/03, frequency in 0.1 MHz, low byte first) -> F6 addr len n {lo hi};
 * FA cloud song (NetSpecialSongsActivity.selectCloudSong: list URL and song JSON) -> F1 name + A3 status.
 * The special directory of the zone's source (its library folders): E5 00 00 (SelectedSongsModel) lists the first
 * level, E2 vv LL (SpecialDirectoryModel) opens folder vv of the level-LL list (01 the first level, 02, 03 below)
 * -> one frame per entry, F4 a folder, FB a song: cmd addr len flags(end<<7|index) name (UTF-8 on sources 5/F/D/8,
 * as the app reads it, else GBK); E3 nn 00 (SpecialSelectedSongModel) plays song nn of the open folder -> F1 + A3.
 * A3 status: A3 addr volume(0..31) eq<<4|source-letter. Unknown commands get no answer.
 */
final class HostBinary {

	private final StubHost h;
	/** Per zone, the folders its special directory has opened (indices among each level's folders). */
	private final Map<StubHost.Zone, List<Integer>> opened = new HashMap<>();

	HostBinary(StubHost host) {
		this.h = host;
	}

	void handle(byte[] p, StubHost.Peer from) {
		int cmd = p[0] & 0xFF;
		int addr = p.length > 1 ? p[1] & 0xFF : 0;
		int w1 = p.length > 2 ? p[2] & 0xFF : 0;
		int w2 = p.length > 3 ? p[3] & 0xFF : 0;
		if (cmd == 0xCE) {
			from.send(h.searchReply(Frames.hex2(addr)));
			return;
		}
		StubHost.Zone z = h.zone(addr & 0xF);
		if (cmd == 0xCF) {
			int zi = z == null ? 0 : z.index;
			from.send(Frames.packet("CF", Frames.hex2(addr), Frames.hex2(zi), z != null && z.power ? "01" : "00"));
			return;
		}
		if (cmd == 0x90) {
			allPower(w1, w2, from);
			return;
		}
		if (cmd == 0xA5 && p.length <= 5) {
			Calendar c = Calendar.getInstance();
			from.send(Frames.packet("A5", Frames.hex2(addr), bcd(c.get(Calendar.HOUR_OF_DAY)), bcd(c.get(Calendar.MINUTE))));
			return;
		}
		if (z == null) {
			return;
		}
		switch (cmd) {
			case 0xA3:
				if (w1 == 0x07 || w1 == 0x03) {
					power(z, w1 == 0x07);
					h.broadcast(powerFrame(z));
					h.broadcast(stateNote(z));
				} else if (w1 == 0x02 && w2 == 0x00) {
					if (z.state() != 0) {
						play(z, !z.playing);
					}
					h.broadcast(playFrame(z));
				} else if ((w1 == 0x05 || w1 == 0x09) && w2 == 0x00) {
					step(z, w1 == 0x09 ? 1 : -1);
					h.broadcast(nameFrame(z));
					h.broadcast(statusFrame(z));
				} else if (w2 == 0xFF) {
					int src = sourceOf(w1);
					if (src >= 0) {
						h.json().setSource(z, src);
						z.mp3 = w1 == 0x02;
					}
					h.broadcast(statusFrame(z));
				}
				return;
			case 0xC0:
				if (w1 == 0x00) {
					z.volume = Math.max(0, Math.min(255, w2 * 8));
					h.broadcast(statusFrame(z));
				} else if (w1 == 0x01) {
					z.bass = w2;
					h.broadcast(Frames.packet("AF", Frames.hex2(h.zoneAddr(z.index)), "00", Frames.hex2(w2)));
				} else if (w1 == 0x02) {
					z.treb = w2;
					h.broadcast(Frames.packet("AF", Frames.hex2(h.zoneAddr(z.index)), "01", Frames.hex2(w2)));
				}
				return;
			case 0xAB:
				z.mute = !z.mute;
				h.broadcast(Frames.packet("AB", Frames.hex2(h.zoneAddr(z.index)), z.mute ? "01" : "00", "00"));
				return;
			case 0xA4:
				z.eq = w2 & 0xF;
				h.broadcast(statusFrame(z));
				return;
			case 0xCC:
				from.send(channelStatus(z));
				return;
			case 0xE5:
				if (w1 == 0x00 && w2 == 0x00) {
					opened.put(z, new ArrayList<>());
					sendEntries(z, from);
				} else {
					from.send(ceilingFmList(z));
				}
				return;
			case 0xE2: {
				List<Integer> path = opened.computeIfAbsent(z, k -> new ArrayList<>());
				while (path.size() > Math.max(0, w2 - 1)) {
					path.remove(path.size() - 1);
				}
				path.add(w1);
				sendEntries(z, from);
				return;
			}
			case 0xE3:
				playEntry(z, w1);
				return;
			case 0xF3:
				ceilingFm(z, p);
				from.send(ceilingFmList(z));
				return;
			case 0xFA:
				cloudSong(z, p);
				h.broadcast(nameFrame(z));
				h.broadcast(statusFrame(z));
				return;
			default:
				StubHost.log("no answer to " + Frames.hex(p));
		}
	}

	private void allPower(int w1, int w2, StubHost.Peer from) {
		boolean on = w1 == 0x01;
		if (!on && w1 != 0xC0) {
			return;
		}
		for (StubHost.Zone z : h.zones) {
			power(z, on);
			h.broadcast(Frames.packet("90", Frames.hex2(h.zoneAddr(z.index)), on ? "01" : "C0", on ? "01" : "00"));
			h.broadcast(stateNote(z));
		}
	}

	private void power(StubHost.Zone z, boolean on) {
		z.power = on;
		if (!on) {
			play(z, false);
		}
	}

	private void play(StubHost.Zone z, boolean playing) {
		h.json().setPlaying(z, playing);
	}

	private void step(StubHost.Zone z, int dir) {
		h.json().step(z, dir);
	}

	/** F6: the radio presets as the ceiling unit lists them (0.1 MHz, low byte first). */
	byte[] ceilingFmList(StubHost.Zone z) {
		StringBuilder entries = new StringBuilder();
		for (org.json.JSONObject preset : h.radioPresets) {
			int f = preset.optInt("freq");
			entries.append(Frames.hex2(f)).append(Frames.hex2(f >> 8));
		}
		int n = h.radioPresets.size();
		return Frames.packet("F6", Frames.hex2(h.zoneAddr(z.index)), Frames.hex2(1 + 2 * n), Frames.hex2(n), entries.toString());
	}

	/** F3 addr 08 lo hi no op: 00 play, 01 delete, 02 set, 03 add the preset at list position no. */
	private void ceilingFm(StubHost.Zone z, byte[] p) {
		if (p.length < 7) {
			return;
		}
		int freq = (p[3] & 0xFF) | (p[4] & 0xFF) << 8;
		int no = p[5] & 0xFF;
		int op = p[6] & 0xFF;
		org.json.JSONObject preset = no < h.radioPresets.size() ? h.radioPresets.get(no) : null;
		String name = "FM " + (freq / 10) + "." + (freq % 10);
		if (op == 0x03) {
			preset = new org.json.JSONObject();
			StubHost.put(preset, "id", h.nextId++);
			h.radioPresets.add(preset);
		} else if (preset == null) {
			return;
		}
		if (op == 0x01) {
			h.radioPresets.remove(preset);
		} else if (op == 0x02 || op == 0x03) {
			StubHost.put(preset, "name", name);
			StubHost.put(preset, "url", String.valueOf(freq));
			StubHost.put(preset, "freq", freq);
			StubHost.put(preset, "type", 0);
		} else if (op == 0x00) {
			z.power = true;
			h.json().setSource(z, 1);
			z.songId = preset.optInt("id");
			z.songName = preset.optString("name", name);
			z.url = String.valueOf(freq);
			play(z, true);
			h.broadcast(statusFrame(z));
		}
	}

	/** The folder the zone's special directory has open: its source's root, then each opened folder. */
	private MusicLibrary.Node openedFolder(StubHost.Zone z) {
		MusicLibrary.Node dir = h.library.find(z.source, 0);
		for (int i : opened.getOrDefault(z, Collections.emptyList())) {
			List<MusicLibrary.Node> folders = dir == null ? Collections.emptyList() : entries(dir, 1);
			dir = i < folders.size() ? folders.get(i) : null;
		}
		return dir;
	}

	/** The children of a folder of one type (1 folders, 0 songs), in order. */
	private static List<MusicLibrary.Node> entries(MusicLibrary.Node dir, int type) {
		List<MusicLibrary.Node> out = new ArrayList<>();
		for (MusicLibrary.Node c : dir.children) {
			if (c.type == type) {
				out.add(c);
			}
		}
		return out;
	}

	/** The open folder's entries: its folders as F4 frames, its songs as FB frames, each list's last one marked. */
	private void sendEntries(StubHost.Zone z, StubHost.Peer from) {
		MusicLibrary.Node dir = openedFolder(z);
		if (dir == null) {
			StubHost.log("no such folder " + opened.get(z));
			return;
		}
		int letter = letterOf(z);
		Charset cs = letter == 0x5 || letter == 0xF || letter == 0xD || letter == 0x8 ? StandardCharsets.UTF_8 : Charset.forName("GBK");
		for (int type = 1; type >= 0; type--) {
			List<MusicLibrary.Node> list = entries(dir, type);
			for (int i = 0; i < list.size(); i++) {
				int flags = (i == list.size() - 1 ? 0x80 : 0) | (i & 0xF);
				from.send(textFrame(type == 1 ? "F4" : "FB", z, flags, list.get(i).name.getBytes(cs)));
			}
		}
	}

	/** E3: plays the n-th song of the open folder, its folder the queue. */
	private void playEntry(StubHost.Zone z, int n) {
		MusicLibrary.Node dir = openedFolder(z);
		List<MusicLibrary.Node> songs = dir == null ? Collections.emptyList() : entries(dir, 0);
		if (n >= songs.size()) {
			StubHost.log("no song " + n + " in " + opened.get(z));
			return;
		}
		MusicLibrary.Node song = songs.get(n);
		z.power = true;
		h.json().load(z, song, songs); // the zone's own source: its folders are that source's
		h.broadcast(nameFrame(z));
		h.broadcast(statusFrame(z));
	}

	/** FA addr len16 00 n listUrl len16 songJson: plays the song of a cloud list on the cloud source. */
	private void cloudSong(StubHost.Zone z, byte[] p) {
		int i = 5;
		int listLen = p[i] & 0xFF;
		i += 1 + listLen;
		int songLen = (p[i] & 0xFF) << 8 | (p[i + 1] & 0xFF);
		org.json.JSONObject song;
		try {
			song = new org.json.JSONObject(new String(p, i + 2, songLen, StandardCharsets.UTF_8));
		} catch (Exception e) {
			StubHost.log("cloud song not JSON: " + e);
			return;
		}
		z.power = true;
		h.json().setSource(z, 5);
		play(z, false);
		z.song = null;
		z.songId = song.optInt("musicId", -1);
		z.songName = song.optString("musicName");
		z.artist = "";
		z.picUrl = song.optString("picUrl", "");
		z.url = song.optString("musicUrl");
		z.duration = 0;
		z.offset = 0;
		play(z, true);
	}

	/** Source ids of the JSON calls for the binary source codes (bean/source/*Source). */
	static int sourceOf(int code) {
		switch (code) {
			case 0x02:
			case 0x0D:
				return 0;
			case 0x0A:
				return 1;
			case 0x0C:
				return 2;
			case 0x04:
				return 3;
			case 0x06:
				return 4;
			case 0x0F:
				return 5;
			case 0x0E:
				return 8;
			default:
				return -1;
		}
	}

	/** The soundSrc letter the app keeps for a source (MusicZoneFragment: d, 1, c, 5, 3, F, 7). */
	static int letterOf(StubHost.Zone z) {
		switch (z.source) {
			case 0:
				return z.mp3 ? 0x2 : 0xD;
			case 1:
				return 0x1;
			case 2:
				return 0xC;
			case 3:
				return 0x5;
			case 4:
				return 0x3;
			case 5:
				return 0xF;
			case 7:
				return 0x7;
			case 8:
				return 0xE;
			default:
				return 0;
		}
	}

	/** The JSON channel.state notify that JSON-speaking screens follow. */
	private byte[] stateNote(StubHost.Zone z) {
		int a = h.zoneAddr(z.index);
		return Frames.json(a, "{\"notify\":\"channel.state\",\"from\":\"" + Frames.hex2(a) + "\",\"arg\":{\"state\":" + (z.power ? 1 : 0) + "}}");
	}

	byte[] powerFrame(StubHost.Zone z) {
		return Frames.packet("CD", Frames.hex2(h.zoneAddr(z.index)), z.power ? "01" : "00", "00");
	}

	byte[] playFrame(StubHost.Zone z) {
		return Frames.packet("E9", Frames.hex2(h.zoneAddr(z.index)), "06", z.playing ? "01" : "02");
	}

	byte[] statusFrame(StubHost.Zone z) {
		return Frames.packet("A3", Frames.hex2(h.zoneAddr(z.index)), Frames.hex2(z.volume / 8),
				Frames.hex2(((z.eq & 0xF) << 4) | letterOf(z)));
	}

	byte[] nameFrame(StubHost.Zone z) {
		// type 01: the app reads the name as UTF-8 (type 00 would be GBK)
		return textFrame("F1", z, 0x01, z.songName.getBytes(StandardCharsets.UTF_8));
	}

	/** cmd addr len(whole packet) flags text xor: the song name (F1) and the special directory's entries (F4, FB). */
	private byte[] textFrame(String cmd, StubHost.Zone z, int flags, byte[] text) {
		if (text.length > 200) {
			text = Arrays.copyOf(text, 200);
		}
		return Frames.packet(cmd, Frames.hex2(h.zoneAddr(z.index)), Frames.hex2(text.length + 5), Frames.hex2(flags), Frames.hex(text));
	}

	/** FC addr len status volume treb<<4|bass on_h on_m off_h off_m time_h time_m eq<<4|source. */
	private byte[] channelStatus(StubHost.Zone z) {
		int status = (z.playMode == 2 ? 8 : 0) | (z.mute ? 4 : 0) | (z.playing ? 0 : 2) | (z.power ? 1 : 0);
		Calendar c = Calendar.getInstance();
		String onH = "FF";
		String onM = "FF";
		String offH = "FF";
		String offM = "FF";
		for (org.json.JSONObject t : z.timers) {
			String[] hm = t.optString("time", "").split(":");
			if (hm.length >= 2 && t.optBoolean("enable", true)) {
				try {
					String hh = Frames.hex2(Integer.parseInt(hm[0]));
					String mm = Frames.hex2(Integer.parseInt(hm[1]));
					if (t.optInt("type") == 1) {
						onH = hh;
						onM = mm;
					} else if (t.optInt("type") == 2) {
						offH = hh;
						offM = mm;
					}
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return Frames.packet("FC", Frames.hex2(h.zoneAddr(z.index)), "0F", Frames.hex2(status), Frames.hex2(z.volume / 8),
				Frames.hex2(((z.treb & 0xF) << 4) | (z.bass & 0xF)), onH, onM, offH, offM,
				Frames.hex2(c.get(Calendar.HOUR_OF_DAY)), Frames.hex2(c.get(Calendar.MINUTE)),
				Frames.hex2(((z.eq & 0xF) << 4) | letterOf(z)));
	}

	private static String bcd(int v) {
		return String.format("%02d", v);
	}
}
