/*
 * Advice called with the target, the invocation and a return value, and it returns a possibly
 * different result.
 */
package com.talletia.tao.aop;

public interface Interceptor extends Advice {
  Object intercept(Object target,Invocation invocation,Object rtnValue) throws Throwable;
}
