/*
 * Marker type shared by interceptors and introductions.
 */
package com.talletia.tao.aop;

public interface Advice {

}
