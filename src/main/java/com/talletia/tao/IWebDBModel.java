/*
 * Web model that returns the FieldProperty for a named field.
 */
package com.talletia.tao;

public interface IWebDBModel extends IWebModel {
	/**
	 * 界面模型，用户可以在配置文件中删除属性，此后属性将不做显示。
	 */
	public FieldProperty getFieldProp(String fieldName);
}
