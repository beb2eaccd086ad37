/*
 * Runs SQL through a DBDAO and turns each result row into a model object whose field values are
 * strings produced by genGet. Most methods read fields by position: column i of the result feeds
 * the i-th name from DataMetaData.getFieldNames. customQuery instead matches columns by their
 * lowercased names. Depending on what the DAO supports, paged and virtual queries rewrite the SQL
 * with a database-specific row limit from getLimitSQL or getMaxQuerySql, jump ahead with a
 * scrollable cursor, or skip rows while reading. The query methods release their QueryResult
 * objects after reading the rows.
 */
package com.talletia.tao.ormap.util;

import com.talletia.tao.IModelData;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.dao.DbException;
import com.talletia.tao.dao.QueryResult;
import com.talletia.tao.enhance.EnhancerUtil;
import com.talletia.tao.impl.ModelDataImpl;
import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.FieldMetaData;
import com.talletia.tao.ormap.OrMapException;
import com.talletia.tao.ormap.impl.DataObj;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;
import com.talletia.tao.util.VirtualArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

public class ORMapUtil
{
    public static final Logger logger = Logger.getLogger(ORMapUtil.class);
    /**
     * Row cap used by getMaxQuerySql; virtualQuery applies it only on the scrollable-cursor path,
     * and only when the counted total is above it.
     */
    private static int MAX_QUERY_SIZE = 500;

    public ORMapUtil()
    {
    }

    /**
     * Reads every row of the first result set and marks each one STATUS_BROWSER; the SELECT must
     * list its columns in the same order as getFieldNames, because column i is read for field i-1.
     */
    public static ModelDataImpl[] queryModelData(String sql, DBDAO _dao, DataMetaData _datatype)
        throws DbException
    {
        List _data;
        _data = new ArrayList();
        try
        {
            QueryResult results[];
            results = _dao.execQuery(sql);
            ResultSet rs = results[0].getResultSet();
            String ss[] = _datatype.getFieldNames();
            int count = ss.length;
            int rownum = 0;
            do
            {
                if(!rs.next())
                    break;
                {
                	ModelDataImpl data = new ModelDataImpl(_datatype.getName(), _datatype.getApplicationContext());
    	            for(int i = 1; i <= count; i++)
    	            {
    	                FieldMetaData fieldMeta = _datatype.getFieldMetaData(ss[i - 1]);
    	                String value = genGet(rs, i, fieldMeta.getType());
    	                data.setFieldValue(fieldMeta.getName(), value);
    	            }
    	
    	            data.setStatus(IModelData.STATUS_BROWSER);
    	            rownum++;
    	            _data.add(data);
    			}
            } while(true);
            for(int i = 0; i < results.length; i++)
                results[i].release();

            return (ModelDataImpl[])_data.toArray(new ModelDataImpl[0]);
        }
        catch(DbException e)
        {
            // A DbException passes through unchanged, and any other exception, SQLException
            // included, is wrapped in a DbException.
            throw e;
        }
        catch(Exception e1)
        {
            throw new DbException(e1);
        }
    }
    /**
     * 根据数据库类型当前获取rownum的Sql
     *
     * @param sql String
     * @param _dao DBDAO
     * @return String
     */
    private static String getLimitSQL(String sql, int startrownum, int endrownum, DBDAO _dao)
        throws DbException
    {
        // Callers pass 0-based inclusive row indexes, and these are turned into 1-based rownum
        // values: e.g. 10 and 20 become rownum_ >= 11 and rownum <= 21, rows 11..21, which are the
        // same eleven rows the callers' own counting keeps. A bound of 0 stays 0.
        if(startrownum > 0)
            startrownum ++;
        if(endrownum > 0)
            endrownum ++;
        StringBuffer limitSQL = new StringBuffer(sql.length() + 100);
        if(_dao.getDBType() == DBDAO.ORACLE)
        {
            if(startrownum <= 0)
            {
                // Oracle gives rownum only to rows that pass the outer filter, so rownum >= 11
                // alone would match nothing; for an offset, the inner rownum is therefore aliased
                // as rownum_ and filtered one level out.
                limitSQL.append("select * from ( ");
                limitSQL.append(sql);
                limitSQL.append(") where rownum <= " + endrownum);
            } else
            {
                limitSQL.append("select * from ( select row_.*, rownum rownum_ from ( ");
                limitSQL.append(sql);
                limitSQL.append(" ) row_ where rownum <= " + endrownum + ") where rownum_ >= " + startrownum);
            }
            return limitSQL.toString();
        }
        if(_dao.getDBType() == DBDAO.XBASE)
        {
            if(startrownum <= 0)
            {
                limitSQL.append(sql);
                limitSQL.append(" pagemode @@rownum <= " + endrownum);
            } else
            {
                limitSQL.append(sql);
                limitSQL.append(" pagemode @@rownum <= " + endrownum);
                limitSQL.append(" and @@rownum >= " + startrownum);
            }
            return limitSQL.toString();
        } else
        {
            // Database types other than ORACLE and XBASE cannot be paged here and fail with a
            // DbException.
            throw new DbException("Unsupport page query");
        }
    }
    
