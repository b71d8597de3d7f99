/*
 * Readers for org.json values that return a fallback instead of throwing when the object is null,
 * the key is absent or the value cannot be read as the requested type.
 */
package com.solmetec.apps.ctlaugh.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json帮助类
 * 
 */
public class JsonUtils {

	public static int getInt(JSONObject json, String tag, int dValue) {
		try {
			if (json != null && json.has(tag)) {
				return json.getInt(tag);
			}
		} catch (Exception e) {
			// ignore exception
		}
		return dValue;
	}

	/**
	 * Unlike the other readers, a null object throws JSONException; a missing or empty value still
	 * yields an empty string.
	 */
	public static String getString(JSONObject json, String tag) throws JSONException {
		checkNotNull(json);
		return getStringOrDefault(json, tag, "");
	}

	public static String getStringOrDefault(JSONObject json, String tag, String dValue) {

		try {
			if (json != null && json.has(tag)) {
				String data = json.getString(tag);
				// When StringUtils.isEmpty reports the value empty, dValue is returned, so a key
				// holding an empty string reads the same as a missing key.
				if (!StringUtils.isEmpty(data)) {
					return data;
				}
			}
		} catch (JSONException e) {
			// ignore exception
		}
		return dValue;
	}

	public static boolean getBoolean(JSONObject json, String tag, boolean dValue) {
		try {
			if (json != null && json.has(tag)) {
				return json.getBoolean(tag);
			}
		} catch (JSONException e) {
			// ignore exception
		}
		return dValue;
	}

	private static void checkNotNull(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("json is null");
		}
	}

}
