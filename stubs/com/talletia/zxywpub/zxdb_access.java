package com.talletia.zxywpub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the database access base class of the zxywpub library: its
 * connections come from the pools of DBConnectionManager, and the SCPs of a
 * service from the system database's ser_<serviceKey>_vcprefix table.
 */
public class zxdb_access {

	/** database version: 1 Sybase, 2 Oracle */
	protected int Ver_DB;

	/** prefix of the system database's tables */
	protected String DBsmp;

	/** pool id of the system database */
	protected String smpconnstr;

	public zxdb_access() {
		DBConnectionManager manager = DBConnectionManager.getInstance();
		Ver_DB = manager.getVerDatabase();
		DBsmp = manager.getSetting("smp.prefix");
		smpconnstr = manager.getSetting("smp.pool");
	}

	public Connection dbconn(String id) throws SQLException {
		return DBConnectionManager.getInstance().getConnection(id, 0);
	}

	public Connection getconn(String id) throws SQLException {
		return DBConnectionManager.getInstance().getConnectionOutSide(id);
	}

	public void dbfree(Connection conn, String id) {
		DBConnectionManager.getInstance().freeConnection(conn, id);
	}

	public String getScpid(String serviceKey, String userNumber) throws SQLException {
		List scps = querySystem("select dbid from " + DBsmp + "ser_" + serviceKey + "_vcprefix where vcprefix = ?", userNumber);
		return scps.isEmpty() ? null : (String) scps.get(scps.size() - 1);
	}

	public List<String> getScplist(String serviceKey) throws SQLException {
		return querySystem("select distinct dbid from " + DBsmp + "ser_" + serviceKey + "_vcprefix", null);
	}

	public String getStrmsg(int code) {
		return DBConnectionManager.getInstance().getSetting("msg." + code);
	}

	private List querySystem(String sql, String param) throws SQLException {
		Connection conn = dbconn(smpconnstr);
		List result = new ArrayList();
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			if (param != null)
				stmt.setString(1, param);
			ResultSet rs = stmt.executeQuery();
			while (rs.next())
				result.add(rs.getString(1).trim());
			stmt.close();
		} finally {
			dbfree(conn, smpconnstr);
		}
		return result;
	}
}
