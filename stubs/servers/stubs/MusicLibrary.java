// Stand-in for the music a LAN host holds (SD card, cloud music, net radio), read from stubs/data/host/library.json.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A tree of nodes per source (0 SD/mp3, 3 net radio, 5 cloud music). Type 1 is a directory,
 * type 0 a playable item, as the app's lists read them (MusicDirectoryActivity, ItemFragment2).
 */
final class MusicLibrary {

	static final class Node {
		final int id;
		final int source;
		final String name;
		final int type;
		final String artist;
		final String album;
		final String picUrl;
		final int duration;
		final Node parent;
		final List<Node> children = new ArrayList<>();

		Node(int id, int source, String name, int type, String artist, String album, String picUrl, int duration, Node parent) {
			this.id = id;
			this.source = source;
			this.name = name;
			this.type = type;
			this.artist = artist;
			this.album = album;
			this.picUrl = picUrl;
			this.duration = duration;
			this.parent = parent;
		}

		String url() {
			return "media://" + source + "/" + id;
		}

		JSONObject toJson() {
			JSONObject o = new JSONObject();
			try {
				o.put("id", id);
				o.put("name", name);
				o.put("type", type);
				if (artist != null) {
					o.put("artist", artist);
				}
				if (album != null) {
					o.put("album", album);
				}
				if (picUrl != null) {
					o.put("picUrl", picUrl);
				}
				if (type == 0) {
					o.put("duration", duration);
					o.put("url", url());
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return o;
		}
	}

	private final Map<Integer, Node> roots = new LinkedHashMap<>();
	private final Map<String, Node> byKey = new LinkedHashMap<>();

	MusicLibrary(JSONObject data) {
		JSONObject sources = data.optJSONObject("sources");
		if (sources == null) {
			return;
		}
		for (java.util.Iterator<String> it = sources.keys(); it.hasNext(); ) {
			String key = it.next();
			int source = Integer.parseInt(key);
			Node root = new Node(0, source, sources.optJSONObject(key).optString("name"), 1, null, null, null, 0, null);
			roots.put(source, root);
			addChildren(root, sources.optJSONObject(key).optJSONArray("nodes"));
		}
	}

	private void addChildren(Node parent, JSONArray arr) {
		if (arr == null) {
			return;
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			int type = o.has("nodes") ? 1 : 0;
			Node n = new Node(o.optInt("id"), parent.source, o.optString("name"), type,
					o.optString("artist", null), type == 0 ? parent.name : null, o.optString("picUrl", null),
					o.optInt("duration", 180), parent);
			parent.children.add(n);
			byKey.put(parent.source + "/" + n.id, n);
			addChildren(n, o.optJSONArray("nodes"));
		}
	}

	Node find(int source, long id) {
		if (id == 0) {
			return roots.get(source);
		}
		return byKey.get(source + "/" + id);
	}

	/** Finds a playable node by id in any source, preferring the given one. */
	Node findSong(int source, long id) {
		Node n = byKey.get(source + "/" + id);
		if (n != null && n.type == 0) {
			return n;
		}
		for (Node c : byKey.values()) {
			if (c.id == id && c.type == 0) {
				return c;
			}
		}
		return null;
	}

	Node findByUrl(String url) {
		if (url == null) {
			return null;
		}
		for (Node n : byKey.values()) {
			if (n.type == 0 && url.equals(n.url())) {
				return n;
			}
		}
		return null;
	}

	/** Every playable item whose name, artist or album holds the key (case-insensitive). */
	List<Node> search(String key) {
		List<Node> out = new ArrayList<>();
		String k = key == null ? "" : key.toLowerCase(Locale.ROOT);
		for (Node n : byKey.values()) {
			if (n.type != 0 || k.isEmpty()) {
				continue;
			}
			if (n.name.toLowerCase(Locale.ROOT).contains(k)
					|| (n.artist != null && n.artist.toLowerCase(Locale.ROOT).contains(k))
					|| (n.album != null && n.album.toLowerCase(Locale.ROOT).contains(k))) {
				out.add(n);
			}
		}
		return out;
	}

	/** The playable siblings of a node, the queue a play starts. */
	static List<Node> queueOf(Node song) {
		List<Node> q = new ArrayList<>();
		if (song.parent == null) {
			q.add(song);
			return q;
		}
		for (Node c : song.parent.children) {
			if (c.type == 0) {
				q.add(c);
			}
		}
		return q;
	}
}
