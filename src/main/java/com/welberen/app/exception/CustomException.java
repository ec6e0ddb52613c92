/*
 * Declares a checked exception whose four constructors each hand their message and/or cause
 * straight to Exception, adding no fields or behavior.
 */
package com.welberen.app.exception;

/**
 * 自定异常
 */
public class CustomException extends Exception {
	private static final long serialVersionUID = 1L;

	public CustomException() {
		super();
	}

	public CustomException(String message, Throwable cause) {
		super(message, cause);
	}

	public CustomException(String message) {
		super(message);
	}

	public CustomException(Throwable cause) {
		super(cause);
	}

}
