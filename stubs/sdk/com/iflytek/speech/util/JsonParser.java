// Stand-in for iFlytek's speech JsonParser (com.iflytek.speech.util): reads the text out of a dictation (iat) result.
package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {
	/**
	 * An iat result is {"ws":[{"cw":[{"w":"word"}, ...]}, ...]}: one entry per word position with
	 * its candidates. Returns the first candidate of each position joined; "" when it can't be read.
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				if (candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).optString("w"));
				}
			}
		} catch (Exception e) {
			// unreadable: what was read so far
		}
		return text.toString();
	}
}
