/*
 * Bean pairing an action name with a class name string; it stores both without loading or checking
 * the class.
 */
package com.talletia.tao.config;

public class Action {

	private String name;

	private String className;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
