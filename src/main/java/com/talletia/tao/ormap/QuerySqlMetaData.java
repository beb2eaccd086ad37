/*
 * Derives field metadata from a configured SQL query rather than a table. init builds the query
 * from the object text and runs a form of it that returns no rows, then reads column names and
 * types from the result metadata. Each column becomes a field whose name and column name are the
 * trimmed, lower-cased column name.
 */
package com.talletia.tao.ormap;

import com.talletia.tao.SysDAOFactory;
import com.talletia.tao.config.MetaData;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.util.FieldUtil;
import com.talletia.tao.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

public class QuerySqlMetaData extends DataMetaData {
	private String sql = "";

	public QuerySqlMetaData(MetaData config) {
		super(config);
	}

	public String getQuerySql(){
		return sql;
	}
	
	public void init() throws OrMapException {
		Connection conn=null; 
		try {
			String from = _config.getFrom();
			if (StringUtil.isEmpty(from)){
				from = "default";
			}
			DBDAO dao = SysDAOFactory.createDBDAO(appContext.getService(),from);
			String alias = dao.getDBAlias();
			// Drops the alias's last character; aliases of length 0 or 1 stay as they are.
			if (alias != null && alias.length() > 1) {
				alias = alias.substring(0, alias.length() - 1);
			}
			sql = StringUtil.replace(_config.getObject(),"$DBALIAS",alias,false);
			
			conn = dao.getConnection()[0];
			
			// init(conn) marks initialisation over before the parent init runs.
			init(conn);
			super.init();
		} catch (Exception e) {
			throw new OrMapException("Initialing query metadata occurs error",e);
		} finally{
			// Close errors are ignored so they cannot replace an exception already thrown.
			try {
				if (conn != null){
					conn.close();
				}
			}catch(Exception ee){
				
			}
		}
	}
	
	public void init(Connection conn)throws OrMapException{
		try {
			Statement stmt = conn.createStatement();
			String tmpsql = sql.toLowerCase();
			int index = tmpsql.indexOf("where");
			// 加上恒假条件，只取结果集的列信息
			if (index > 0){
				tmpsql = tmpsql.substring(0, index + 5) + " 1=0 and " + tmpsql.substring(index + 5);
			}else{
				tmpsql = tmpsql + " where 1=0";
			}
			ResultSet rs = stmt.executeQuery(tmpsql);
			
			ResultSetMetaData meta = rs.getMetaData();
			int count = meta.getColumnCount();
			for (int i = 1; i <= count; i++) {
				FieldMetaData field = new FieldMetaData();
				String fieldName = meta.getColumnName(i).trim().toLowerCase();
				field.setName(fieldName);
				field.setDBColumnName(fieldName);
				field.setType((byte)FieldUtil.transferSQLTypetoJavaType(meta.getColumnType(i), meta.getPrecision(i),meta.getScale(i)));
				this.addFieldMetaData(field);
			}
			rs.close();
			stmt.close();
			
			super.setInitialOver();
		} catch (Exception e) {
			throw new OrMapException(e);
		}
	}
}
