// Stand-in for a LAN host machine's IR blaster and home-theatre lists: remote.*, button.*, aircondition.set, cinema.*, plus small system calls.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies as json/Remote*Ack and json/Button*Ack read them: remote.list -> {begin,total,nodeList:
 * [{remoteId,brand,type,name}]}; remote.info -> {remoteId,begin,total,buttonList:[{keyId,state,name}]};
 * button.set -> {remoteId,keyId,name,state:1 sent,cmd}; button.learn -> {remoteId,keyId,name,
 * state:1 learned, 2 cancelled}; button.del -> {remoteId,keyId,error:0|2}. A learned key gets the
 * code the host "hears"; the stand-in makes it from the remote and key ids.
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

	/** The reply arg (with "code" set on the reply for a refusal), or null when the call is not ours. */
	JSONObject handle(String call, JSONObject a, JSONObject reply) {
		switch (call) {
			case "remote.list":
				return page(remotes, a, "nodeList", true);
			case "remote.add": {
				if (a.optString("name").isEmpty()) {
					return refuse(reply, "remote needs a name");
				}
				JSONObject r = new JSONObject();
				StubHost.put(r, "remoteId", "r" + (h.nextId++));
				StubHost.put(r, "brand", a.optString("brand"));
				StubHost.put(r, "type", a.optInt("type"));
				StubHost.put(r, "name", a.optString("name"));
				StubHost.put(r, "row", a.optInt("row", -1));
				StubHost.put(r, "buttons", new JSONArray());
				remotes.add(r);
				return summary(r);
			}
			case "remote.set": {
				JSONObject r = remote(a.optString("remoteId"));
				if (r == null || a.optString("name").isEmpty()) {
					return refuse(reply, "no such remote");
				}
				StubHost.put(r, "name", a.optString("name"));
				return summary(r);
			}
			case "remote.del": {
				JSONObject r = remote(a.optString("remoteId"));
				if (r == null) {
					return refuse(reply, "no such remote");
				}
				remotes.remove(r);
				return summary(r);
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
				if (!a.optString("codeHex").isEmpty()) {
					StubHost.put(b, "codeHex", a.optString("codeHex"));
				}
				return buttonArg(r, b, 0);
			}
			case "button.set": {
				// an empty remoteId only sends the code (matching a library code group)
				JSONObject r = remote(a.optString("remoteId"));
				String code = a.optString("codeHex");
				if (r != null) {
					JSONObject b = button(r, a.optInt("keyId"), true);
					StubHost.put(b, "name", a.optString("name", b.optString("name")));
					if (!code.isEmpty()) {
						StubHost.put(b, "codeHex", code);
					}
					code = b.optString("codeHex", "");
				}
				if (code.isEmpty()) {
					JSONObject arg = new JSONObject();
					StubHost.put(arg, "remoteId", a.optString("remoteId"));
					StubHost.put(arg, "keyId", a.optInt("keyId"));
					StubHost.put(arg, "name", a.optString("name"));
					StubHost.put(arg, "state", 0);
					StubHost.put(arg, "cmd", a.optInt("cmd"));
					return arg;
				}
				sentCodes.add(code);
				if (a.has("temperature")) {
					StubHost.copy(a, aircon);
					aircon.remove("codeHex");
				}
				JSONObject arg = new JSONObject();
				StubHost.put(arg, "remoteId", a.optString("remoteId"));
				StubHost.put(arg, "keyId", a.optInt("keyId"));
				StubHost.put(arg, "name", a.optString("name"));
				StubHost.put(arg, "state", 1);
				StubHost.put(arg, "cmd", a.optInt("cmd"));
				return arg;
			}
			case "button.learn": {
				JSONObject r = remote(a.optString("remoteId"));
				if (r == null) {
					return refuse(reply, "no such remote");
				}
				JSONObject b = button(r, a.optInt("keyId"), true);
				StubHost.put(b, "name", a.optString("name", b.optString("name")));
				if (a.optInt("cmd") == 0) {          // cancel
					return learnArg(r, b, 2);
				}
				String heard = String.format("26%04X%04X", r.optString("remoteId").hashCode() & 0xFFFF, b.optInt("keyId") & 0xFFFF);
				StubHost.put(b, "codeHex", heard);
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
				return page(cinemas, a, "nodeList", false);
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
