/*
 * Declares database operations: getting connections, running plain, prepared and batched SQL, and
 * running queries that return QueryResult arrays. It also calls stored procedures, with parameters
 * given as lists or as SPFieldType arrays of inputs and outputs. Failures are reported as
 * DbException, and connection properties come from DBProperties.
 */
package com.talletia.tao.dao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public interface DBDAO extends DBProperties
{
  // 获得数据库连接
  public Connection[] getConnection() throws DbException;

  public String getStrmsg(int Errornum);

  public void execSql(String sql) throws DbException;

  public void execPreparedSql(String sqlStr,int[] dataTypeSet,
                  String[] strUpdateValue) throws DbException;

  public void batchExecuteSql(String[] sqls) throws DbException;

  public QueryResult[] execQuery(String strSql)throws DbException;

  public ArrayList execSP(String procName,ArrayList para)throws DbException;

  public List execSP(String procName,List in,List out)throws DbException;

  public SPExecResult[] execSP(String name,SPFieldType[] inParams)throws DbException;

  public SPExecResult[] execSP(String name,SPFieldType[] inParams,SPFieldType[] outParams)throws DbException;
}
