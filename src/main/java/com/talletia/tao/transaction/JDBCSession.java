/*
 * Groups one connection per configured provider and runs SQL, batches and stored procedures across
 * all of them, with a simple transaction mode. begin only sets a flag. Connections opened
 * afterwards through getConnection() or the private getConnection(cp) get auto-commit turned off
 * and are recorded, so commit or rollback can finish each one, restore auto-commit, close it and
 * clear the flag. execQuery and the execSP methods take connections straight from the providers,
 * so they stay outside any open transaction. save wraps a whole batch of model data in its own
 * begin, commit or rollback cycle.
 */
package com.talletia.tao.transaction;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IEnhancer;
import com.talletia.tao.IModelData;
import com.talletia.tao.dao.ConnectionProvider;
import com.talletia.tao.dao.DBDAOHelper;
import com.talletia.tao.dao.DbException;
import com.talletia.tao.dao.QueryResult;
import com.talletia.tao.dao.SPExecResult;
import com.talletia.tao.dao.SPFieldType;
import com.talletia.tao.impl.ModelDataImpl;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.IDataObj;
import com.talletia.tao.ormap.impl.AbstractDataContainer;
import com.talletia.tao.util.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class JDBCSession implements Session {
    public final static Logger logger = Logger.getLogger(JDBCSession.class);
    /**
     * One provider per database the session spans. The metadata getters read only index 0, so the
     * array must hold at least one provider.
     */
    private ConnectionProvider[] providers;
    /**
     * True from begin until the end of commit or rollback; decides whether new connections are
     * enlisted.
     */
    private boolean blIntransaction;

    /**
     * Connections enlisted since begin, in the order they were opened; it can hold several per
     * provider when more than one operation runs inside a transaction.
     */
    private Vector _connections = new Vector(5);

    /**
     * Returns an array aligned with providers, so conn[i] comes from providers[i]. Any failure,
     * including one from setAutoCommit, is wrapped in DbException, and the connections already
     * opened in this call are not returned to the caller.
     */
    public Connection[] getConnection() throws DbException {
        Connection[] conn = null;
        try {
            conn = new Connection[providers.length];
            for (int i = 0; i < providers.length; i++) {
                conn[i] = providers[i].getConnection();
                if (blIntransaction) {
                    conn[i].setAutoCommit(false);

                    _connections.add(conn[i]);
                }
            }
        } catch (Exception e) {
            throw new DbException("Get connection error", e);

        }
        return conn;
    }

    /**
     * Single-provider form used by the exec methods; it lets SQLException through for the caller
     * to wrap.
     */
    private Connection getConnection(ConnectionProvider cp) throws SQLException {
        Connection conn = cp.getConnection();
        if (blIntransaction) {
            conn.setAutoCommit(false);

            _connections.add(conn);
        }
        return conn;

    }

    public boolean inTransaction() {
        return this.blIntransaction;
    }

    /**
     * Accepts the call and changes nothing; a later commit still commits.
     */
    public void setRollbackOnly() throws IllegalStateException, SystemException {
     
    }

    public int getStatus() throws SystemException {
        throw new SystemException("Not support this method!");
    }

    public void setTransactionTimeout(int timeout) throws SystemException {
        throw new SystemException("Not support this method!");
    }

    /**
     * A second begin before commit or rollback throws. Connections opened before begin keep
     * auto-commit and are not enlisted.
     */
    public void begin() throws NotSupportedException, SystemException {
        if (blIntransaction) {
            throw new SystemException("The transaction is already beginning");

        }
        this.blIntransaction = true;
    }

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SecurityException,
            IllegalStateException, SystemException {
        // The finally block closes and forgets every enlisted connection and clears the flag even
        // when a commit throws, so connections after the failing one are closed without being
        // committed.
        try
        {
	        for (int i = 0; i < this._connections.size(); i++) {
	            try {
	                Connection conn = (Connection) this._connections.elementAt(i);
	                if (conn != null) {
	                    conn.commit();
	                    // Auto-commit is switched back on only after the commit, so the connection
	                    // leaves in its default mode.
	                    conn.setAutoCommit(true);
	                }
	            } catch (Exception e) {
	                logger.error(new StringBuffer().append("SCP:").append(this.providers[i].toString()).toString(), e);
	                throw new SystemException("Commit transaction error");
	            }
	        }
        }
        finally
        {
	        for (int i = 0; i < this._connections.size(); i++) {
	            Connection conn = (Connection) this._connections.elementAt(i);
	            if (conn != null) {
	                try {
	                    conn.close();
	                } catch (Exception e) {
	                }
	            }
	        }
	        this._connections.clear();
	        this.blIntransaction = false;
        }
    }

    public void rollback() throws IllegalStateException, SecurityException, SystemException {
        // Mirrors commit: each enlisted connection is rolled back, and the finally block closes
        // all of them and clears the flag whether or not a rollback throws.
        try
        {
	        for (int i = 0; i < this._connections.size(); i++) {
	            try {
	                Connection conn = (Connection) this._connections.elementAt(i);
	                if (conn != null) {
	                    // Rollback has to come before setAutoCommit(true), because under JDBC
	                    // switching auto-commit on in mid-transaction commits the pending work.
	                    conn.rollback();
	                    conn.setAutoCommit(true);
	                }
	            } catch (Exception e) {
	                logger.error(new StringBuffer().append("SCP:").append(this.providers[i].toString()).toString(), e);
	                throw new SystemException("Commit transaction error");
	            }
	        }
        }
        finally
        {
	        for (int i = 0; i < this._connections.size(); i++) {
	            Connection conn = (Connection) this._connections.elementAt(i);
	            if (conn != null) {
	                try {
	                    conn.close();
	                } catch (Exception e) {
	                }
	            }
	        }
	        this._connections.clear();
	        this.blIntransaction = false;
        }
    }

    /**
     * Stores the given array reference; the session starts outside a transaction.
     */
    public JDBCSession(ConnectionProvider[] providers) {
        super();
        this.providers = providers;

    }

    /**
     * Wraps the single item so it gets the same begin, commit or rollback handling as a batch.
     */
    public void save(IModelData data) throws FrameWorkException {
        save(new IModelData[] { data });
    }

    /**
     * 保存数据
     * 
     * @param data
     *            IModelData[]
     */
    public void save(IModelData[] data) throws FrameWorkException {
        // Null or empty input returns before begin, so no transaction is opened. Because save
        // calls begin itself, calling it while this session is already in a transaction makes
        // begin throw. The catch then rolls back and closes every connection enlisted so far.
        if (data == null || data.length <= 0)
            return;
        try {
            begin();
            for (int i = 0; i < data.length; i++) {
                // Dispatch order matters: an IDataObj is saved through its container even if it is
                // also a ModelDataImpl or IEnhancer. An item that matches none of the three types
                // is skipped without error.
                if (data[i] instanceof IDataObj) {
                    // The container is found by the application context and name in the object's
                    // metadata, and it receives this session to save with.
                    AbstractDataContainer container = (AbstractDataContainer) DataContainerManager.getInstance(
                            ((IDataObj) data[i]).getMetaData().getApplicationContext()).getDataContainer(
                            ((IDataObj) data[i]).getMetaData().getName());
                    container.save((IDataObj) data[i], this);
                } else if (data[i] instanceof ModelDataImpl) {
                    ((ModelDataImpl) data[i]).save(this, true);
                } else if (data[i] instanceof IEnhancer) {
                    // An enhancer is unwrapped once and its target goes through the same two type
                    // checks; a target of any other type is skipped.
                    IEnhancer enhancer = (IEnhancer) data[i];
                    if (enhancer.$get$Enhanced() instanceof IDataObj) {
                        AbstractDataContainer container = (AbstractDataContainer) DataContainerManager.getInstance(
                                ((IDataObj) enhancer.$get$Enhanced()).getMetaData().getApplicationContext())
                                .getDataContainer(((IDataObj) enhancer.$get$Enhanced()).getMetaData().getName());
                        container.save((IDataObj) enhancer.$get$Enhanced(), this);
                    } else if (enhancer.$get$Enhanced() instanceof ModelDataImpl) {
                        ((ModelDataImpl) enhancer.$get$Enhanced()).save(this, true);
                    }
                }
            }
            // Reached only after every item saved without throwing; a commit failure also lands in
            // the catch below.
            commit();
        } catch (Exception e) {
            logger.error("JDBCSession:save()", e);
            // If rollback itself fails, its exception is thrown instead, and the original error
            // appears only in the log.
            try {
                rollback();
            } catch (Exception e1) {
               throw new FrameWorkException(e1);
            }
            throw new FrameWorkException(e.getMessage(), e);

        }
    }

    /**
     * This and the other capability getters below report the first provider only and ignore the
     * rest.
     */
    public int getDBType() {
        return providers[0].getDBType();
    }

    public String getDBAlias() {
        return providers[0].getDBAlias();
    }

    public boolean supportBatchUpdate() {
        return providers[0].supportBatchUpdate();
    }

    public int getBatchSize() {
        return providers[0].getBatchSize();
    }

    public boolean supportLimitSQL() {

        return providers[0].supportLimitSQL();
    }

    public boolean supportScollableCursor() {
        return providers[0].supportScollableCursor();
    }
    
    /**
     * Opens one connection per provider, enlisted when a transaction is open, and runs the same
     * statement on each through the helper. Only SQLException is wrapped, and the connections are
     * not closed here; enlisted ones are closed by commit or rollback.
     */
    public void execSql(String sql) throws DbException {
    	Connection[] conns=null;
    	try {
    		 conns = new Connection[providers.length];
    		for (int i = 0; i < providers.length; i++) {
                conns[i] = getConnection(providers[i]);
            }
			DBDAOHelper.execSql(conns, sql);
		} catch (SQLException e) {
			throw new DbException(e.getMessage(),e);
		}    	
    }
    
    /**
     * Same connection handling as execSql; types and values go to the helper unchanged.
     */
    public void execPreparedSql(String sql, int[] types, String[] values) throws DbException {
    	Connection[] conns=null;
    	try {
    		 conns = new Connection[providers.length];
    		for (int i = 0; i < providers.length; i++) {
                conns[i] = getConnection(providers[i]);
            }
			DBDAOHelper.execPreparedSql(conns, sql, types, values);
		} catch (SQLException e) {
			throw new DbException(e.getMessage(),e);
		}    	
    }
    
    /**
     * Same connection handling as execSql, with the batch size taken from the first provider.
     */
    public void batchExecuteSql(String[] sqls) throws DbException {
    	Connection[] conns=null;
    	try {
    		 conns = new Connection[providers.length];
    		for (int i = 0; i < providers.length; i++) {
                conns[i] = getConnection(providers[i]);
            }
			DBDAOHelper.batchExecuteSql(conns, sqls,getBatchSize());
		} catch (SQLException e) {
			throw new DbException(e.getMessage(),e);
		}   
    }
    
    /**
     * Closes each connection through the provider that opened it, pairing conns[i] with
     * providers[i] and stopping at the shorter length. Null slots, left when opening failed
     * partway, are skipped. A failed close is printed and the loop goes on with the rest.
     */
    private void removeConnection (Connection[] conns) {
        if (conns == null || conns.length <=0)
            return;
        int size = conns.length;
        for (int i =0; i < providers.length; i++) {
            try {
                if (i < size) {
                    if (conns[i] != null) {
                        providers[i].closeConnection(conns[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }
    
	/**
	 * Connections come straight from the providers rather than from getConnection, so they are
	 * never enlisted in a transaction. They go back through removeConnection only when a
	 * SQLException escapes; on success they are not closed here.
	 */
	public QueryResult[] execQuery(String sql) throws DbException {
	    Connection[] conns=null;
		try {
		    conns = new Connection[providers.length];
		    for (int i = 0; i< providers.length; i++) {
		        conns[i] = providers[i].getConnection();
		    }
			return DBDAOHelper.execQuery(conns, sql);
		} catch (SQLException e) {
		    removeConnection(conns);
			throw new DbException(e.getMessage(),e);
		}
		
	}

	public ArrayList execSP(String procName, ArrayList para) throws DbException {
	    Connection[] conns=null;
		try {
		    conns = new Connection[providers.length];
		    for (int i = 0; i< providers.length; i++) {
		        conns[i] = providers[i].getConnection();
		    }
			// The procedure name is prefixed with the first provider's alias by plain
			// concatenation: alias "A" and name "proc" give "Aproc".
			return DBDAOHelper.execSP(conns, new StringBuffer().append(getDBAlias()).append(procName).toString(), para,getDBType());
		} catch (SQLException e) {
			throw new DbException(e.getMessage(),e);
		} finally {
		    // Runs on success and on failure alike, so the procedure's connections are always
		    // handed back.
		    removeConnection(conns);
		}
	}
	
	
	/* （非 Javadoc）
	 * @see com.talletia.tao.dao.DBDAO#execSP(java.lang.String, java.util.List, java.util.List)
	 */
	public List execSP(String procName, List in , List out) throws DbException {
	    // Same as the single-list form, except that input and output parameters travel as separate
	    // lists.
	    Connection[] conns=null;
        try {
            conns = new Connection[providers.length];
            for (int i = 0; i< providers.length; i++) {
                conns[i] = providers[i].getConnection();
            }
            return DBDAOHelper.execSP(conns, new StringBuffer().append(getDBAlias()).append(procName).toString(), in, out,getDBType());
        } catch (SQLException e) {
            throw new DbException(e.getMessage(),e);
        } finally {
            removeConnection(conns);
        }
	}
	/**
	 * A null paras array becomes an empty list. Because in is declared as an ArrayList, this calls
	 * the ArrayList overload. Every element it returns must be an SPExecResult, or toArray throws
	 * ArrayStoreException.
	 */
	public SPExecResult[] execSP(String sql, SPFieldType[] paras) throws DbException {
	    ArrayList in = new ArrayList();
	    if (paras != null) {
	        for (int i =0; i < paras.length; i++) {
	            in.add(paras[i]);
	        }
	    }
	    List results = execSP(sql, in);
	    return (SPExecResult[])results.toArray(new SPExecResult[0]);
	}
	/**
	 * Null arrays become empty lists; this overload calls the two-list execSP.
	 */
	public SPExecResult[] execSP(String sql, SPFieldType[] in, SPFieldType[] out) throws DbException {
	    ArrayList ain = new ArrayList();
	    if (in != null) {
	        for (int i =0; i < in.length; i++) {
	            ain.add(in[i]);
	        }
	    }
	    ArrayList aout = new ArrayList();
	    if (out != null) {
	        for (int i =0; i < out.length; i++) {
	            aout.add(out[i]);
	        }
	    }
	    List results = execSP(sql, ain,aout);
	    return (SPExecResult[])results.toArray(new SPExecResult[0]);
	}
    /**
     * The message lookup for an error code goes to the first provider.
     */
    public String getStrmsg(int ierrors) {
        return providers[0].getStrmsg(ierrors);
    }
}
