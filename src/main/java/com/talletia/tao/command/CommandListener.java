/*
 * Callback that receives a command name to carry out.
 */
package com.talletia.tao.command;

import com.talletia.tao.FrameWorkException;


public interface CommandListener {
  public void invokeCommand(String commandName) throws FrameWorkException;

}
