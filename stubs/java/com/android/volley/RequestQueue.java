// Replacement for the app's modified Volley RequestQueue, over java.net.HttpURLConnection: each
// request runs on a background thread, sends BasicNetwork.cookie and posts getParams() as a UTF-8
// form; a Set-Cookie answer replaces BasicNetwork.cookie. The answer or the error is delivered on
// the main looper, the answer with the request's full URL.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.BasicNetwork;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
	private static final ExecutorService EXEC = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});

	public <T> Request<T> add(Request<T> r) {
		Handler main = new Handler(Looper.getMainLooper());
		EXEC.execute(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(r.url).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(15000);
				if (BasicNetwork.cookie != null)
					c.setRequestProperty("Cookie", BasicNetwork.cookie);
				if (r.method == Request.Method.POST) {
					StringBuilder b = new StringBuilder();
					Map<String, String> p = r.getParams();
					if (p != null)
						for (Map.Entry<String, String> e : p.entrySet())
							b.append(b.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream o = c.getOutputStream()) {
						o.write(b.toString().getBytes("UTF-8"));
					}
				}
				StringBuilder k = new StringBuilder();
				for (int i = 1; c.getHeaderFieldKey(i) != null; i++)
					if ("Set-Cookie".equalsIgnoreCase(c.getHeaderFieldKey(i)))
						k.append(k.length() > 0 ? "; " : "").append(c.getHeaderField(i).split(";")[0].trim());
				if (k.length() > 0)
					BasicNetwork.cookie = k.toString();
				T t;
				try (InputStream in = c.getInputStream()) {
					t = r.parse(in.readAllBytes(), c.getContentType());
				}
				main.post(() -> r.listener.onResponse(t, r.url));
			} catch (Exception e) {
				main.post(() -> r.errorListener.onErrorResponse(new VolleyError(e)));
			}
		});
		return r;
	}
}
