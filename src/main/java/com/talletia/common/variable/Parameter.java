/*
 * Bean holding one name and value pair as strings, stored and returned unchanged with no
 * validation.
 */
package com.talletia.common.variable;

public class Parameter {

	private String name;

	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
