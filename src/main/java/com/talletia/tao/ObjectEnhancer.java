/*
 * Identified factory that creates instances with or without constructor arguments, and may throw
 * any Throwable.
 */
package com.talletia.tao;

public interface ObjectEnhancer {
	public String getIdentifier();
	public Object createInstance() throws Throwable;
	public Object createInstance(Object[] constParams) throws Throwable;
}
