/*
 * Checked exception with the fixed message "Null config".
 */
package com.im2.exception;

public class NullConfigException extends Exception {
	private static final long serialVersionUID = 344761659055308162L;

	public NullConfigException() {
		super("Null config");
	}
}
