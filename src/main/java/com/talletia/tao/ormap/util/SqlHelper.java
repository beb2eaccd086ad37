/*
 * Holds either a parameterized SQL string with one type code and value per "?" or an already
 * complete statement, and renders the complete statement by putting a literal from
 * SqlGenerator.genSql in place of each "?". It also derives count(*) queries from select
 * statements, giving one count per union branch.
 */
package com.talletia.tao.ormap.util;

import com.talletia.tao.ormap.SqlGenerator;
import com.talletia.tao.util.StringUtil;

public class SqlHelper {

	private String sql;
	private int[] types;
	private String[] values;
	private boolean blDo = false;
	private String fullsql;

	public SqlHelper(String aSql, int[] types, String[] values) {
		sql = aSql;
		this.types = types;
		this.values = values;
	}

	public SqlHelper(String allsql) {
		this.fullsql = allsql;
		this.blDo = true;
	}

	public String getSql() {
		return this.sql;
	}

	public int[] getTypes() {
		return this.types;
	}

	public String[] getValues() {
		return this.values;
	}

	/**
	 * The first call caches the result and sets blDo, so later calls return it whatever dbtype is
	 * passed.
	 */
	public String genFullString(int dbtype) {
		if (blDo) {
			return this.fullsql;
		}
		String sql = this.sql;
		int index = sql.indexOf("?");
		int j = 0;
		while (index > 0) {
			// Placeholders consume types[j] and values[j] in order, so both arrays need at least
			// as many entries as there are placeholders.
			String value = String.valueOf(SqlGenerator.genSql(dbtype, types[j], values[j]));
			sql = new StringBuffer().append(sql.substring(0, index)).append(value)
					.append(sql.substring(index + 1)).toString();
			j++;
			// the values set so far are not searched again
			index = sql.indexOf("?", index + value.length());
		}
		this.fullsql = sql;
		this.blDo = true;
		return sql;
	}

	private static String getONECountSQL(String onlySQL) {
		String sql = onlySQL;
		StringBuffer countsql = new StringBuffer(" select count(*) ");
		// Only the search copy is lowercased and has its line breaks and tabs turned to spaces,
		// which keeps the lengths equal so the index fits the original; "select id from t" becomes
		// " select count(*)  from t".
		countsql.append(sql.substring(sql.toLowerCase().replace('\n', ' ').replace('\r', ' ').replace('\t', ' ').indexOf(" from")));
		return countsql.toString();
	}

	public static String getCountSQL(String sql) {
		StringBuffer countsql = new StringBuffer();
		String[] items = sql.split("(?i)\\s+union");
		for (int i = 0; i < items.length; i++) {
			if (!StringUtil.isEmpty(items[i])) {
				if (i != 0) {
					countsql.append(" union all ");
				}
				int j = items[i].toLowerCase().indexOf(" order");
				if (j > 0) {
					items[i] = items[i].substring(0, j);
				}
				countsql.append(getONECountSQL(items[i]));
			}
		}
		return countsql.toString();
	}
}
