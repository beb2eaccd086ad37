package com.talletia.zxywpub;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the connection pool manager of the zxywpub database library:
 * named pools of JDBC connections opened through DriverManager, as set in
 * /config/zxywpub.properties. A pool's init script runs once on the first
 * connection to its URL. getPoolinfo holds the SCP pools only (the setting
 * scps), as the library's callers take its keys for the service's SCPs.
 */
public class DBConnectionManager {

	private static DBConnectionManager _instance;

	private Properties settings = new Properties();

	private Hashtable pools = new Hashtable();

	private Hashtable scps = new Hashtable();

	private Set initialized = new HashSet();

	private DBConnectionManager() {
		try {
			InputStream in = DBConnectionManager.class.getResourceAsStream("/config/zxywpub.properties");
			settings.load(in);
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("can not read /config/zxywpub.properties: " + e);
		}
		String[] ids = settings.getProperty("pools").split(",");
		for (int i = 0; i < ids.length; i++)
			pools.put(ids[i].trim(), new LinkedList());
		ids = settings.getProperty("scps").split(",");
		for (int i = 0; i < ids.length; i++)
			scps.put(ids[i].trim(), pools.get(ids[i].trim()));
	}

	public static synchronized DBConnectionManager getInstance() {
		if (_instance == null)
			_instance = new DBConnectionManager();
		return _instance;
	}

	String getSetting(String key) {
		return settings.getProperty(key);
	}

	public Connection getConnection(String poolId, int timeout) throws SQLException {
		LinkedList free = (LinkedList) pools.get(poolId);
		if (free == null)
			throw new SQLException("no connection pool " + poolId);
		synchronized (free) {
			while (!free.isEmpty()) {
				Connection conn = (Connection) free.removeFirst();
				if (!conn.isClosed())
					return conn;
			}
		}
		return getConnectionOutSide(poolId);
	}

	/**
	 * a new connection of the pool, not taken from its free ones
	 */
	public Connection getConnectionOutSide(String poolId) throws SQLException {
		String url = settings.getProperty("pool." + poolId + ".url");
		if (url == null)
			throw new SQLException("no connection pool " + poolId);
		Connection conn = DriverManager.getConnection(url, settings.getProperty("pool." + poolId + ".user"),
				settings.getProperty("pool." + poolId + ".password", ""));
		synchronized (initialized) {
			String script = settings.getProperty("pool." + poolId + ".init");
			if (script != null && initialized.add(url))
				runScript(conn, script);
		}
		return conn;
	}

	public void freeConnection(Connection conn, String poolId) {
		LinkedList free = (LinkedList) pools.get(poolId);
		if (conn == null || free == null)
			return;
		try {
			if (!conn.getAutoCommit())
				conn.setAutoCommit(true);
		} catch (SQLException e) {
			return;
		}
		synchronized (free) {
			free.addLast(conn);
		}
	}

	public Hashtable getPoolinfo() {
		return scps;
	}

	public int getVerDatabase() {
		return Integer.parseInt(settings.getProperty("verdatabase"));
	}

	public CallableStatement getCallableStatement(Connection conn, String sql) throws SQLException {
		return conn.prepareCall(sql);
	}

	/**
	 * runs the statements of a script: each ends with a line ending in ';',
	 * and a block from BEGIN ATOMIC ends with the line END;
	 */
	private void runScript(Connection conn, String script) throws SQLException {
		StringBuffer sql = new StringBuffer();
		boolean block = false;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					DBConnectionManager.class.getResourceAsStream(script), "UTF-8"));
			Statement stmt = conn.createStatement();
			String line;
			while ((line = in.readLine()) != null) {
				String s = line.trim();
				if (s.length() == 0 || s.startsWith("--"))
					continue;
				sql.append(line).append('\n');
				block = block || s.toUpperCase().indexOf("BEGIN ATOMIC") >= 0;
				if (block ? s.equalsIgnoreCase("END;") : s.endsWith(";")) {
					String text = sql.toString().trim();
					stmt.execute(text.substring(0, text.length() - 1));
					sql.setLength(0);
					block = false;
				}
			}
			in.close();
			stmt.close();
		} catch (SQLException e) {
			throw new SQLException(e.getMessage() + " in " + script + ": " + sql, e);
		} catch (Exception e) {
			throw new SQLException("can not run " + script + ": " + e);
		}
	}
}
