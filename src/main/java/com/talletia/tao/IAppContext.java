/*
 * Per-application context that supplies its name and its IService, plus three shared string key
 * constants.
 */
package com.talletia.tao;

public interface IAppContext {
	
  public static final String CONDITION_NAME = "CONDITION-PARAMETERS";
  public static final String MESSAGE_NAME = "ERROR-OR-INFO";
  public static final String APPLICATON_KEY = "$APPLICATIONCONTEXT";
  public String getAppName();
  public IService getService();
}
