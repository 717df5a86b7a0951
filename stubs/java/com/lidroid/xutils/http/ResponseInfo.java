// Replacement for xUtils 2 ResponseInfo: the result of a request (answer text, or downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
