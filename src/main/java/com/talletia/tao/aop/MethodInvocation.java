/*
 * Invocation view that exposes the reflected method being called.
 */
package com.talletia.tao.aop;

import java.lang.reflect.Method;

public interface MethodInvocation extends Invocation {
  Method getMethod();
}
