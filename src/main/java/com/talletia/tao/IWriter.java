/*
 * Output sink with write, write-line and close operations, plus a flag saying whether it buffers.
 */
package com.talletia.tao;

public interface IWriter {
	public void write(String str) throws FrameWorkException;

	public void writeln(String str) throws FrameWorkException;

	public void close() throws FrameWorkException;

	public boolean hasBuffer();
}
