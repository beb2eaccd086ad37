/*
 * A DAO that spreads each operation across an array of ConnectionProviders. Every call takes one
 * fresh connection from each provider in index order, passes the array to DBDAOHelper, and then
 * hands each connection back to its provider. Database metadata such as type, alias, batch size,
 * feature flags and message text is always taken from the first provider, so that provider decides
 * how procedure calls are built and how batches are split. On success, execQuery leaves the
 * connections with the returned QueryResult objects instead of returning them. The array-based
 * execSP overloads only copy their arrays into lists and delegate.
 */
package com.talletia.tao.dao;

import com.talletia.tao.util.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBDAOImpl implements DBDAO {
	public static final Logger logger = Logger.getLogger(DBDAOImpl.class);
	/**
	 * Index i of this array is paired with conns[i] everywhere, and it must be non-empty because
	 * the getters read providers[0].
	 */
	private ConnectionProvider[] providers = null;

	/**
	 * get connection
	 */
	public Connection[] getConnection() throws DbException {
		try {
			Connection[] conn = new Connection[providers.length];
			for (int i = 0; i < providers.length; i++)
				conn[i] = providers[i].getConnection();
			return conn;
		} catch (Exception e) {
			throw new DbException("Get connection error:" + e.getMessage(), e);
		}
	}

	public DBDAOImpl(ConnectionProvider[] providers) {
		this.providers = providers;
	}

	/**
	 * get ConnectionProvider
	 * 
	 * @return the first ConnectionProvider
	 */
	public ConnectionProvider getConnectionProvider() {
		return providers[0];
	}

	public ConnectionProvider[] getAllConnectionProvider() {
		return providers;
	}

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
	 * Returns each connection to the provider at the same index. Null slots, left when obtaining a
	 * later connection failed, are skipped. Close errors are printed but not rethrown, so every
	 * remaining provider still gets its connection back.
	 */
	private void removeConnection(Connection[] conns) {
		if (conns == null || conns.length <= 0)
			return;
		int size = conns.length;
		for (int i = 0; i < providers.length; i++) {
			try {
				if (i < size && conns[i] != null) {
					providers[i].closeConnection(conns[i]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Execution SQL.
	 * 
	 * @throws DbException
	 */
	public void execSql(String sql) throws DbException {
		Connection[] conns = null;
		try {
			// If a provider throws partway through, the finally block still returns the
			// connections obtained so far.
			conns = new Connection[providers.length];
			for (int i = 0; i < providers.length; i++)
				conns[i] = providers[i].getConnection();
			DBDAOHelper.execSql(conns, sql);
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		} finally {
			removeConnection(conns);
		}
	}


	/**
	 * Execution Prepared SQL.
	 */
	public void execPreparedSql(String sql, int[] types, String[] values)
			throws DbException {
		Connection[] conns = null;
		try {
			conns = new Connection[providers.length];
			for (int i = 0; i < providers.length; i++)
				conns[i] = providers[i].getConnection();
			DBDAOHelper.execPreparedSql(conns, sql, types, values);
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		} finally {
			removeConnection(conns);
		}
	}


	/**
	 * batch execution SQL.
	 */
	public void batchExecuteSql(String[] sqls) throws DbException {
		Connection[] conns = null;
		try {
			conns = new Connection[providers.length];
			for (int i = 0; i < providers.length; i++)
				conns[i] = providers[i].getConnection();
			// The batch size comes from the first provider and applies to every connection.
			DBDAOHelper.batchExecuteSql(conns, sqls, getBatchSize());
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		} finally {
			removeConnection(conns);
		}
	}

	/**
	 * Execution Query.
	 * 
	 * @param sql
	 *            String
	 * @return a QueryResult array, one per connection
	 * @throws DbException
	 */
	public QueryResult[] execQuery(String sql) throws DbException {
		Connection[] conns = null;
		try {
			conns = new Connection[providers.length];
			for (int i = 0; i < providers.length; i++)
				conns[i] = providers[i].getConnection();
			// There is no finally here, because the returned QueryResults hold open statements and
			// result sets on these connections; they are handed back here only when obtaining them
			// fails.
			return DBDAOHelper.execQuery(conns, sql);
		} catch (SQLException e) {
			removeConnection(conns);
			throw new DbException(e.getMessage(), e);
		}
	}

	public ArrayList execSP(String procName, ArrayList para)
			throws DbException {
		Connection[] conns = null;
		try {
			conns = new Connection[providers.length];
			for (int i = 0; i < providers.length; i++)
				conns[i] = providers[i].getConnection();
			// The alias is prefixed directly to the procedure name. The first provider's DB type
			// selects both the call syntax and how the helper reads the result.
			return DBDAOHelper.execSP(conns, getDBAlias() + procName, para,
					getDBType());
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		} finally {
			removeConnection(conns);
		}
	}

	public List execSP(String procName, List in, List out) throws DbException {
		Connection[] conns = null;
		try {
			conns = new Connection[providers.length];
			for (int i = 0; i < providers.length; i++)
				conns[i] = providers[i].getConnection();
			return DBDAOHelper.execSP(conns, getDBAlias() + procName, in, out,
					getDBType());
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		} finally {
			removeConnection(conns);
		}
	}

	public SPExecResult[] execSP(String sql, SPFieldType[] paras)
			throws DbException {
		ArrayList in = new ArrayList();
		if (paras != null) {
			for (int i = 0; i < paras.length; i++)
				in.add(paras[i]);
		}
		// in is declared as ArrayList, so this resolves to the single-output execSP(String,
		// ArrayList) overload.
		List results = execSP(sql, in);
		return (SPExecResult[]) results.toArray(new SPExecResult[0]);
	}

	public SPExecResult[] execSP(String sql, SPFieldType[] in,
			SPFieldType[] out) throws DbException {
		ArrayList ain = new ArrayList();
		if (in != null) {
			for (int i = 0; i < in.length; i++)
				ain.add(in[i]);
		}
		ArrayList aout = new ArrayList();
		if (out != null) {
			for (int i = 0; i < out.length; i++)
				aout.add(out[i]);
		}
		List results = execSP(sql, ain, aout);
		return (SPExecResult[]) results.toArray(new SPExecResult[0]);
	}

	public String getStrmsg(int ierrors) {
		// Message lookup for an error code is delegated to the first provider only.
		return providers[0].getStrmsg(ierrors);
	}
}
