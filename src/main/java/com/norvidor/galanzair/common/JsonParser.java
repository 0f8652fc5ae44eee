package com.norvidor.galanzair.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the speech recognizer's dictation results.
 */
public class JsonParser {

	/**
	 * The text of one dictation result {"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]},...]}: the first
	 * candidate word of each ws entry, joined. Unreadable input gives "".
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException | NullPointerException e) {
			return "";
		}
		return text.toString();
	}
}
