// Stand-in for a LAN host machine's IR blaster and home-theatre lists: remote.*, button.*, aircondition.set, cinema.*, plus small system calls.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies as json/Remote*Ack and json/Button*Ack read them: remote.list -> {begin,total,nodeList:
 * [{remoteId,brand,type,name}]}; remote.set/remote.del -> {remoteId,name,error:0|2};
 * remote.info -> {remoteId,begin,total,buttonList:[{keyId,state,name}]};
 * button.set -> {remoteId,keyId,name,state,cmd} (cmd 1 sends the key's code, 2 saves the learned
 * code, 0 renames); button.learn -> {remoteId,keyId,name,state:1 learned, 2 cancelled (cmd 2)};
 * without a remoteId, button.learn is the one-key match of a brand: {state,rowlist};
 * button.del -> {remoteId,keyId,error:0|2}. A learned key gets the code the host "hears"; the
 * stand-in makes it from the remote and key ids. A remote added with a library row (a code group)
 * gets every key of its type with that group's code (IrLibrary.code).
 * cinema.list -> {begin,total,cinemaList:[{id,name}]} (TheatherActivity), cinema.add, cinema.del.
 */
final class HostRemotes {

	private final StubHost h;
	final List<JSONObject> remotes = new ArrayList<>();
	final List<JSONObject> cinemas = new ArrayList<>();
	final List<String> sentCodes = new ArrayList<>();
	final JSONObject aircon = new JSONObject();
	final List<String> systemActions = new ArrayList<>();

	HostRemotes(StubHost host) {
		this.h = host;
	}

	/** Keys of a library type: {type, key count, offset of key 1, offset of key 0, offset of "-/--"} (IRKeyValue). */
	private static final int[][] KEYS = {
			{0x2000, 25, 15, 35, 33}, {0x2100, 23, 25, 43, 0}, {0x4000, 23, 3, 23, 0}, {0x8000, 22, 15, 0, 0},
			{0xC000, 7, 0, 0, 0}, {0xA000, 22, 0, 0, 0}, {0x6000, 19, 0, 0, 0}, {0x2900, 18, 0, 0, 0}};

