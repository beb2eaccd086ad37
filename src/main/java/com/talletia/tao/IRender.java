/*
 * Writes output to a Writer in three stages: before, main render and end.
 */
package com.talletia.tao;

import java.io.Writer;

public interface IRender {

	public void beforeRender(Writer out)
			throws FrameWorkException;

	public void render(Writer out)
			throws FrameWorkException;

	public void endRender(Writer out)
			throws FrameWorkException;

}