    /**
     * startrownum and endrownum are 0-based inclusive indexes; negative values are rejected before
     * any query runs.
     */
    public static ModelDataImpl[] queryModelData(String sql, int startrownum, int endrownum, DBDAO _dao, DataMetaData _datatype)
        throws DbException
    {
        if(startrownum < 0 || endrownum < 0)
        {
            throw new DbException("Invalid page query record number");
        } else
        {
            List _data = new ArrayList();
            QueryResult results[] = null;
            try
            {
                ResultSet rs = null;
                int currentcount = -1;
                if(_dao.supportLimitSQL())
                {
                    sql = getLimitSQL(sql, startrownum, endrownum, _dao);
                    results = _dao.execQuery(sql);
                    rs = results[0].getResultSet();
                    // The rewritten SQL already returns only the requested rows, so counting
                    // restarts at 0 while endrownum stays the caller's value as an upper bound;
                    // e.g. 10..20 yields eleven rows counted 0..10, all inside the bound.
                    startrownum = 0;
                } else
                if(_dao.supportScollableCursor())
                {
                    Connection conn = _dao.getConnection()[0];
                    // 1004 and 1007 are the JDBC values of ResultSet.TYPE_SCROLL_INSENSITIVE and
                    // CONCUR_READ_ONLY; the scrollable type is what lets absolute() skip ahead.
                    PreparedStatement stmt = conn.prepareStatement(sql, 1004, 1007);
                    logger.debug((new StringBuilder()).append("Execution Query SQL: ").append(sql).toString());
                    rs = stmt.executeQuery();
                    results = (new QueryResult[] {
                        new QueryResult(conn, stmt, rs)
                    });
                    if(startrownum > 0)
                    {
                        // absolute(10) lands on 1-based row 10 and sets currentcount to 9, so the
                        // loop's next() reaches row 11 with currentcount 10, which matches index
                        // 10.
                        rs.absolute(startrownum);
                        currentcount = startrownum - 1;
                    }
                } else
                {
                    // Without either feature, all rows are fetched and the loop discards those
                    // before startrownum.
                    results = _dao.execQuery(sql);
                    rs = results[0].getResultSet();
                }
                String ss[] = _datatype.getFieldNames();
                int count = ss.length;
                int rownum = 0;
                do
                {
                    if(!rs.next())
                        break;
                    currentcount ++ ;
                    if(currentcount >= startrownum)
                    {
                        // Reading stops at the first row past endrownum instead of scanning to the
                        // end.
                        if(currentcount > endrownum)
                            break;
                        {
                        	ModelDataImpl data = new ModelDataImpl(_datatype.getName(), _datatype.getApplicationContext());
                            for(int i = 1; i <= count; i++)
			                {
			                    FieldMetaData fieldMeta = _datatype.getFieldMetaData(ss[i - 1]);
			                    String value = genGet(rs, i, fieldMeta.getType());
			                    data.setFieldValue(fieldMeta.getName(), value);
			                }
			
			                data.setStatus(IModelData.STATUS_BROWSER);
			                rownum++;
			                _data.add(data);
                        }
                    }
                } while(true);
                return (ModelDataImpl[])_data.toArray(new ModelDataImpl[0]);
            }
            catch(DbException e)
            {
                throw e;
            }
            catch(Exception e)
            {
                throw new DbException(e);
            }
            finally
            {
                // The finally block releases the results on success and on failure alike.
                if(results != null)
                {
                    for(int i = 0; i < results.length; i++)
                        results[i].release();

                }
            }
        }
    }

