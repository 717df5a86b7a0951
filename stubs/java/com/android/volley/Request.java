// Replacement for the app's modified Volley Request: method, full URL (with its query string),
// listeners and the form parameters; RequestQueue does the network work.
package com.android.volley;

import java.util.Map;

public abstract class Request<T> {
	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	final int method;
	final String url;
	final Response.Listener<T> listener;
	final Response.ErrorListener errorListener;

	protected Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this.method = method;
		this.url = url;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	/** The POST form fields, sent UTF-8 encoded; null sends an empty body. */
	protected Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	protected abstract T parse(byte[] data, String contentType) throws Exception;
}
