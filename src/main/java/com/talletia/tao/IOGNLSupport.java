/*
 * Evaluates an expression string and returns the resulting object.
 */
package com.talletia.tao;

public interface IOGNLSupport {
	/**
	 * 必须能够处理 value,object,field.attribute ${$action.dose}
	 */
	public Object parseOGNLExpression(String value);
}
