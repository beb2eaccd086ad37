package com.talletia.tao;

/**
 * <p>
 * 实现这个接口，以从session里得到用户id
 * </p>
 */
public interface Userable {
	/**
	 * The user id is read from the "USER_INFO" session attribute when creating context sessions.
	 */
	public String getUserID();
}
