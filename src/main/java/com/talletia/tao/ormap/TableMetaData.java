/*
 * Builds field, primary key and unique index metadata for a database table from JDBC
 * DatabaseMetaData. The no-argument init gets a DAO for the configured source, or "default" when
 * none is set. It splits the DAO alias plus the configured object name into catalog, schema and
 * table, borrows a connection, runs init(Connection) and then the superclass init, and finally
 * closes the connection. init(Connection) reads columns, then primary keys, then indexes,
 * lowercasing every name. Each query filters by catalog and schema when they are set, uppercasing
 * every filter when the database stores identifiers in upper case.
 */
package com.talletia.tao.ormap;

import com.talletia.tao.SysDAOFactory;
import com.talletia.tao.config.MetaData;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.util.FieldUtil;
import com.talletia.tao.util.StringUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TableMetaData extends DataMetaData {
	
	private String _catalogName;
	private String _schemaName;
	
	public TableMetaData(MetaData config){
		super(config);
	}
	
	public void init() throws OrMapException {
		Connection conn = null;
		try{
			String from = _config.getFrom();
			if(StringUtil.isEmpty(from))
				from = "default";
			DBDAO dao = SysDAOFactory.createDBDAO(appContext.getService(), from);
			String name = (new StringBuffer()).append(dao.getDBAlias()).append(_config.getObject()).toString();
			// "sch.emp" gives schema sch and table emp, and "cat.sch.emp" gives catalog, schema
			// and table. With four or more parts only the first three are used, and a name with no
			// dot becomes the table name as a whole.
			String[] parts = StringUtil.split(name, ".");
			if(parts != null && parts.length > 1){
				if(parts.length == 2){
					this.setTableName(parts[1]);
					this._schemaName = parts[0];
				}else{
					this.setTableName(parts[2]);
					this._catalogName = parts[0];
					this._schemaName = parts[1];
				}
			}else
				this.setTableName(name);
			// Only the first connection of the returned array is used; the finally block closes it
			// and ignores any error from closing.
			conn = dao.getConnection()[0];
			init(conn);
			super.init();
		}catch(Exception e){
			throw new OrMapException("Initialing table metadata occur errors",e);
		}finally{
			try{
				if(conn != null)
					conn.close();
			}catch(Exception ee){}
		}
	}

	public void init(Connection conn) throws OrMapException{
		try{
			DatabaseMetaData metadata = conn.getMetaData();
			initFields(metadata);
			initPK(metadata);
			initIndex(metadata);
		}catch(Exception e){
			throw new OrMapException(e);
		}
		// Reached only when columns, keys and indexes were all read without an exception.
		setInitialOver();
	}
	
	private void initPK(DatabaseMetaData meta) throws SQLException{
		ResultSet rs = null;
		if(meta.storesUpperCaseIdentifiers())
			rs = meta.getPrimaryKeys(_catalogName == null ? null : _catalogName.toUpperCase(),_schemaName == null ? null : _schemaName.toUpperCase(),this.getTableName().toUpperCase());
		else
			rs = meta.getPrimaryKeys(_catalogName,_schemaName,this.getTableName());
		KeyMetaData key = null;
		// Rows of a composite key share PK_NAME, so each column is added to the same KeyMetaData
		// found by its name. A null PK_NAME falls back to "pk_" plus the table name.
		while(rs.next()){
			String index = rs.getString("PK_NAME");
			if(index == null)
				index = (new StringBuffer()).append("pk_").append(this.getTableName()).toString();
			//所有的关键字名称必须为小写，否则在查找的时候查不到。
			index = index.toLowerCase();
			key = getKeyField(index);
			if(key == null){
				key = new KeyMetaData(index);
				try{
					// A failure to register the key is only printed; the key object still collects
					// its columns.
					this.addKeyMetaData(key);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			//所有的字段都必须是小写，否则生成sql的时候会出错
			key.addField(rs.getString("COLUMN_NAME").toLowerCase());
		}
		rs.close();
	}
	
	private void initIndex(DatabaseMetaData meta) throws SQLException{
		ResultSet rs = null;
		// unique=true limits the rows to unique indexes, and approximate=true allows cached
		// statistics.
		if(meta.storesUpperCaseIdentifiers())
			rs = meta.getIndexInfo(_catalogName == null ? null : _catalogName.toUpperCase(),_schemaName == null ? null : _schemaName.toUpperCase(),this.getTableName().toUpperCase(),true,true);
		else
			rs = meta.getIndexInfo(_catalogName,_schemaName,this.getTableName(),true,true);
		KeyMetaData key = null;
		while(rs.next()){
			// Statistic rows and rows without an index name describe no index and are skipped.
			if(rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic)
				continue;
			String index = rs.getString("INDEX_NAME");
			if(index == null)
				continue;
			index = index.toLowerCase();
			// An index whose lowercase name matches a key already read, such as one from the
			// primary key step, reuses that KeyMetaData and adds its columns to it.
			key = getKeyField(index);
			if(key == null){
				key = new KeyMetaData(index);
				try{
					this.addKeyMetaData(key);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			key.addField(rs.getString("COLUMN_NAME").toLowerCase());
		}
		rs.close();
	}
	
	private void initFields(DatabaseMetaData meta) throws SQLException{
		ResultSet rs = null; 
		if(meta.storesUpperCaseIdentifiers())
			rs = meta.getColumns(_catalogName == null ? null : _catalogName.toUpperCase(),_schemaName == null ? null : _schemaName.toUpperCase(),this.getTableName().toUpperCase(),"%");
		else
			rs = meta.getColumns(_catalogName,_schemaName,this.getTableName(),"%");
		while(rs.next()){
			// The lowercased column name serves as both the field name and the database column
			// name.
			String column = rs.getString("COLUMN_NAME").toLowerCase();
			FieldMetaData field = new FieldMetaData();
			field.setName(column);
			field.setDBColumnName(column);
			int type = rs.getInt("DATA_TYPE");			
			field.setColumnSize(rs.getInt("COLUMN_SIZE"));
			field.setPrecision(rs.getInt("DECIMAL_DIGITS"));
			// Any value other than "NO", ignoring case, counts as nullable, including the empty
			// string JDBC uses for unknown.
			field.setNullable(!rs.getString("IS_NULLABLE").equalsIgnoreCase("NO"));
			// The Java type code comes from the SQL type together with the column size and decimal
			// digits, then is narrowed to a byte.
			field.setType((byte)FieldUtil.transferSQLTypetoJavaType(type,field.getColumnSize(),field.getPrecision()));
			try{
				this.addFieldMetaData(field);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		rs.close();
	}

}
