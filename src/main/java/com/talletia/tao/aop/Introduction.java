/*
 * Marker advice type for introductions.
 */
package com.talletia.tao.aop;

public interface Introduction extends Advice {

}
