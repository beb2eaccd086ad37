/*
 * Sample bean with a user number string, a cjustion string and an int justions, each set and read
 * back unchanged; justions reads 0 until set.
 */
package com.talletia.tao.test;

/**
 * the sample bean bound from the testbean1 metadata
 */
public class TestBean {

	private String usernumber;

	private String cjustion;

	private int justions;

	public void setUsernumber(String usernumber) {
		this.usernumber = usernumber;
	}

	public String getUsernumber() {
		return usernumber;
	}

	public void setCjustion(String cjustion) {
		this.cjustion = cjustion;
	}

	public String getCjustion() {
		return cjustion;
	}

	public void setJustions(int justions) {
		this.justions = justions;
	}

	public int getJustions() {
		return justions;
	}
}
