/*
 * Contract for rendering a typed value, or a name=value condition, as SQL text.
 */
package com.talletia.tao.ormap.util;

public interface ISqlGenerator
{

	public abstract String genSql(String name, int type, String value);

	public abstract String genSql(int type, String value);
}
