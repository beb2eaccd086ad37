/*
 * Contract for a runnable domain command: its name, command string, context and manager class
 * names, execution, and success and failure views.
 */
package com.talletia.tao.command;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.TAOContext;


public interface Command {

  /**
   * These strings equal the command values set by the four Sys command subclasses.
   */
  public static final String SYSCREATE = "create";
  public static final String SYSREAD = "read";
  public static final String SYSUPDATE = "update";
  public static final String SYSDELETE = "delete";

  public String getName();

  public String getCommand();

  public String getContextClass();

  public String getManangeClass();

  public void execute(TAOContext context) throws com.talletia.tao.FrameWorkException;

  public String getSuccessedView();

  public String getFailedView();
}
