/*
 * Unchecked FrameWorkException that can carry an extra info string beside the message and cause.
 */
package com.talletia.tao.dao;

import com.talletia.tao.FrameWorkException;

public class DbException extends FrameWorkException {

	private String extraInfo;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}

	public DbException(String message, Throwable cause) {
		super(message, cause);
	}

	public DbException(String extraInfo, String message, Throwable cause) {
		super(message, cause);
		this.extraInfo = extraInfo;
	}

	/**
	 * This is null unless the three-argument constructor was used.
	 */
	public String getExraInfo() {
		return extraInfo;
	}
}
