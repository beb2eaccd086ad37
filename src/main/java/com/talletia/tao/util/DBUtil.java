/*
 * Null-safe string helpers. getString trims and turns null into "". filter runs a regex
 * replacement but returns null or blank input unchanged. filterToDB and filterFromDB chain such
 * replacements.
 */
package com.talletia.tao.util;

public class DBUtil {
	public static String getString(String s){
		if (s == null)
			return "";
		return s.trim();
	}
	
	public static String filter(String s, String regExFrom, String regExTo) {
		if ((s == null) || (s.trim().equals("")))
			return s;
		else {
			return s.replaceAll(regExFrom, regExTo);
		}
	}

	public static String filterToDB(String s) {
		String ret = filter(s, "'", "\"");
		ret = filter(ret, "<", "&lt;");
		ret = filter(ret, ">", "&gt;");
		return ret;
	}

	public static String filterFromDB(String s) {
		String ret = filter(s, "\r\n", "<br>");
		ret = filter(ret, "\n", "<br>");
		ret = filter(ret, " ", "&nbsp;");
		return ret;
	}
}
