/*
 * Bean naming a sequence manager with a default name and a class name.
 */
package com.talletia.tao.config;

public class SequenceManager {

	private String name;

	private String defaultName;

	private String className;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDefault(String defaultName) {
		this.defaultName = defaultName;
	}

	public String getDefault() {
		return defaultName;
	}

	/**
	 * The setter is named setClass but the getter is getClassName, because Object already has a
	 * final getClass.
	 */
	public void setClass(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
