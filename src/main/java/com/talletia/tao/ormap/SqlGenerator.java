/*
 * Routes SQL generation to one of two ISqlGenerator implementations, chosen by a numeric database
 * type and held by a lazily created single instance. It also offers a helper that joins a
 * condition onto an SQL string.
 */
package com.talletia.tao.ormap;

import com.talletia.tao.ormap.util.ISqlGenerator;
import com.talletia.tao.ormap.util.OracleSqlGenerator;
import com.talletia.tao.ormap.util.SybaseSqlGenerator;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

public class SqlGenerator {
	public static final Logger logger;
	private ISqlGenerator sybase;
	private ISqlGenerator oracle;
	private static SqlGenerator _instance;
	
	static { logger = Logger.getLogger(SqlGenerator.class); }
	
	/**
	 * A failure in either constructor is only logged, and any field not yet assigned stays null.
	 */
	private SqlGenerator(){
		try{
			sybase = new SybaseSqlGenerator();
			oracle = new OracleSqlGenerator();
		}catch(Exception e){
			logger.error(e.getMessage());
		}
	}
	
	private static SqlGenerator getInstance(){
		if(_instance == null)
			_instance = new SqlGenerator();
		return _instance;
	}
	
	private ISqlGenerator getGenerator(int dbtype){
		// 0 表示 Oracle，其余按 Sybase 处理
		if(dbtype == 0){
			return oracle;
		}else{
			return sybase;
		}
	}
	
	public static String genSql(int dbtype,String name,int cmdtype,String where){
		return getInstance().getGenerator(dbtype).genSql(name, cmdtype, where);
	}
	
	public static String genSql(int dbtype,int cmdtype,String tablename){
		return getInstance().getGenerator(dbtype).genSql(cmdtype, tablename);
	}
	
	/**
	 * The check looks for "where" anywhere in the SQL, ignoring case. For example, "select * from
	 * t where a=1" with "b=2" gives "select * from t where a=1 and b=2". A condition already
	 * starting with AND or WHERE is appended as is, with no separator added.
	 */
	public static String appendCondition(String sql,String condi){
		if(StringUtil.containsIgnoreCase(sql, "where")){
			if(condi.toUpperCase().trim().startsWith("AND")){
				sql = (new StringBuffer()).append(sql).append(condi).toString();
			}else{
				sql = (new StringBuffer()).append(sql).append(" and ").append(condi).toString();	
			}
		}else{
			if(condi.toUpperCase().trim().startsWith("WHERE")){
				sql = (new StringBuffer()).append(sql).append(condi).toString();
			}else{
				sql = (new StringBuffer()).append(sql).append(" where ").append(condi).toString();
			}
		}
		return sql;
	}
}
