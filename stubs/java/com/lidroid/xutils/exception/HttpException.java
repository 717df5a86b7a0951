// Replacement for xUtils 2 HttpException: a failed HttpUtils request (I/O error or HTTP error status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(Throwable cause) {
		super(cause);
	}
}
