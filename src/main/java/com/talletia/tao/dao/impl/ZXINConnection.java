package com.talletia.tao.dao.impl;

import com.talletia.tao.dao.ConnectionProvider;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * a pooled connection: every call goes to the real connection, and close() hands it back to its provider
 */
public class ZXINConnection implements Connection {

	private Connection _conn;

	private ConnectionProvider _owner;

	public ZXINConnection(Connection conn, ConnectionProvider owner) {
		_conn = conn;
		_owner = owner;
	}

	public Connection getRealConnection() {
		return _conn;
	}

	public void close() throws SQLException {
		_owner.closeConnection(this);
	}

	public void abort(Executor a0) throws SQLException {
		_conn.abort(a0);
	}

	public void clearWarnings() throws SQLException {
		_conn.clearWarnings();
	}

	public void commit() throws SQLException {
		_conn.commit();
	}

	public Array createArrayOf(String a0, Object[] a1) throws SQLException {
		return _conn.createArrayOf(a0, a1);
	}

	public Blob createBlob() throws SQLException {
		return _conn.createBlob();
	}

	public Clob createClob() throws SQLException {
		return _conn.createClob();
	}

	public NClob createNClob() throws SQLException {
		return _conn.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return _conn.createSQLXML();
	}

	public Statement createStatement() throws SQLException {
		return _conn.createStatement();
	}

	public Statement createStatement(int a0, int a1) throws SQLException {
		return _conn.createStatement(a0, a1);
	}

	public Statement createStatement(int a0, int a1, int a2) throws SQLException {
		return _conn.createStatement(a0, a1, a2);
	}

	public Struct createStruct(String a0, Object[] a1) throws SQLException {
		return _conn.createStruct(a0, a1);
	}

	public boolean getAutoCommit() throws SQLException {
		return _conn.getAutoCommit();
	}

	public String getCatalog() throws SQLException {
		return _conn.getCatalog();
	}

	public Properties getClientInfo() throws SQLException {
		return _conn.getClientInfo();
	}

	public String getClientInfo(String a0) throws SQLException {
		return _conn.getClientInfo(a0);
	}

	public int getHoldability() throws SQLException {
		return _conn.getHoldability();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return _conn.getMetaData();
	}

	public int getNetworkTimeout() throws SQLException {
		return _conn.getNetworkTimeout();
	}

	public String getSchema() throws SQLException {
		return _conn.getSchema();
	}

	public int getTransactionIsolation() throws SQLException {
		return _conn.getTransactionIsolation();
	}

	public Map getTypeMap() throws SQLException {
		return _conn.getTypeMap();
	}

	public SQLWarning getWarnings() throws SQLException {
		return _conn.getWarnings();
	}

	public boolean isClosed() throws SQLException {
		return _conn.isClosed();
	}

	public boolean isReadOnly() throws SQLException {
		return _conn.isReadOnly();
	}

	public boolean isValid(int a0) throws SQLException {
		return _conn.isValid(a0);
	}

	public boolean isWrapperFor(Class a0) throws SQLException {
		return _conn.isWrapperFor(a0);
	}

	public String nativeSQL(String a0) throws SQLException {
		return _conn.nativeSQL(a0);
	}

	public CallableStatement prepareCall(String a0) throws SQLException {
		return _conn.prepareCall(a0);
	}

	public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException {
		return _conn.prepareCall(a0, a1, a2);
	}

	public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException {
		return _conn.prepareCall(a0, a1, a2, a3);
	}

	public PreparedStatement prepareStatement(String a0) throws SQLException {
		return _conn.prepareStatement(a0);
	}

	public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException {
		return _conn.prepareStatement(a0, a1);
	}

	public PreparedStatement prepareStatement(String a0, int a1) throws SQLException {
		return _conn.prepareStatement(a0, a1);
	}

	public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException {
		return _conn.prepareStatement(a0, a1);
	}

	public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException {
		return _conn.prepareStatement(a0, a1, a2);
	}

	public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException {
		return _conn.prepareStatement(a0, a1, a2, a3);
	}

	public void releaseSavepoint(Savepoint a0) throws SQLException {
		_conn.releaseSavepoint(a0);
	}

	public void rollback() throws SQLException {
		_conn.rollback();
	}

	public void rollback(Savepoint a0) throws SQLException {
		_conn.rollback(a0);
	}

	public void setAutoCommit(boolean a0) throws SQLException {
		_conn.setAutoCommit(a0);
	}

	public void setCatalog(String a0) throws SQLException {
		_conn.setCatalog(a0);
	}

	public void setClientInfo(Properties a0) throws SQLClientInfoException {
		_conn.setClientInfo(a0);
	}

	public void setClientInfo(String a0, String a1) throws SQLClientInfoException {
		_conn.setClientInfo(a0, a1);
	}

	public void setHoldability(int a0) throws SQLException {
		_conn.setHoldability(a0);
	}

	public void setNetworkTimeout(Executor a0, int a1) throws SQLException {
		_conn.setNetworkTimeout(a0, a1);
	}

	public void setReadOnly(boolean a0) throws SQLException {
		_conn.setReadOnly(a0);
	}

	public Savepoint setSavepoint() throws SQLException {
		return _conn.setSavepoint();
	}

	public Savepoint setSavepoint(String a0) throws SQLException {
		return _conn.setSavepoint(a0);
	}

	public void setSchema(String a0) throws SQLException {
		_conn.setSchema(a0);
	}

	public void setTransactionIsolation(int a0) throws SQLException {
		_conn.setTransactionIsolation(a0);
	}

	public void setTypeMap(Map a0) throws SQLException {
		_conn.setTypeMap(a0);
	}

	public Object unwrap(Class a0) throws SQLException {
		return _conn.unwrap(a0);
	}

}
