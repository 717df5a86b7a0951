/*
 * Parses text into a JSONObject; input whose first value is an array or a plain value throws
 * ClassCastException at the cast.
 */
package com.dradalin.fighting.tools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {
	public static JSONObject fromJson(String result) throws JSONException {
		// 使用JSONTokener来解析字符串
		JSONTokener jsonParser = new JSONTokener(result);
		// 返回json对象
		JSONObject json_res = (JSONObject) jsonParser.nextValue();

		return json_res;
	}

	
	
}
