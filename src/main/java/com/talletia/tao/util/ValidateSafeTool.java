/*
 * Checks strings for numeric form and escapes them for SQL string literals and HTML, with a main
 * method that prints sample results.
 */
package com.talletia.tao.util;

public class ValidateSafeTool {
	public static void main(String[] args) {
		new ValidateSafeTool();
		String strTest = "re.r>e<< script fd> .><script>.>";
		System.out.println("111111  =" + getCssSafeString(strTest));
		boolean ret = ifNumber("55.");
		System.out.println("ret = " + ret);
	}
	/**
	 * Accepts an optional sign and at most one dot with digits on either side: 55. and -.5 pass,
	 * while 1.2.3 fails because 2.3 is not all digits.
	 */
	public static boolean ifNumber(String str) {
		if (str == null) {
			return false;
		}
		str = str.trim();
		if (str.length() == 0) {
			return false;
		}
		if (str.charAt(0) == '+' || str.charAt(0) == '-') {
			str = str.substring(1);
		}
		str = str.trim();
		if (str.length() == 0) {
			return false;
		}
		int dotpos = str.indexOf(".");
		if (dotpos == 0) {
			return ifNaturalNumber(str.substring(1));
		} else if (dotpos == str.length() - 1) {
			return ifNaturalNumber(str.substring(0, dotpos));
		} else if (dotpos > 0) {
			return ifNaturalNumber(str.substring(0, dotpos)) && ifNaturalNumber(str.substring(dotpos + 1));
		} else {
			return ifNaturalNumber(str);
		}
	}

	/**
	 * True only for a non-empty run of ASCII digits after trimming.
	 */
	public static boolean ifNaturalNumber(String str) {
		if (str == null) {
			return false;
		}
		str = str.trim();
		if (str.length() == 0) {
			return false;
		}
		char[] ch = str.toCharArray();
	        for (int i = 0; i < ch.length; ++i) {
			if (ch[i] < '0' || ch[i] > '9') {
				return false;
			}
		}
		return true;
	}

	public static String getSqlSafeString(String str) {
		if (str == null)
			return "";
		// Doubles each single quote, so O'Brien becomes O''Brien.
		return str.replaceAll("'", "''");
	}

	public static String getSqlSafeString(Object obj) {
		if (obj == null)
			return "";
		return getSqlSafeString(obj.toString());
	}

	public static String getCssSafeString(String str) {
		if (str == null)
			return "";
		// The & replacement runs first so the entities added by later replacements are not escaped
		// again.
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	public static String getCssSafeString(Object obj) {
		if (obj == null)
			return "";
		return getCssSafeString(obj.toString());
	}

	public static String getSafeString(String str) {
		// SQL doubling runs before HTML escaping, so O'Brien ends as O&#39;&#39;Brien.
		return getCssSafeString(getSqlSafeString(str));
	}

	public static String getTransformQuotation(String str) {
		if (str == null){
			return "";
		}
		// Swaps each single quote for a backtick instead of escaping it.
		return str.replace('\'', '`');
	}

	public static String getTransformDoubleQuota(String str) {
		if (str == null)
			return "";
		return str.replaceAll("'", "''");
	}
}
