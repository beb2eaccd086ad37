/*
 * Gives an interceptor the call arguments and a flag for whether the chain proceeds.
 */
package com.talletia.tao.aop;

public interface Invocation {
  Object[] getArgments();
  boolean invokeNext();
  void setInvokeNext(boolean invokeNext);
}