    /**
     * Returns at most maxReturnSize loaded rows together with the total row count, so a caller can
     * learn the full size while holding only the first page.
     */
    public static VirtualArray virtualQuery(String sql, DBDAO _dao, DataMetaData _datatype, int maxReturnSize)
        throws DbException
    {
        List _data = new ArrayList();
        int length = -1;
        try
        {
            ResultSet rs = null;
            QueryResult results[] = null;
            // The count query from SqlHelper runs first, and every row of its result is summed
            // into length; that result is released before results is reassigned.
            results = _dao.execQuery(SqlHelper.getCountSQL(sql));
            rs = results[0].getResultSet();
            for(length = 0; rs.next(); length += rs.getInt(1));
            results[0].release();
            if(_dao.supportLimitSQL())
            {
                // An end of maxReturnSize is turned into rownum <= maxReturnSize + 1, one row more
                // than is kept; the loop stops when it reaches that extra row.
                sql = getLimitSQL(sql, 0, maxReturnSize, _dao);
                results = _dao.execQuery(sql);
                rs = results[0].getResultSet();
            } else
            if(_dao.supportScollableCursor())
            {
                // When more than 500 rows are counted, the query is capped with getMaxQuerySql
                // before the scrollable read-only statement is opened.
                if(length > MAX_QUERY_SIZE)
                    sql = getMaxQuerySql(sql, _dao);
                Connection conn = _dao.getConnection()[0];
                PreparedStatement stmt = conn.prepareStatement(sql, 1004, 1007);
                logger.warn((new StringBuilder()).append("Execution Query SQL: ").append(sql).toString());
                rs = stmt.executeQuery();
                results = (new QueryResult[] {
                    new QueryResult(conn, stmt, rs)
                });
            } else
            {
                results = _dao.execQuery(sql);
                rs = results[0].getResultSet();
            }
            String ss[] = _datatype.getFieldNames();
            int count = ss.length;
            int rownum = 0;
            int j = 0;
            int current = 0;
            do
            {
                if(!rs.next())
                    break;
                // Only the first maxReturnSize rows become objects; the next row ends the loop
                // once a count is known.
                if(current < maxReturnSize)
                {
                	IModelData data = createOneInstance(_datatype, _dao);
                    for(int i = 1; i <= count; i++)
	                {
	                    FieldMetaData fieldMeta = _datatype.getFieldMetaData(ss[i - 1]);
	                    String value = genGet(rs, i, fieldMeta.getType());
	                    data.setFieldValue(ss[i - 1], value);
	                }
	
	                data.setStatus(IModelData.STATUS_BROWSER);
	                rownum++;
	                _data.add(data);
                }else
                {
                	if(length > -1)
                		break;
                }
                current ++;
                j ++;
            } while(true);
            // If length is still -1, then j, the number of rows read, becomes the total.
            if(length == -1)
                length = j;
            for(int i = 0; i < results.length; i++)
                results[i].release();

            return new VirtualArray((IModelData[])_data.toArray(new IModelData[0]), length);
        }
        catch(DbException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new DbException(e);
        }
    }

