/*
 * Renders Sybase SQL literals, and "name=literal" conditions, from an integer type code and a
 * string value: codes 1, 2, 3 and 6 unquoted, 0 and 7 quoted, 4 wrapped in convert(datetime,...),
 * and any other code passed through as is.
 */
package com.talletia.tao.ormap.util;

import com.talletia.tao.util.DBUtil;
import com.talletia.tao.util.ValidateSafeTool;

public class SybaseSqlGenerator implements ISqlGenerator {
	public SybaseSqlGenerator() {
	}

	public String genSql(String name, int type, String value) {
		// numeric types are written unquoted
		if (type == 2 || type == 1
				|| type == 3 || type == 6) {
			// The two-argument genSql supplies the literal, so its numeric check applies here too.
			return new StringBuffer().append(name).append("=").append(genSql(type, value))
					.toString();
		}
		// character types
		if (type == 0 || type == 7) {
			// 去掉非法组合字符'
			return new StringBuffer().append(name).append("=").append("'")
					.append(DBUtil.filter(value, "'", "")).append("'")
					.toString();
		}
		// date/time type
		if (type == 4) {
			return new StringBuffer().append(name).append("=")
					.append("convert(datetime,'").append(DBUtil.filter(value, "'", "")).append("')")
					.toString();
		}
		return new StringBuffer().append(name).append("=").append(value)
				.toString();
	}

	public String genSql(int type, String value) {
		// numeric types are written unquoted
		if (type == 2 || type == 1
				|| type == 3 || type == 6) {
			// A value that fails ValidateSafeTool.ifNumber is rendered as a quoted character value
			// instead; null is returned unchanged.
			return value == null || ValidateSafeTool.ifNumber(value) ? value : genSql(0, value);
		}
		// character types
		if (type == 0 || type == 7) {
			// 去掉非法组合字符'
			return new StringBuffer().append("'")
					.append(DBUtil.filter(value, "'", "")).append("'")
					.toString();
		}
		// date/time type
		if (type == 4) {
			return new StringBuffer().append("convert(datetime,'")
					.append(DBUtil.filter(value, "'", "")).append("')").toString();
		}
		return value;
	}

}
