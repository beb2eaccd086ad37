/*
 * Unchecked FrameWorkException subtype that always wraps a cause, optionally with a message; it
 * has no message-only constructor.
 */
package com.talletia.tao.cache;

import com.talletia.tao.FrameWorkException;

public class CacheException extends FrameWorkException {

	public CacheException(Throwable cause) {
		super(cause);
	}

	public CacheException(String message, Throwable cause) {
		super(message, cause);
	}
}
