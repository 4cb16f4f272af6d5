// Stand-in for the vendor's net-music interface (CommonParam.prefix_data, /music/NAME?query): each answer is selected from the catalogue stubs/data/http/music/catalogue.json by the call's parameters.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The answers in the shapes the app's Gson classes (cn.ixredor.jsb.json) read:
 * top, singer, newAlbum, featuredTopics -> topList, singerList, albumList, topicList;
 * getTopMusic?topId, getSingerMusic?singerId, getAlbumMusic?albumId, getTopicMusic?topicId -> musicList of the
 * songs on that chart, of that singer, on that album, in that topic; search?keyword -> musicList of the songs
 * whose name or singer's name holds the keyword; newMusic -> the new songs; random -> every song, shuffled;
 * getAudioNewsCategory, getAllMediaCategory -> categoryList; getAudioNewsList?catId -> newsList;
 * getCategoryMedia?catId -> mediaList (the books of that category);
 * getMediaPlayList?mediaId -> mediaPlayList (the sections of that book).
 * pageNum (from 1) and pageSize pick that part of a list; without them the whole list is sent.
 */
final class NetMusic {

	private static final String FILES = "http://data.vendor-site.example:18080/music/files/";

	private final File file;

	NetMusic(File file) {
		this.file = file;
	}

	/** The JSON answer for /music/NAME?query, or null when there is no such call. */
	String answer(String name, String query) {
		JSONObject cat = StubHost.readJson(file);
		Map<String, String> q = IrLibrary.params(query);
		switch (name) {
			case "top":
				return list("topList", cat.optJSONArray("tops"), null);
			case "singer":
				return list("singerList", cat.optJSONArray("singers"), null);
			case "newAlbum":
				return list("albumList", cat.optJSONArray("albums"), null);
			case "featuredTopics":
				return list("topicList", cat.optJSONArray("topics"), null);
			case "getTopMusic":
				return list("musicList", songs(cat, s -> has(s.optJSONArray("tops"), q.get("topId"))), q);
			case "getSingerMusic":
				return list("musicList", songs(cat, s -> s.optString("singerId").equals(q.get("singerId"))), q);
			case "getAlbumMusic":
				return list("musicList", songs(cat, s -> s.optString("albumId").equals(q.get("albumId"))), q);
			case "getTopicMusic":
				return list("musicList", songs(cat, s -> has(s.optJSONArray("topics"), q.get("topicId"))), q);
			case "newMusic":
				return list("musicList", songs(cat, s -> s.optBoolean("new")), q);
			case "random": {
				List<JSONObject> all = songs(cat, s -> true);
				Collections.shuffle(all);
				return list("musicList", all, q);
			}
			case "search": {
				String k = q.getOrDefault("keyword", "");
				return list("musicList", songs(cat, s -> !k.isEmpty() && (s.optString("musicName").contains(k)
						|| singer(cat, s).contains(k))), q);
			}
			case "getAudioNewsCategory":
				return categories(cat.optJSONArray("newsCategories"));
			case "getAllMediaCategory":
				return categories(cat.optJSONArray("bookCategories"));
			case "getAudioNewsList": {
				JSONArray out = new JSONArray();
				JSONObject c = byId(cat.optJSONArray("newsCategories"), "id", q.get("catId"));
				JSONArray news = c == null ? new JSONArray() : c.optJSONArray("news");
				for (int i = 0; i < news.length(); i++) {
					int id = c.optInt("id") * 100 + i + 1;
					out.put(obj("id", id, "parentId", "0", "categoryId", c.optInt("id"), "categoryName",
							c.optString("categoryName"), "fileUrl", FILES + "news" + id + ".mp3", "title", news.optString(i)));
				}
				return list("newsList", out, q);
			}
			case "getCategoryMedia": {
				JSONArray out = new JSONArray();
				JSONObject c = byId(cat.optJSONArray("bookCategories"), "id", q.get("catId"));
				for (JSONObject m : each(c == null ? null : c.optJSONArray("media"))) {
					out.put(obj("id", m.optInt("id"), "mediaName", m.optString("mediaName"), "pic", ""));
				}
				return total("mediaList", out, q);
			}
			case "getMediaPlayList": {
				JSONArray out = new JSONArray();
				for (JSONObject c : each(cat.optJSONArray("bookCategories"))) {
					JSONObject m = byId(c.optJSONArray("media"), "id", q.get("mediaId"));
					JSONArray sections = m == null ? new JSONArray() : m.optJSONArray("sections");
					for (int i = 0; i < sections.length(); i++) {
						out.put(obj("id", i + 1, "sourceUrl", FILES + "book" + m.optInt("id") + "_" + (i + 1) + ".mp3",
								"sectionName", sections.optString(i), "aacFileUrl", ""));
					}
				}
				return total("mediaPlayList", out, q);
			}
			default:
				return null;
		}
	}

	/** The catalogue's songs that match, as MusicInfo. */
	private static List<JSONObject> songs(JSONObject cat, Predicate<JSONObject> match) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject s : each(cat.optJSONArray("songs"))) {
			if (match.test(s)) {
				found.add(obj("musicId", s.optInt("musicId"), "musicName", s.optString("musicName"),
						"singerName", singer(cat, s), "picUrl", "", "aacFileUrl", "",
						"urls", new JSONArray().put(FILES + s.optInt("musicId") + ".mp3")));
			}
		}
		return found;
	}

	private static String singer(JSONObject cat, JSONObject song) {
		JSONObject s = byId(cat.optJSONArray("singers"), "singerId", song.optString("singerId"));
		return s == null ? "" : s.optString("singerName");
	}

	/** {"categoryList": [...]}: the top categories (parentId 0) without their items. */
	private static String categories(JSONArray cats) {
		JSONArray out = new JSONArray();
		for (JSONObject c : each(cats)) {
			out.put(obj("id", c.optInt("id"), "parentId", 0, "categoryName", c.optString("categoryName")));
		}
		return list("categoryList", out, null);
	}

	/** {key: the asked part of items}. */
	private static String list(String key, JSONArray items, Map<String, String> q) {
		return obj(key, page(items, q)).toString();
	}

	private static String list(String key, List<JSONObject> items, Map<String, String> q) {
		return list(key, new JSONArray(items), q);
	}

	/** {"total": all items, key: the asked part of them}. */
	private static String total(String key, JSONArray items, Map<String, String> q) {
		return obj("total", items.length(), key, page(items, q)).toString();
	}

	private static JSONArray page(JSONArray items, Map<String, String> q) {
		int size = q == null ? 0 : IrLibrary.toInt(q.get("pageSize"), 0);
		if (size <= 0) {
			return items;
		}
		int from = (Math.max(IrLibrary.toInt(q.get("pageNum"), 1), 1) - 1) * size;
		JSONArray out = new JSONArray();
		for (int i = from; i < items.length() && i < from + size; i++) {
			out.put(items.opt(i));
		}
		return out;
	}

	private static boolean has(JSONArray ids, String id) {
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optString(i).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject byId(JSONArray items, String key, String id) {
		for (JSONObject o : each(items)) {
			if (o.optString(key).equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> each(JSONArray a) {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			StubHost.put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}
}
