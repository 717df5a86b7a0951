// Replacement for xUtils 2 HttpUtils, over java.net.HttpURLConnection: send() adds the query-string
// parameters to the URL, sends the headers and the File body parameters as multipart/form-data, and
// answers GETs from a cache for the configured time; download() saves a URL to a file. The work runs
// on a background thread, the callback on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
	static final ExecutorService EXEC = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});
	private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>(); // GET url -> {time, answer}
	private long expiry;

	public void configCurrentHttpCacheExpiry(long millis) {
		expiry = millis;
	}

	/**
	 * Unlike xUtils, whose send returns a handler that can cancel the request and which reports
	 * transfer progress through onLoading, this send returns nothing and never calls onLoading in
	 * this stub.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		RequestParams p = params != null ? params : new RequestParams();
		run(() -> {
			StringBuilder u = new StringBuilder(url);
			for (String[] q : p.query)
				u.append(u.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(q[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(q[1], "UTF-8"));
			String key = u.toString();
			boolean get = method == HttpRequest.HttpMethod.GET;
			Object[] hit = CACHE.get(key);
			if (get && hit != null && System.currentTimeMillis() - (Long) hit[0] < expiry)
				return (String) hit[1];
			HttpURLConnection c = open(key);
			c.setRequestMethod(method.name());
			for (String[] h : p.headers)
				if (h[1] != null)
					c.setRequestProperty(h[0], h[1]);
			if (!p.files.isEmpty()) {
				String b = "----xu" + System.nanoTime();
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
				try (OutputStream o = c.getOutputStream()) {
					for (Map.Entry<String, File> f : p.files.entrySet()) {
						o.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
								+ f.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						Files.copy(f.getValue().toPath(), o);
						o.write("\r\n".getBytes());
					}
					o.write(("--" + b + "--\r\n").getBytes());
				}
			}
			String answer;
			try (InputStream in = c.getInputStream()) {
				Matcher m = Pattern.compile("(?i)charset=([^;\\s]+)").matcher(String.valueOf(c.getContentType()));
				answer = new String(in.readAllBytes(), m.find() ? m.group(1) : "UTF-8");
			}
			if (get)
				CACHE.put(key, new Object[] { System.currentTimeMillis(), answer });
			return answer;
		}, callBack);
	}

	/**
	 * xUtils also returns a cancellable handler from download; this one returns nothing and
	 * reports no progress.
	 */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		run(() -> fetch(url, new File(target)), callBack);
	}

	/** GETs url into target (through a temporary file, so target is never left half written). */
	static File fetch(String url, File target) throws Exception {
		File tmp = new File(target.getPath() + ".tmp");
		target.getAbsoluteFile().getParentFile().mkdirs();
		try (InputStream in = open(url).getInputStream()) {
			Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return target;
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		return c;
	}

	private static <T> void run(Callable<T> work, RequestCallBack<T> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		EXEC.execute(() -> {
			try {
				T result = work.call();
				main.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
			} catch (Exception e) {
				main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
			}
		});
	}
}
