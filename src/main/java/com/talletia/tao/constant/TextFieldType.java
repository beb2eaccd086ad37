/*
 * String tags naming input kinds, from plain text and numbers to dates, passwords and hidden
 * fields.
 */
package com.talletia.tao.constant;

public interface TextFieldType {
	String TYPE_TEXT = "text";

	String TYPE_NUMBER = "number";

	String TYPE_FLOAT = "float";

	String TYPE_INT = "int";

	String TYPE_MAIL = "mail";
	
	String TYPE_DATE = "date";
	
	String TYPE_TIME = "time";
	
	String TYPE_PASSWORD = "password";
	
	String TYPE_HIDDEN = "hidden";
}
