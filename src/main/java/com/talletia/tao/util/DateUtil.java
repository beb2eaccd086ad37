/*
 * Date helpers: parsing is delegated to QueryResult.toDate, and toSqlDate turns a java.util.Date
 * into a java.sql.Date, passing null through.
 */
package com.talletia.tao.util;

import com.talletia.tao.dao.QueryResult;

public class DateUtil {

	public static java.util.Date toDate(String value, String pattern) {
		return QueryResult.toDate(value, pattern);
	}

	public static java.sql.Date toSqlDate(java.util.Date date) {
		return date == null ? null : new java.sql.Date(date.getTime());
	}
}
