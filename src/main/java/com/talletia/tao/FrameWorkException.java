/*
 * Base unchecked exception of the framework, so callers need no throws clause; it can wrap a
 * message, a cause, or both.
 */
package com.talletia.tao;

public class FrameWorkException extends RuntimeException {

	public FrameWorkException(String message) {
		super(message);
	}

	public FrameWorkException(Throwable cause) {
		super(cause);
	}

	public FrameWorkException(String message, Throwable cause) {
		super(message, cause);
	}
}