	/** The remotes of the host description's "remotes" ({brand,type,name,row,buttons:[{keyId,name,codeHex}]}). */
	void load(JSONArray list) {
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject a = list.optJSONObject(i);
			JSONObject r = add(a);
			JSONArray buttons = a.optJSONArray("buttons");
			for (int k = 0; buttons != null && k < buttons.length(); k++) {
				r.optJSONArray("buttons").put(StubHost.copyOf(buttons.optJSONObject(k)));
			}
		}
	}

	/** The host's cinemas (TheatherActivity); on a gateway a cinema's id is the id of its device group. */
	void loadCinemas(JSONArray list) {
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject c = StubHost.copyOf(list.optJSONObject(i));
			cinemas.add(c);
			h.nextId = Math.max(h.nextId, c.optInt("id") + 1);
		}
	}

	private JSONObject add(JSONObject a) {
		JSONObject r = new JSONObject();
		StubHost.put(r, "remoteId", "r" + (h.nextId++));
		StubHost.put(r, "brand", a.optString("brand"));
		StubHost.put(r, "type", a.optInt("type"));
		StubHost.put(r, "name", a.optString("name"));
		StubHost.put(r, "row", a.optInt("row", -1));
		JSONArray buttons = new JSONArray();
		int row = a.optInt("row", -1);
		for (int[] t : KEYS) {
			if (row >= 0 && t[0] == a.optInt("type")) {
				for (int n = 0; n < t[1]; n++) {
					int off = 2 * n + 1;
					String name = off == t[3] ? "0" : off == t[4] ? "-/--"
							: t[2] > 0 && off >= t[2] && off < t[2] + 18 ? String.valueOf((off - t[2]) / 2 + 1) : "";
					JSONObject b = new JSONObject();
					StubHost.put(b, "keyId", t[0] + off);
					StubHost.put(b, "name", name);
					StubHost.put(b, "codeHex", IrLibrary.codeHex(t[0], row, t[0] + off));
					buttons.put(b);
				}
			}
		}
		StubHost.put(r, "buttons", buttons);
		remotes.add(r);
		return r;
	}

	/** The reply arg (with "code" set on the reply for a refusal), or null when the call is not ours. */
	JSONObject handle(String call, JSONObject a, JSONObject reply) {
		switch (call) {
			case "remote.list":
				return page(remotes, a, "nodeList", true);
			case "remote.add": {
				if (a.optString("name").isEmpty()) {
					return refuse(reply, "remote needs a name");
				}
				return summary(add(a));
			}
			case "remote.set": {
				JSONObject r = remote(a.optString("remoteId"));
				if (r == null || a.optString("name").isEmpty()) {
					return error(a, r == null ? 2 : 1);
				}
				StubHost.put(r, "name", a.optString("name"));
				JSONObject o = summary(r);
				StubHost.put(o, "error", 0);
				return o;
			}
			case "remote.del": {
				JSONObject r = remote(a.optString("remoteId"));
				if (r == null) {
					return error(a, 2);
				}
				remotes.remove(r);
				JSONObject o = summary(r);
				StubHost.put(o, "error", 0);
				return o;
			}
			case "remote.info": {
				JSONObject r = remote(a.optString("remoteId"));
				if (r == null) {
					return refuse(reply, "no such remote");
				}
				List<JSONObject> buttons = new ArrayList<>();
				JSONArray arr = r.optJSONArray("buttons");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject b = arr.optJSONObject(i);
					JSONObject o = new JSONObject();
					StubHost.put(o, "keyId", b.optInt("keyId"));
					StubHost.put(o, "name", b.optString("name"));
					StubHost.put(o, "state", b.has("codeHex") ? 1 : 0);
					buttons.add(o);
				}
				JSONObject p = page(buttons, a, "buttonList", false);
				StubHost.put(p, "remoteId", r.optString("remoteId"));
				return p;
			}
			case "button.add": {
				JSONObject r = remote(a.optString("remoteId"));
				if (r == null) {
					return refuse(reply, "no such remote");
				}
				JSONObject b = button(r, a.optInt("keyId"), true);
				StubHost.put(b, "name", a.optString("name", b.optString("name")));
				String code = a.optString("codeHex", a.optString("code"));
				if (!code.isEmpty()) {
					StubHost.put(b, "codeHex", code);
				}
				return buttonArg(r, b, b.has("codeHex") ? 1 : 0);
			}
			case "button.set": {
				// cmd 1 sends a code: the given one (matching a library code group, no remote needed) or the
				// key's; cmd 2 saves the key's learned code; cmd 0 only renames
				JSONObject r = remote(a.optString("remoteId"));
				int cmd = a.optInt("cmd");
				String code = a.optString("codeHex");
				JSONObject b = r == null ? null : button(r, a.optInt("keyId"), cmd == 1 && !code.isEmpty());
				if (b != null && !a.optString("name").isEmpty()) {
					StubHost.put(b, "name", a.optString("name"));
				}
				int state;
				if (cmd == 2) {
					if (b != null && !b.optString("learnedHex").isEmpty()) {
						StubHost.put(b, "codeHex", b.optString("learnedHex"));
						b.remove("learnedHex");
					}
					state = b != null && b.has("codeHex") ? 1 : 0;
				} else if (cmd == 1) {
					if (code.isEmpty() && b != null) {
						code = b.optString("learnedHex", b.optString("codeHex", ""));
					} else if (b != null) {
						StubHost.put(b, "codeHex", code);
					}
					state = code.isEmpty() ? 0 : 1;
					if (state == 1) {
						sentCodes.add(code);
						if (a.has("temperature")) {
							StubHost.copy(a, aircon);
							aircon.remove("codeHex");
						}
					}
				} else {
					state = b != null ? 1 : 0;
				}
				JSONObject arg = new JSONObject();
				if (a.has("power")) {
					StubHost.copy(a, arg);
					arg.remove("codeHex");
				}
				StubHost.put(arg, "remoteId", a.optString("remoteId"));
				StubHost.put(arg, "keyId", a.optInt("keyId"));
				StubHost.put(arg, "name", b != null ? b.optString("name") : a.optString("name"));
				StubHost.put(arg, "state", state);
				StubHost.put(arg, "cmd", cmd);
				return arg;
			}
			case "button.learn": {
				if (a.optString("remoteId").isEmpty()) {
					return match(a.optInt("type"), a.optInt("brandId"));
				}
				JSONObject r = remote(a.optString("remoteId"));
				if (r == null) {
					return refuse(reply, "no such remote");
				}
				JSONObject b = button(r, a.optInt("keyId"), true);
				if (!a.optString("name").isEmpty()) {
					StubHost.put(b, "name", a.optString("name"));
				}
				if (a.optInt("cmd") == 2) {          // cancel
					return learnArg(r, b, 2);
				}
				String heard = String.format("26%04X%04X", r.optString("remoteId").hashCode() & 0xFFFF, b.optInt("keyId") & 0xFFFF);
				StubHost.put(b, "learnedHex", heard);
				return learnArg(r, b, 1);
			}
			case "button.del": {
				JSONObject r = remote(a.optString("remoteId"));
				int keyId = a.optInt("keyId");
				JSONObject arg = new JSONObject();
				StubHost.put(arg, "remoteId", a.optString("remoteId"));
				StubHost.put(arg, "keyId", keyId);
				JSONObject b = r == null ? null : button(r, keyId, false);
				if (b == null) {
					StubHost.put(arg, "error", 2);
					return arg;
				}
				JSONArray arr = r.optJSONArray("buttons");
				for (int i = 0; i < arr.length(); i++) {
					if (arr.optJSONObject(i) == b) {
						arr.remove(i);
						break;
					}
				}
				StubHost.put(arg, "error", 0);
				return arg;
			}
			case "aircondition.set":
				StubHost.copy(a, aircon);
				return StubHost.copyOf(aircon);
			case "aircondition.info":
				return StubHost.copyOf(aircon);
			case "cinema.list":
				return page(cinemas, a, "cinemaList", false);
			case "cinema.add": {
				JSONObject c = StubHost.copyOf(a);
				StubHost.put(c, "id", h.nextId++);
				cinemas.add(c);
				return StubHost.copyOf(c);
			}
			case "cinema.del": {
				int id = a.optInt("id", -1);
				if (!cinemas.removeIf(c -> c.optInt("id") == id)) {
					return refuse(reply, "no such cinema");
				}
				JSONObject arg = new JSONObject();
				StubHost.put(arg, "id", id);
				return arg;
			}
			case "system.set":
				systemActions.add(a.optString("action"));
				return StubHost.copyOf(a);
			case "system.setDateTime":
				return StubHost.copyOf(a);
			default:
				return null;
		}
	}

	/**
	 * The one-key match: the host hears the original remote's key and finds the brand's code groups
	 * that carry it (Match3Activity): for air conditioners their ids, else their places in the
	 * brand's list (getDeviceCount).
	 */
	private JSONObject match(int type, int brandRow) {
		java.util.List<Integer> codes = new IrLibrary(StubHost.dataFile("http/ir/library.json")).brandCodes(type, brandRow);
		JSONArray rows = new JSONArray();
		for (int i = 0; i < codes.size(); i++) {
			rows.put(type == 0xC000 ? codes.get(i) : i);
		}
		JSONObject o = new JSONObject();
		StubHost.put(o, "remoteId", "");
		StubHost.put(o, "keyId", "0");
		StubHost.put(o, "state", codes.isEmpty() ? 0 : 1);
		StubHost.put(o, "rowlist", rows);
		return o;
	}

	private static JSONObject error(JSONObject a, int error) {
		JSONObject arg = new JSONObject();
		StubHost.put(arg, "remoteId", a.optString("remoteId"));
		StubHost.put(arg, "name", a.optString("name"));
		StubHost.put(arg, "error", error);
		return arg;
	}

	private static JSONObject refuse(JSONObject reply, String msg) {
		StubHost.put(reply, "code", 1);
		JSONObject arg = new JSONObject();
		StubHost.put(arg, "errMsg", msg);
		return arg;
	}

	private JSONObject remote(String id) {
		for (JSONObject r : remotes) {
			if (r.optString("remoteId").equals(id)) {
				return r;
			}
		}
		return null;
	}

	private static JSONObject button(JSONObject r, int keyId, boolean create) {
		JSONArray arr = r.optJSONArray("buttons");
		for (int i = 0; i < arr.length(); i++) {
			if (arr.optJSONObject(i).optInt("keyId") == keyId) {
				return arr.optJSONObject(i);
			}
		}
		if (!create) {
			return null;
		}
		JSONObject b = new JSONObject();
		StubHost.put(b, "keyId", keyId);
		arr.put(b);
		return b;
	}

	private static JSONObject summary(JSONObject r) {
		JSONObject o = new JSONObject();
		StubHost.put(o, "remoteId", r.optString("remoteId"));
		StubHost.put(o, "brand", r.optString("brand"));
		StubHost.put(o, "type", r.optInt("type"));
		StubHost.put(o, "name", r.optString("name"));
		return o;
	}

	private static JSONObject buttonArg(JSONObject r, JSONObject b, int state) {
		JSONObject o = new JSONObject();
		StubHost.put(o, "remoteId", r.optString("remoteId"));
		StubHost.put(o, "keyId", b.optInt("keyId"));
		StubHost.put(o, "name", b.optString("name"));
		StubHost.put(o, "state", state);
		return o;
	}

	private static JSONObject learnArg(JSONObject r, JSONObject b, int state) {
		JSONObject o = buttonArg(r, b, state);
		StubHost.put(o, "keyId", String.valueOf(b.optInt("keyId")));
		return o;
	}

	private JSONObject page(List<JSONObject> all, JSONObject a, String listName, boolean summaries) {
		int begin = Math.max(0, a.optInt("begin"));
		int size = a.optInt("size", all.size());
		if (size <= 0) {
			size = all.size();
		}
		JSONArray arr = new JSONArray();
		for (int i = begin; i < Math.min(all.size(), begin + size); i++) {
			arr.put(summaries ? summary(all.get(i)) : StubHost.copyOf(all.get(i)));
		}
		JSONObject o = new JSONObject();
		StubHost.put(o, "begin", begin);
		StubHost.put(o, "total", all.size());
		StubHost.put(o, listName, arr);
		return o;
	}
}
