package com.velvono.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegexParser {
	/**
	 * @return one object per match of pattern in text, keys[i] holding group i+1
	 */
	public JSONArray decodeData(String pattern, String text, String[] keys)
			throws JSONException {
		JSONArray result = new JSONArray();
		Matcher m = Pattern.compile(pattern).matcher(text);
		while (m.find()) {
			JSONObject obj = new JSONObject();
			for (int i = 0; i < keys.length; i++) {
				obj.put(keys[i], m.group(i + 1));
			}
			result.put(obj);
		}
		return result;
	}
}
