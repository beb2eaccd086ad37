/*
 * Bean holding a field definition's name, type and length as strings with no parsing or checks;
 * PDUItem's request and response types extend it.
 */
package com.talletia.common.pdu;

public class TypeDef {

	private String name;

	private String type;

	private String length;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getLength() {
		return length;
	}
}
