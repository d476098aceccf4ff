/*
 * Turns a JSON array of objects into the flat header map that HttpToolkit.DoGet takes, merging the
 * keys of every object.
 */
package com.velvono.common.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * "[{"Referer":"http://a/"},{"User-Agent":"x"}]" gives a map of two headers; null or "" gives
	 * an empty map
	 */
	public static HashMap<String, String> jsonArrayStringToHeaderMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (!Utils.exist(json))
			return map;
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
					String key = keys.next();
					// A key that appears in two objects keeps the value from the later one.
					map.put(key, obj.getString(key));
				}
			}
		} catch (JSONException ex) {
			// On malformed input the map keeps the pairs added before the error instead of being
			// emptied.
			MLOG.i("JsonUtils", "bad header list " + json);
		}
		return map;
	}
}
