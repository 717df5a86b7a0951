// Replacement for xUtils 2 RequestParams: headers, query-string parameters (added to the URL) and
// File body parameters (sent as multipart/form-data) for HttpUtils.send.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	public final List<String[]> headers = new ArrayList<>();
	public final List<String[]> query = new ArrayList<>();
	public final Map<String, File> files = new LinkedHashMap<>();

	/** A null value sends no header. */
	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}
}
