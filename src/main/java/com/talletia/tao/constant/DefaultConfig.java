/*
 * Default widths, style class and length limits for text fields and areas, all held as strings.
 */
package com.talletia.tao.constant;

public interface DefaultConfig {
	/* 默认**文本框输入长度 */
	String DEFAULT_TEXTFIELD_WIDTH = "150"; // px

	String DEFAULT_TEXTFIELD_CSS = "input-style1";

	String DEFAULT_TEXTFIELD_MINLENGTH = "0";

	String DEFAULT_TEXTFIELD_MAXLENGTH = "20";

	String DEFAULT_TEXTAREA_WIDTH = "300";

	String DEFAULT_TEXTAREA_CSS = "input-style1";
	
	String DEFAULT_TEXTAREA_MAXSIZE = "1000";
}
