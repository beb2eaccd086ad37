/*
 * Holds one found resource: the name used to load it, an alias relative to its class path entry,
 * and the owner entry or archive. Directory loaders set name to an absolute path, while archive
 * loaders use the entry path for both name and alias.
 */
package com.talletia.tao.util.resource;

/**
 * 资源类
 * 
 */
public class Resource {
	/**
	 * 资源定位名
	 */
	private String name;
	/**
	 * 别名
	 */
	private String alias;
	/**
	 * 拥有者 
	 */
	private String owner;

	public Resource(String name, String alias, String owner) {
		this.name = name;
		this.alias = alias;
		this.owner = owner;
	}

	public String getName() {
		return this.name;
	}

	public String getAlias() {
		return this.alias;
	}

	public String getOwner() {
		return this.owner;
	}

}
