// Replacement for the app's modified Volley Response: the listener also gets the request's full URL
// (with its query string), on which the screens route their replies.
package com.android.volley;

public class Response {
	public interface Listener<T> {
		void onResponse(T response, String url);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