    /**
     * Loads the whole result without paging; rows are built by createOneInstance, so they may be
     * enhanced POJO objects, and fields are taken by position from getFieldNames.
     */
    public static IModelData[] query(String sql, DBDAO _dao, DataMetaData _datatype)
        throws DbException
    {
        List _data;
        _data = new ArrayList();
        try
        {
            QueryResult results[];
            results = _dao.execQuery(sql);
            ResultSet rs = results[0].getResultSet();
            String ss[] = _datatype.getFieldNames();
            int count = ss.length;
            int rownum = 0;
            int current = 0;
            do
                if(rs.next())
                {
                	current++;
        	        // This is a hard cap: rows 1..2000 load normally, and the 2001st releases the
        	        // results and throws a DbException asking for a page query, which the catch
        	        // below rethrows unchanged.
        	        if(current > 2000)
        	        {
        	            for(int i = 0; i < results.length; i++)
        	                results[i].release();
        		        throw new DbException("Exceed maximum query capacity, please use page query");
        		    }
                	IModelData data = createOneInstance(_datatype, _dao);
                    for(int i = 1; i <= count; i++)
                    {
                        FieldMetaData fieldMeta = _datatype.getFieldMetaData(ss[i - 1]);
                        String value = genGet(rs, i, fieldMeta.getType());
                        data.setFieldValue(ss[i - 1], value);
                    }

                    data.setStatus(IModelData.STATUS_BROWSER);
                    rownum++;
                    _data.add(data);
                } else
                {
                    // Reaching the end of the result set is the only normal exit, and the results
                    // are released just before returning.
                    for(int i = 0; i < results.length; i++)
                        results[i].release();

                    return (IModelData[])_data.toArray(new IModelData[0]);
                }
            while(true);
        }
        catch(DbException e)
        {
            throw e;
        }
        catch(Exception e1)
        {
            throw new DbException(e1);
        }
    }

    /**
     * Builds a DataObj over the metadata; when the metadata names a POJO class, the object is
     * passed to EnhancerUtil.retrieve and the returned object is used instead. Any failure there
     * becomes an OrMapException that carries the cause's message.
     */
    private static IModelData createOneInstance(DataMetaData _datatype, DBDAO dao)
    	throws OrMapException
    {
    	DataObj obj = new DataObj(_datatype);
    	if(StringUtil.isEmpty(_datatype.getPojo()))
    	{
    		return obj;
    	}
        try{
			return (IModelData)EnhancerUtil.retrieve(obj, _datatype.getPojo(), dao);
        }catch(Exception e){
        	throw new OrMapException("Create enhaner class error:"+e.getMessage());
        }
    }
    
    /**
     * Uses the same paging rules as the queryModelData overload with bounds, but rows come from
     * createOneInstance and fields are set by name from getFieldNames.
     */
    public static IModelData[] query(String sql, int startrownum, int endrownum, DBDAO _dao, DataMetaData _datatype)
        throws DbException
    {
        if(startrownum < 0 || endrownum < 0)
        {
            throw new DbException("Invalid page query record number");
        } else
        {
            List _data = new ArrayList();
            QueryResult results[] = null;
            try
            {
                ResultSet rs = null;
                int currentcount = -1;
                if(_dao.supportLimitSQL())
                {
                    sql = getLimitSQL(sql, startrownum, endrownum, _dao);
                    results = _dao.execQuery(sql);
                    rs = results[0].getResultSet();
                    startrownum = 0;
                } else
                if(_dao.supportScollableCursor())
                {
                    Connection conn = _dao.getConnection()[0];
                    PreparedStatement stmt = conn.prepareStatement(sql, 1004, 1007);
                    logger.debug((new StringBuilder()).append("Execution Query SQL: ").append(sql).toString());
                    rs = stmt.executeQuery();
                    results = (new QueryResult[] {
                        new QueryResult(conn, stmt, rs)
                    });
                    if(startrownum > 0)
                    {
                        rs.absolute(startrownum);
                        currentcount = startrownum - 1;
                    }
                } else
                {
                    results = _dao.execQuery(sql);
                    rs = results[0].getResultSet();
                }
                String ss[] = _datatype.getFieldNames();
                int count = ss.length;
                int rownum = 0;
                do
                {
                    if(!rs.next())
                        break;
                    currentcount ++ ;
                    if(currentcount >= startrownum)
                    {
                        if(currentcount > endrownum)
                            break;
                        IModelData data = createOneInstance(_datatype, _dao);
                        for(int i = 1; i <= count; i++)
                        {
                            FieldMetaData fieldMeta = _datatype.getFieldMetaData(ss[i - 1]);
                            String value = genGet(rs, i, fieldMeta.getType());
                            data.setFieldValue(ss[i - 1], value);
                        }

                        data.setStatus(IModelData.STATUS_BROWSER);
                        rownum++;
                        _data.add(data);
                    }
                } while(true);
                return (IModelData[])_data.toArray(new IModelData[0]);
            }
            catch(DbException e)
            {
                throw e;
            }
            catch(Exception e)
            {
                throw new DbException(e);
            }
            finally
            {
                if(results != null)
                {
                    for(int i = 0; i < results.length; i++)
                        results[i].release();

                }
            }
        }
    }

