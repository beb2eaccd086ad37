/*
 * Listener that handles invocation events and resolves target methods from a signature string.
 */
package com.talletia.tao.aop;

import java.lang.reflect.Method;
import java.util.EventListener;

public interface InvocationListener extends EventListener {
    Object proceed(InvocationEvent event) throws Throwable;

    Method getTargetMethod(String signature) throws Throwable;
}
