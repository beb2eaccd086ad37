/*
 * Named model with metadata, a bean class name, named fields that can be added with a description,
 * and a mapping from one name to another.
 */
package com.talletia.tao;

public interface IWebModel {

	public IWebModelMetaData getMetaData();

	public String getName();

	public String getBeanClass();

	public int getFieldCount();

	public String[] getFieldNames();
	
	public void addField(String name,String describe) throws FrameWorkException;

	public String getMappedName(String name);
}
