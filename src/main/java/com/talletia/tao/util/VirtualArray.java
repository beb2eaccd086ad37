package com.talletia.tao.util;

/**
 * the first rows of a query and the count of all its rows
 */
public class VirtualArray {

	private Object[] data;

	private int length;

	public VirtualArray(Object[] data, int length) {
		this.data = data;
		this.length = length;
	}

	public int length() {
		return length;
	}

	public Object[] getData() {
		return data;
	}
}
