/*
 * Contract for an action that is executed against a TAOContext and that reports a success view
 * name and a failure view name.
 */
package com.talletia.tao;

public interface IAction {
  public void execute(TAOContext context)
          throws FrameWorkException;

  public String getSuccessedView();

  public String getFailedView();
}
