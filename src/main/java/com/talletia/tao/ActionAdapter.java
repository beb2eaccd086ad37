/*
 * A no-op IAction: execute does nothing and both view names are null, so subclasses override only
 * what they need.
 */
package com.talletia.tao;

public class ActionAdapter implements IAction {

  public ActionAdapter() {
  }

  public void execute(TAOContext context) throws FrameWorkException {
  }

  public String getSuccessedView() {
    return null;
  }

  public String getFailedView() {
    return null;
  }
}
