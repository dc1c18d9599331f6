// Stand-in for xUtils 2's DB part (com.lidroid.xutils, not served by a package registry): a failed database operation.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
