/*
 * Adapts a java.io.Writer to IWriter, turning write and close failures into FrameWorkException. It
 * also records whether any output was written, so that HtmlProcesser can skip forwarding to a
 * view.
 */
package com.talletia.tao.core;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IWriter;

import java.io.Writer;

public class HtmlWriter implements IWriter {

  private Writer _proxy;

  /**
   * Becomes true only after a write returns normally, even an empty one, and close leaves it
   * unchanged.
   */
  private boolean  hasBuffered=false;

  public HtmlWriter(Writer writer) {
    _proxy = writer;
  }

  public void write(String value) throws FrameWorkException {
    try {
      _proxy.write(value);
      hasBuffered=true;
    }
    catch (Exception ex) {
      throw new FrameWorkException(ex);
    }
  }

  public void writeln(String value) throws FrameWorkException {
    try {
      _proxy.write(value + "\n");
      hasBuffered=true;
    }
    catch (Exception ex) {
      throw new FrameWorkException(ex);
    }
  }

  public void close() throws FrameWorkException {
    try {
      _proxy.close();
    }
    catch (Exception ex) {
      throw new FrameWorkException(ex);
    }
  }
  
  public boolean hasBuffer(){
  	return hasBuffered;
  }
}
