/*
 * Bean pairing an alias string with a name; both are stored and read back with no checks.
 */
package com.talletia.common.variable;

public class Classalias {

	private String alias;

	private String name;

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
