// Replacement for the app's modified Volley StringRequest: the answer is decoded with the charset of
// its Content-Type, UTF-8 when none is given.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringRequest extends Request<String> {
	public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected String parse(byte[] data, String contentType) throws Exception {
		Matcher m = Pattern.compile("(?i)charset=([^;\\s]+)").matcher(contentType == null ? "" : contentType);
		return new String(data, m.find() ? m.group(1) : "UTF-8");
	}
}
