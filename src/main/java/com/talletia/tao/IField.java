/*
 * Describes a field: its name, editability, visibility, size, parent component and data source.
 */
package com.talletia.tao;

public interface IField {
	String getFieldName();
	boolean isEditable();
	boolean isVisible();
	String getParentComponentID();
	String getWidth();
	String getHeight();
	IDataSource getDataSource();
}
