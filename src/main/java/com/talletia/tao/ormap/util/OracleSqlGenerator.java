/*
 * Renders typed string values as Oracle SQL literals and as name=value conditions, with the
 * condition form delegating to the literal form for numeric-type codes.
 */
package com.talletia.tao.ormap.util;

import com.talletia.tao.util.DBUtil;
import com.talletia.tao.util.ValidateSafeTool;

/**
 * 生成SQL，主要针对SQL的值
 */
public class OracleSqlGenerator implements ISqlGenerator
{

	public String genSql(String name, int type,String value)
	{
		// Codes 6, 1, 2 and 3 reuse the literal from genSql(type, value): e.g. name "age", type 1
		// and "30" give age=30, while a null value gives age=null because StringBuffer appends the
		// text "null".
		if(type == 6 ||
			type == 1 ||
			type == 2 ||
			type == 3 )
			return (new StringBuffer()).append(name).append("=").append(genSql(type, value)).toString();
		if(type == 0  || type == 7)
			return (new StringBuffer()).append(name).append("='").append(DBUtil.filter(value, "'", "")).append("'").toString();
		// Dates go through Oracle's to_date with format YYYY.MM.DD, so the value must use that
		// layout.
		if(type == 4)
			return (new StringBuffer()).append(name).append("=to_date('").append(DBUtil.filter(value, "'", "")).append("','YYYY.MM.DD')").toString();
		else
			return (new StringBuffer()).append(name).append("=").append(value).toString();
	}
	
	public String genSql(int type, String value)
	{
		// A value that ValidateSafeTool.ifNumber rejects is rendered as a quoted type-0 literal
		// instead of being emitted raw.
		if(type == 6 ||
				type == 1 ||
				type == 2 ||
				type == 3 )
				return  value == null || ValidateSafeTool.ifNumber(value) ? value : genSql(0, value);
			if(type == 0 || type == 7)
				return (new StringBuffer()).append("'").append(DBUtil.filter(value, "'", "")).append("'").toString();
			if(type == 4)
				return (new StringBuffer()).append("to_date('").append(DBUtil.filter(value, "'", "")).append("','YYYY.MM.DD')").toString();
			else
				return value;
	}
}
