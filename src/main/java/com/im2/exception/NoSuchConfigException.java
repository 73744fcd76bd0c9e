/*
 * Checked exception whose message is always "No such config".
 */
package com.im2.exception;

public class NoSuchConfigException extends Exception {
	private static final long serialVersionUID = -7531980657968173051L;

	public NoSuchConfigException() {
		super("No such config");
	}
}
