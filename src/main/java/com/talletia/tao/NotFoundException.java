/*
 * Unchecked FrameWorkException subtype that takes only a message, with no cause.
 */
package com.talletia.tao;

public class NotFoundException extends FrameWorkException {

	public NotFoundException(String message) {
		super(message);
	}
}
