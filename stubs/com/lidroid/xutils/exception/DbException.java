// Working replacement for xUtils 2's DbException: a failed database query.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the cause constructor exists here, while xUtils 2's class also offers message
	 * constructors.
	 */
	public DbException(Throwable cause) {
		super(cause);
	}
}
