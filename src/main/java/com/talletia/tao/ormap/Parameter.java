/*
 * Read-only holder of a parameter name, an int type code and a string value; generateParameter
 * only calls the constructor.
 */
package com.talletia.tao.ormap;

public class Parameter implements FieldType {
	private String _name;
	
	private int _type;
	
	private String value;

	public Parameter(String name, int type,String value) {
		this._name = name;
		this._type = type;
		this.value =value;
	}

	public String getName() {
		return _name;
	}

	public int getType() {
		return _type;
	}

	public String getValue() {
		return value;
	}

	public static Parameter generateParameter(String name, int type, String value) {
		return new Parameter(name, type, value);
	}

}
