package com.talletia.zxywpub;

/**
 * Stand-in for the exception of the zxywpub database library.
 */
public class ZXYWException extends Exception {

	public ZXYWException(String message) {
		super(message);
	}
}
