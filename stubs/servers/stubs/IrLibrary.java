// Stand-in for the vendor's IR code library service (CommonParam.GET_ELE_TYPE .. GET_KEY_VAL), answered from stubs/data/http/ir/library.json.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every answer is {"root":[..]} as RemoteTypeActivity, BrandListActivity and Match*Activity read it:
 * getEleType -> [{id,ks,en,name}]; getDeviceBrand?typeId -> [brand names] (row = index);
 * getDeviceModel?typeId -> [{model,row}]; getDeviceCount?typeId&row -> [code group ids];
 * getKeyVal?typeId&row&key -> [bytes 0..255] of the IR code for that code group and key.
 */
final class IrLibrary {

	private final File file;

	IrLibrary(File file) {
		this.file = file;
	}

	/** The JSON answer for /ir/NAME?query, or null when there is none. */
	String answer(String name, String query) {
		if (!file.isFile()) {
			return null;
		}
		JSONObject lib = StubHost.readJson(file);
		Map<String, String> q = params(query);
		JSONArray types = lib.optJSONArray("types");
		JSONArray root = new JSONArray();
		if ("getEleType".equals(name)) {
			for (int i = 0; i < types.length(); i++) {
				JSONObject t = types.optJSONObject(i);
				JSONObject o = new JSONObject();
				StubHost.put(o, "id", t.optString("id"));
				StubHost.put(o, "ks", t.optString("ks"));
				StubHost.put(o, "en", t.optString("en"));
				StubHost.put(o, "name", t.optString("name"));
				root.put(o);
			}
			return wrap(root);
		}
		JSONObject type = null;
		for (int i = 0; i < types.length(); i++) {
			if (types.optJSONObject(i).optString("id").equals(q.get("typeId"))) {
				type = types.optJSONObject(i);
			}
		}
		if (type == null) {
			return wrap(root);
		}
		JSONArray brands = type.optJSONArray("brands");
		switch (name) {
			case "getDeviceBrand":
				for (int i = 0; i < brands.length(); i++) {
					root.put(brands.optJSONObject(i).optString("name"));
				}
				return wrap(root);
			case "getDeviceModel":
				return wrap(type.optJSONArray("models") == null ? root : type.optJSONArray("models"));
			case "getDeviceCount": {
				int row = toInt(q.get("row"), -1);
				if (row >= 0 && row < brands.length()) {
					JSONArray codes = brands.optJSONObject(row).optJSONArray("codes");
					for (int i = 0; codes != null && i < codes.length(); i++) {
						root.put(String.valueOf(codes.optInt(i)));
					}
				}
				return wrap(root);
			}
			case "getKeyVal": {
				int typeId = toInt(q.get("typeId"), 0);
				int row = toInt(q.get("row"), -1);
				int key = toInt(q.get("key"), -1);
				if (row < 0 || key < 0) {
					return wrap(root);
				}
				for (int b : code(typeId, row, key)) {
					root.put(b);
				}
				return wrap(root);
			}
			default:
				return null;
		}
	}

	/** The code of a key: a carrier byte, the type, the code group and the key, and a check byte. */
	static int[] code(int typeId, int row, int key) {
		int[] code = {0x26, (typeId >> 8) & 0xFF, typeId & 0xFF, (row >> 8) & 0xFF, row & 0xFF, key & 0xFF, 0};
		int x = 0;
		for (int i = 0; i < code.length - 1; i++) {
			x ^= code[i];
		}
		code[code.length - 1] = x;
		return code;
	}

	/** The code of a key as the hex the app sends in codeHex (two lower-case digits a byte). */
	static String codeHex(int typeId, int row, int key) {
		StringBuilder sb = new StringBuilder();
		for (int b : code(typeId, row, key)) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** The code groups (getDeviceCount) of the brand at that row of a type; empty when unknown. */
	java.util.List<Integer> brandCodes(int typeId, int row) {
		java.util.List<Integer> out = new java.util.ArrayList<>();
		if (!file.isFile()) {
			return out;
		}
		JSONArray types = StubHost.readJson(file).optJSONArray("types");
		for (int i = 0; types != null && i < types.length(); i++) {
			JSONObject t = types.optJSONObject(i);
			JSONArray brands = t.optJSONArray("brands");
			if (t.optInt("id") == typeId && brands != null && row >= 0 && row < brands.length()) {
				JSONArray codes = brands.optJSONObject(row).optJSONArray("codes");
				for (int k = 0; codes != null && k < codes.length(); k++) {
					out.add(codes.optInt(k));
				}
			}
		}
		return out;
	}

	private static String wrap(JSONArray root) {
		JSONObject o = new JSONObject();
		StubHost.put(o, "root", root);
		return o.toString();
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return dflt;
		}
	}

	/** The query's parameters, URL-decoded (the app form-encodes each value in UTF-8). */
	static Map<String, String> params(String query) {
		Map<String, String> m = new LinkedHashMap<>();
		if (query == null) {
			return m;
		}
		for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}
}
