/*
 * A startup step that runs with the application context and the servlet context, as VariableTask
 * does.
 */
package com.talletia.tao;

import javax.servlet.ServletContext;

public interface InitialTask {
  public void invokeTask(IAppContext context, ServletContext sc)
          throws FrameWorkException;
}
