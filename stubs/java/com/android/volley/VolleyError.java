// Replacement for the app's modified Volley VolleyError: a failed request (I/O error or HTTP error status).
package com.android.volley;

public class VolleyError extends Exception {
	public VolleyError(Throwable cause) {
		super(cause);
	}
}
