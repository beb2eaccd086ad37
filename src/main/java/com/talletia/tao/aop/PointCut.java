/*
 * Empty marker type.
 */
package com.talletia.tao.aop;

public interface PointCut {
}