    /**
     * 自定义查询
     *
     * @param sql String
     * @param _dao DBDAO
     * @return IModelData[]
     * @throws DbException
     */
    public static IModelData[] customQuery(String sql, DBDAO _dao, DataMetaData _datatype)
        throws DbException
    {
        // Columns are matched by name, not by position: each column name is lowercased before it
        // is looked up in _datatype, so the metadata's field names must be lowercase to match.
        // Rows get 0-based row indexes in read order.
        List _data;
        _data = new ArrayList();
        try
        {
            QueryResult results[];
            results = _dao.execQuery(sql);
            ResultSet rs;
            rs = results[0].getResultSet();
            ResultSetMetaData meta = rs.getMetaData();
            int count = meta.getColumnCount();
            int rownum = 0;
            do
            {
                if(!rs.next())
                    break;
                DataObj data = new DataObj(_datatype);
                for(int i = 1; i <= count; i++)
                {
                    String name = meta.getColumnName(i).toLowerCase();
                    FieldMetaData fieldMeta = _datatype.getFieldMetaData(name);
                    String value = genGet(rs, i, fieldMeta.getType());
                    data.setFieldValue(fieldMeta, value);
                }

                data.setStatus(IModelData.STATUS_BROWSER);
                data.setRowIndex(rownum);
                rownum++;
                _data.add(data);
            } while(true);
            for(int i = 0; i < results.length; i++)
                results[i].release();

            return (IModelData[])_data.toArray(new IModelData[0]);
        }
        catch(DbException e)
        {
            throw e;
        }
        catch(Exception exception)
        {
            throw new DbException(exception);
        }
    }

    /**
     * 自定义查询    此时没有相应元数据代码映射表。   元数据由程序自动生成。
     *
     * @param sql String
     * @param _dao DBDAO
     * @return IModelData[]
     * @throws DbException
     */
    private static IModelData[] customQuery(String sql, DBDAO _dao)
        throws DbException
    {
        List _data;
        _data = new ArrayList();
        try
        {
            QueryResult results[];
            results = _dao.execQuery(sql);
            ResultSet rs;
            rs = results[0].getResultSet();
            ResultSetMetaData meta = rs.getMetaData();
            int count = meta.getColumnCount();
            // Field metadata is built from the result columns themselves: the name is lowercased,
            // the original column name is kept for the database, and the type is mapped with
            // columnSize 9 and precision 0, so a DECIMAL or NUMERIC column maps to INT.
            DataMetaData _meta = new DataMetaData();
            for (int i = 1; i <= count; i++)
            {
                FieldMetaData field = new FieldMetaData();
                field.setName(meta.getColumnName(i).toLowerCase());
                field.setDBColumnName(meta.getColumnName(i));
                field.setType((byte)FieldUtil.transferSQLTypetoJavaType(meta.getColumnType(i), 9, 0));
                _meta.addFieldMetaData(field);

            }
            // setInitialOver is called after all fields are added and before any DataObj is
            // created over this metadata.
            _meta.setInitialOver();
            int rownum = 0;
            while (rs.next())
            {
                DataObj data = new DataObj(_meta);
                for (int i = 1; i <= count; i++)
                {

                    String name = meta.getColumnName(i).toLowerCase();
                    FieldMetaData fieldMeta = _meta.getFieldMetaData(name);
                    String value = genGet(rs, i, fieldMeta.getType());
                    data.setFieldValue(fieldMeta, value);
                }

                data.setStatus(IModelData.STATUS_BROWSER);
                data.setRowIndex(rownum);
                rownum++;
                _data.add(data);
            }
            for (int i = 0; i < results.length; i++)
            {
                results[i].release();

            }
            return (IModelData[])_data.toArray(new IModelData[0]);
        }
        catch(DbException e)
        {
            throw e;
        }
        catch(Exception exception)
        {
            throw new DbException(exception);
        }
    }



