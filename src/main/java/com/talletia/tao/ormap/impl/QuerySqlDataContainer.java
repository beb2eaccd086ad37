/*
 * Container whose query SQL comes fixed from QuerySqlMetaData rather than being generated. It
 * loads straight from the database, keeps no rows, reports zero rows and has nothing to save.
 */
package com.talletia.tao.ormap.impl;

import com.talletia.tao.IModelData;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.OrMapException;
import com.talletia.tao.ormap.QuerySqlMetaData;

import java.util.Map;

public class QuerySqlDataContainer extends AbstractDataContainer {
	public QuerySqlDataContainer(DataMetaData _metadata) {
		super(_metadata);
	}

	protected String generateQuerySql(DBDAO dao) {
		return ((QuerySqlMetaData) getMetaData()).getQuerySql();
	}

	public IModelData[] loadDataObj(Map filter,DBDAO dao) throws OrMapException{
			return super.loadDataObjFromDB(filter,dao);
	}
	
	public IModelData[] findByFilter(Map _parameters) throws OrMapException {
		throw new OrMapException("Querysql data container doesn't support the method!");
	}

	public int rowCount() {
		return 0;
	}

	public void save() throws OrMapException {
	}
}
