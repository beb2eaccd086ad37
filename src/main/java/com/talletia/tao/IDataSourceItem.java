/*
 * Returns one item by position, and throws FrameWorkException when it cannot.
 */
package com.talletia.tao;

public interface IDataSourceItem {
	 public Object getItem(int index) throws FrameWorkException;
}
