/*
 * Marker type for points where advice can attach.
 */
package com.talletia.tao.aop;

public interface Joinpoint {
}
