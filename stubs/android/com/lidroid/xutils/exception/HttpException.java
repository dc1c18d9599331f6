/*
 * Stand-in for xUtils 2 HttpException (not served by any registry): a failed transfer; the code is the HTTP status
 * (>= 400), or 0 when the connection itself failed (the IOException is the cause).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
