/*
 * Gives access to the current request cycle and to the owning application context.
 */
package com.talletia.tao;

public interface Context {
	IRequestCycle getRequestInfo();
	IAppContext getApplicationContext();
}
