/*
 * Bean describing a field by its name, a mapped string and a type string, all stored as given,
 * with no checking of values.
 */
package com.talletia.tao.config;

public class Field {

	private String name;

	private String mapped;

	private String type;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMapped(String mapped) {
		this.mapped = mapped;
	}

	public String getMapped() {
		return mapped;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
