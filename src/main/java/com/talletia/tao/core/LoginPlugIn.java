package com.talletia.tao.core;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IPlugIn;
import com.talletia.tao.IRequestCycle;

/**
 * <p>
 * Login interceptor; performs no checks.
 * </p>
 * 
 */
public class LoginPlugIn implements IPlugIn {

  public LoginPlugIn() {

  }

  /**
   * Does nothing, so every request passes this plug-in.
   */
  public void visit(IRequestCycle requestcycle) throws
      FrameWorkException {

  }
}
