/*
 * Invocation view that exposes the reflected constructor being called.
 */
package com.talletia.tao.aop;

import java.lang.reflect.Constructor;

public interface ConstructorInvocation {
  Constructor getConstructor();
}
