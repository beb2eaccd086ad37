/*
 * Unchecked FrameWorkException subtype built from a message alone.
 */
package com.talletia.tao;

public class ApplicationErrorException extends FrameWorkException {

	public ApplicationErrorException(String message) {
		super(message);
	}
}
