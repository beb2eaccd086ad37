/*
 * Builds a proxy class for a target; any failure is thrown as a Throwable.
 */
package com.talletia.tao.aop;

public interface TargetProxy {
    Class createProxyTarget() throws Throwable;
}
