// Replacement for the app's modified Volley BasicNetwork: holds the session cookie ("name=value",
// from the server's Set-Cookie) that RequestQueue sends on every request; screens send it with uploads.
package com.android.volley.toolbox;

public class BasicNetwork {
	public static String cookie;
}
