// Replacement for the app's modified Volley AuthFailureError, which Request.getParams may throw.
package com.android.volley;

public class AuthFailureError extends VolleyError {
	public AuthFailureError(Throwable cause) {
		super(cause);
	}
}
