/*
 * Runs the configured SQL text and returns each row as a ListDataSourceItemImpl of column values.
 * On the first successful call it probes the query's column types with a no-row query and keeps
 * them in types; every call then substitutes $DBALIAS, appends the parsed condition, executes the
 * query and converts each column with ORMapUtil.genGet using the stored type codes. The DAO choice
 * mirrors MetadataDataSourceImpl, where "user" selects a per-session user DAO.
 */
package com.talletia.tao.datasource;

import com.talletia.tao.DAOFactory;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.Userable;
import com.talletia.tao.config.Datasource;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.dao.QueryResult;
import com.talletia.tao.ormap.util.FieldUtil;
import com.talletia.tao.ormap.util.ORMapUtil;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SQLDataSourceImpl extends DataSourceImpl
{
    public static final Logger logger = Logger.getLogger(SQLDataSourceImpl.class);
    
    /**
     * Cleared only after the type probe succeeds, so a failed probe is tried again on the next
     * call.
     */
    private boolean blFirst = true;
    private String sql;
    /**
     * One type code per result column, in column order, shared by all calls on this instance.
     */
    private LinkedList types;

    public SQLDataSourceImpl(Datasource datasource)
    {
        super(datasource);
        
        types = new LinkedList();
        sql = datasource.getObject();
    }
    
    public  List realGetData(IAppContext appContext, IRequestCycle requestcycle, String condition)
    {
        DBDAO dao = null;
        
        try
        {
            if ("user".equals(_datasource.getQuerydao()))
            {
                Userable user = (Userable)requestcycle.getSession().getAttribute("USER_INFO");
                if(user==null)
                {
                    logger.fatal("The user db connection can not be created!");
                    return new ArrayList(0);
                }
                dao = DAOFactory.createUserDBDAO(appContext.getService(),user.getUserID());
            }
            else
                dao = DAOFactory.createDBDAO(appContext.getService(), _datasource.getQuerydao());

            if (blFirst)
            {
                // blFirst is read without the lock; the size test inside it stops a second waiting
                // thread from probing again after the first has filled types.
                synchronized(this)
                {
                    if (types.size() <= 0)
                    {
                        Connection conn = null;

                        try
                        {
                            conn = dao.getConnection()[0];
                            Statement stmt = conn.createStatement();
                            sql = StringUtil.replace(_datasource.getObject(), "$DBALIAS",dao.getDBAlias(), false);
                            String tmpsql = sql.toLowerCase();
        
                            // empty query, only used to read the column types
                            int index = tmpsql.indexOf("where");
                            // Example: "select a from t where x=1" becomes "select a from t  where
                            // 1=0", so everything from the first where on is dropped before the
                            // probe runs.
                            if (index > 0)
                                tmpsql = tmpsql.substring(0, index) + " where 1=0";
                            else
                                tmpsql += " where 1=0";
        
                            ResultSet rs = stmt.executeQuery(tmpsql);
                            ResultSetMetaData meta = rs.getMetaData();
        
                            int count = meta.getColumnCount();
        
                            for (int i = 1; i <= count; i++)
                            {
                                types.add(
                                    new Byte((byte)FieldUtil.transferSQLTypetoJavaType(meta.getColumnType(i), meta.getPrecision(
                                            i), meta.getScale(i))));
                            }
        
                            blFirst = false;
                        }catch(Exception e)
                        {
                            logger.error(e);
                            // Rethrown so the outer catch logs it again and wraps it in
                            // FrameWorkException.
                            throw e;
                        }
                        finally
                        {
                            try
                            {
                                if (conn != null)
                                    conn.close();
                            }
                            catch(Exception e)
                            {
                            }
                        }
                    }
                }
            }

            // this request's database alias
            String sql = StringUtil.replace(_datasource.getObject(), "$DBALIAS", dao.getDBAlias(), false);
            String wheresql = parseConditionSQL(condition, requestcycle);
            // The lowercase copy only detects an existing where; the executed text keeps the
            // original case.
            String tmpsql = sql.toLowerCase();

            // With sql "select * from t where a=1" and condition "b=2" the result is "select *
            // from t where a=1 and b=2"; without a where it gets " where b=2" appended.
            if (StringUtil.isEmpty(wheresql))
                tmpsql = sql;
            else if (StringUtil.contains(tmpsql, "where"))//there is already where in it
                tmpsql = sql + " and " + wheresql;
            else
                tmpsql = sql + " where " + wheresql;

            QueryResult[] results = dao.execQuery(tmpsql);
            ArrayList data = new ArrayList();

            // Only the first QueryResult returned by the DAO is read.
            while(results[0].getResultSet().next())
            {
                Object value;
                LinkedList row = new LinkedList();

                // Each row is read with as many columns as the probe found, numbered from 1 for
                // the JDBC result set.
                for (int i = 0; i < types.size(); i++)
                {
                    value = ORMapUtil.genGet(
                            results[0].getResultSet(),
                            i + 1,
                            ((Byte)types.get(i)).byteValue());

                    row.add(value);
                }

                data.add(new ListDataSourceItemImpl(row));
            }

            return data;
        }
        catch(Exception dbe)
        {
            logger.fatal(dbe);
            // Any failure, including the rethrown probe error, reaches the caller as
            // FrameWorkException after logging.
            throw new FrameWorkException(dbe);
        }
    }

}
