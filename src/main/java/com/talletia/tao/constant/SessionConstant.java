/*
 * Session key names, each equal to its constant's name.
 */
package com.talletia.tao.constant;

/**
 * <p>
 * 维护Session缓存信息
 * </p>
 * 
 */
public class SessionConstant {
	public static final String USER_INFO = "USER_INFO";

	public static final String USER_NUMBER = "USER_NUMBER"; // 手机号码

	public static final String OLD_URL = "OLD_URL"; // 来源于哪个URL
}