    /**
     * 根据数据类型获取数据库数据
     *
     * @param rs ResultSet
     * @param index int
     * @param type int
     * @return String
     */
    public static String genGet(ResultSet rs, int index, int type)
    {
        // Codes 0, 7 and 4 read getString and turn SQL NULL into an empty string; code 5 reads the
        // whole Blob and decodes it with the default charset; codes 6, 1 and 2 read getDouble,
        // getInt or getLong, so NULL becomes "0.0" or "0", and a stored 2 read as a double gives
        // "2.0".
        try{
	        if(type == 0 ||
	        		type == 7 ||
	        		type == 4 )
	        {
	        	String s1 = rs.getString(index);
	        	return s1 == null ? "":s1;
	        }
	        if(type == 5)
	        {
	        	// A SQL NULL Blob comes back as null, so the length call fails and the catch
	        	// returns an empty string.
	        	int size=(int)rs.getBlob(index).length();
	        	// Blob positions are 1-based
	        	byte[] bys=rs.getBlob(index).getBytes(1,size);
	        	return new String(bys);
	        }
	        if(type == 6)
	        	return (rs.getDouble(index)+"");
	        if(type == 1)
	        	return (rs.getInt(index)+"");
	        if(type == 2)
	            return (rs.getLong(index)+"");
			// Other codes use getString unchanged, so a NULL here stays null instead of becoming
			// an empty string.
			return rs.getString(index);
        }catch(Exception e){
        	// Any read error is printed, and an empty string is returned instead of an exception.
        	e.printStackTrace();
        }
        return "";
    }
    /**
     * 根据数据库类型当前获取rownum的Sql
     *
     * @param sql String
     * @param _dao DBDAO
     * @return String
     */
    public static String getMaxQuerySql(String sql, DBDAO _dao)
    {
        // Caps the query at MAX_QUERY_SIZE rows by database type: Oracle wraps it with rownum;
        // SYBASE runs set rowcount 500 before it and set rowcount 0 after it, so the limit does
        // not outlast this statement; XBASE appends a pagemode clause; and any other database gets
        // the SQL unchanged.
        StringBuffer limitSQL = new StringBuffer(sql.length() + 100);
        if(_dao.getDBType() == DBDAO.ORACLE)
        {
            limitSQL.append("select * from ( ");
            limitSQL.append(sql);
            limitSQL.append(") where rownum <= " + MAX_QUERY_SIZE);
        } else
        if(_dao.getDBType() == DBDAO.SYBASE)
        {
            limitSQL.append("set rowcount " + MAX_QUERY_SIZE);
            limitSQL.append("  " + sql);
            limitSQL.append("  set rowcount 0");
        } else
        if(_dao.getDBType() == DBDAO.XBASE)
        {
            limitSQL.append(sql);
            limitSQL.append(" pagemode @@rownum <= " + MAX_QUERY_SIZE);
        } else
        {
            limitSQL.append(sql);
        }
        return limitSQL.toString();
    }

}
