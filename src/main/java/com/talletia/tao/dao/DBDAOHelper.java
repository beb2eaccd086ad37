/*
 * Runs one statement, batch, query or stored-procedure call against each connection of an array in
 * turn, so the same work is repeated on every database the caller holds. Each method logs the SQL
 * at debug level and opens a statement per connection. On the first failure it logs a DbException
 * at fatal level and throws it, so later connections are never reached. Statements are closed per
 * connection, except in execQuery, which hands open statements and result sets back inside
 * QueryResult objects. The connections themselves are never closed here; the caller owns them.
 * generateProcedureSQL builds the call text that both execSP overloads prepare.
 */
package com.talletia.tao.dao;

import com.talletia.tao.util.DBUtil;
import com.talletia.tao.util.DateUtil;
import com.talletia.tao.util.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DBDAOHelper {

	public static final Logger logger = Logger.getLogger(DBDAOHelper.class);

	/**
	 * Execution SQL.
	 */
	public static void execSql(Connection[] conns, String sql)
			throws DbException {
		logger.debug("Execution SQL: " + sql);
		// Connections are processed in array order. A failure on one throws before later
		// connections run, and this method does nothing to undo statements already executed on
		// earlier connections.
		for (int i = 0; i < conns.length; i++) {

			Connection conn = null;
			PreparedStatement stmt = null;

			try {
				
				conn = conns[i];
				stmt = conn.prepareStatement(sql);

				stmt.execute();
				

			} catch (Exception e) {
				// conn is assigned before prepareStatement, so the message names the connection
				// that actually failed.
				DbException dberror = new DbException(conn.toString() + " SQL:"
						+ sql, e.getMessage(), e);
				logger.fatal(dberror.getExraInfo(), dberror);
				throw dberror;
			} finally {
				// Close errors are swallowed so they cannot replace the exception being thrown or
				// stop the next connection.
				try {
					if (stmt != null) {
						stmt.close();
					}
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Execution Prepared SQL.
	 */
	public static void execPreparedSql(Connection[] conns, String sql,
			int[] types, String[] values) throws DbException {
		// The values are joined only for the log and error text; for values {"a","7"} the log
		// shows VALUES[ a,7,].
		String sqlv = "";
		if (values != null && values.length > 0) {
			for (int i = 0; i < values.length; i++) {
				sqlv = sqlv + values[i] + ",";
			}
		}
		logger.debug("Execution SQL: " + sql + " VALUES[ " + sqlv + "]");
		for (int i = 0; i < conns.length; i++) {
			Connection conn = null;
			PreparedStatement stmt = null;

			try {
				conn = conns[i];
				stmt = conn.prepareStatement(sql);

				// types is read in parallel with values and must be at least as long. JDBC
				// parameter positions are 1-based, so values[0] binds to the first placeholder.
				if (values != null && values.length > 0) {
					for (int m = 0; m < values.length; m++) {
						if (types[m] == ColumnType.STRING || types[m] == ColumnType.LARGE_TXT) {
							// String and large-text values are passed through DBUtil.filter with
							// the two quote characters before binding.
							stmt.setString(m + 1, DBUtil.filter(values[m], "'",
									"\""));
						} else if (types[m] == ColumnType.LONG) {
							// The numeric branches parse the string, so unparsable text throws
							// NumberFormatException, which the catch below wraps in a DbException.
							stmt.setLong(m + 1, Long.parseLong(values[m]));
						} else if (types[m] == ColumnType.INT) {
							stmt.setInt(m + 1, Integer.parseInt(values[m]));
						} else if (types[m] == ColumnType.FLOAT) {
							stmt.setFloat(m + 1, Float.parseFloat(values[m]));
						} else if (types[m] == ColumnType.DOUBLE) {
							stmt.setDouble(m + 1, Double.parseDouble(values[m]));
						} else if (types[m] == ColumnType.DATE) {
							// Date values must be written in the pattern yyyy.MM.dd to be parsed
							// by DateUtil and converted to a java.sql.Date.
							stmt.setDate(
									m + 1,
									DateUtil.toSqlDate(DateUtil.toDate(
											values[m], "yyyy.MM.dd")));
						} else {
							// Any other type code binds the raw string through setObject.
							stmt.setObject(m + 1, values[m]);
						}
					}
				}
				stmt.execute();

				
			} catch (Exception e) {
				DbException dberror = new DbException(conns[i].toString()
						+ "SQL: " + sql + " VALUES[" + sqlv + "]",
						e.getMessage(), e);
				logger.fatal(dberror.getExraInfo(), dberror);
				throw dberror;
			} finally {
				try {
					if (stmt != null) {
						stmt.close();
					}
				} catch (Exception e) {

				}
			}
		}
	}


	/**
	 * Batch execution SQL.
	 */
	public static void batchExecuteSql(Connection[] conns, String[] sqls,
			int batchSize) throws DbException {

		for (int i = 0; i < conns.length; i++) {

			Connection conn = null;
			Statement stmt = null;
			// All statements are joined with newlines only for the debug log and the error
			// message; this text is rebuilt for each connection.
			String sql = "";
			for (int j = 0; j < sqls.length; j++)
				sql += sqls[j] + "\n";
			logger.debug("Execution Batch SQL :" + sql);
			try {

				conn = conns[i];
				stmt = conn.createStatement();

				int length = sqls.length;
				for (int j = 0; j < sqls.length; j++) {
					stmt.addBatch(sqls[j]);
					// Flushing happens only when there are more statements than batchSize. With
					// batchSize 100 and 250 statements, it flushes at j=100 (indices 0 to 100) and
					// at j=200 (indices 101 to 200).
					if (length > batchSize && j > 0 && j % batchSize == 0) {
						stmt.executeBatch();
						stmt.close();
						// A fresh statement is created after each flush, so the next chunk starts
						// with an empty batch.
						stmt = conn.createStatement();
					}
				}
				// Sends whatever remains after the last flush; in the 250-statement example that
				// is indices 201 to 249, or the whole array when no flush happened.
				stmt.executeBatch();

			} catch (Exception e) {
				DbException dberror = new DbException(conns[i].toString()
						+ " SQL: " + sql, e.getMessage(), e);
				logger.fatal(dberror.getExraInfo(), dberror);
				throw dberror;
			} finally {
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {

				}
			}
		}

	}

	/**
	 * Execution Query.
	 */
	public static QueryResult[] execQuery(Connection[] conns, String sql)
			throws DbException {
		logger.debug("Execution Query SQL: " + sql);
		// Collects one QueryResult per connection that has succeeded so far.
		Vector temp = new Vector(conns.length);
		int i = 0;
		while (i < conns.length) {
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet result = null;
			try {
				conn = conns[i];
				stmt = conn.prepareStatement(sql);
				result = stmt.executeQuery();

				// The statement and result set are left open and owned by the QueryResult, so the
				// caller must release every element of the returned array.
				QueryResult query = new QueryResult(conn, stmt, result);
				temp.add(query);
			} catch (Exception e) {
				// On failure, the results already built for earlier connections are released
				// before throwing, so the caller never receives a partial array.
				QueryResult[] rs = (QueryResult[]) temp
						.toArray(new QueryResult[0]);
				if (rs != null) {
					for (int j = 0; j < rs.length; j++)
						rs[j].release();
				}
				DbException dberror = new DbException(conns[i].toString()
						+ " SQL: " + sql, e.getMessage(), e);
				logger.fatal(dberror.getExraInfo(), dberror);
				throw dberror;
			}
			i++;
		}
		return (QueryResult[]) temp.toArray(new QueryResult[0]);
	}

	/**
	 * For procedure p with 2 inputs and 1 output, ORACLE gives {call p(?,?,?)} and any other type
	 * gives exec p ?, ?,?.
	 */
	public static String generateProcedureSQL(String procName, int inParaSize,
			int outParaSize, int dbtype) {
		StringBuffer sql = new StringBuffer();
		if (dbtype == DBProperties.ORACLE) {
			sql.append("{call ");
			sql.append(procName);
			sql.append("(");
			for (int i = 0; i < inParaSize; i++)
				sql.append("?,");
			for (int i = 0; i < outParaSize; i++)
				sql.append("?,");
			// Drops the trailing comma left by the placeholder loops.
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")}");
		} else {
			sql.append("exec ");
			sql.append(procName);
			for (int i = 0; i < inParaSize; i++)
				sql.append(" ?,");
			for (int i = 0; i < outParaSize; i++)
				sql.append("?,");
			sql.deleteCharAt(sql.length() - 1);
		}
		return sql.toString();
	}

	/**
	 * Calls the procedure with every entry of para as an input plus one integer output, and
	 * returns one SPExecResult per connection that ran, each holding that integer as a string.
	 */
	public static ArrayList execSP(Connection[] conns, String procName,
			ArrayList para, int dbtype) throws DbException {
		String sql = generateProcedureSQL(procName, para.size(), 1, dbtype);
		String sqlv = "";
		if (para != null && para.size() > 0) {
			for (int i = 0; i < para.size(); i++) {
				SPFieldType field = (SPFieldType) para.get(i);
				sqlv = sqlv + field.getValue() + ",";
			}
		}
		logger.debug("Execution Store Procedure: " + sql + " Values[" + sqlv
				+ "]");

		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet result = null;
		String connstr = "";
		ArrayList vet = new ArrayList();
		int ret = 0;
		String failres = "";
		Vector temp = new Vector(conns.length);
		for (int j = 0; j < conns.length; j++) {
			failres = "";
			ret = 0;
			try {
				conn = conns[j];
				stmt = conn.prepareCall(sql);
				int i = 0;
				// INT fields are bound with setInt after parsing their value's string form; every
				// other type is bound as a string.
				for (i = 0; i < para.size(); i++) {
					SPFieldType field = (SPFieldType) para.get(i);
					if (field.getType() == SPFieldType.INT) {
						stmt.setInt(i + 1, Integer.parseInt(field.getValue()
								.toString()));
					} else {
						stmt.setString(i + 1, field.getValue().toString());
					}
				}
				// ++i turns the input count into the 1-based position of the output; with two
				// inputs the output is registered at position 3, matching the third placeholder.
				stmt.registerOutParameter(++i, Types.INTEGER);
				ret = 0;
				// dbtype 1 (SYBASE in DBProperties) reads the first column of the first returned
				// row, and dbtype 0 (ORACLE) reads the registered output. Any other type leaves
				// ret at 0.
				if (dbtype == 1) {
					result = stmt.executeQuery();
					if (result.next())
						ret = result.getInt(1);
				} else if (dbtype == 0) {
					stmt.executeQuery();
					ret = stmt.getInt(i);
				}
			} catch (Exception e) {
				failres = "Execution SQL failed！";
				DbException dberror = new DbException(conns[j].toString()
						+ " SQL:" + sql + " Values[" + sqlv + "]",
						e.getMessage(), e);
				logger.fatal(dberror.getExraInfo(), dberror);
				throw dberror;
			} finally {
				try {
					if (result != null)
						result.close();
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
					stmt = null;
				}
			}
			SPExecResult spresult = new SPExecResult(conn.toString());
			spresult.addResult(ret + "");
			vet.add(spresult);

			// A positive result from the first connection stops the loop, so the list then holds a
			// single entry and the other connections are not called.
			if (j == 0 && ret > 0)
				break;
		}

		return vet;
	}

	/**
	 * Binds in as inputs and registers one output per entry of out, then returns one SPExecResult
	 * per connection with the outputs added in the order of out.
	 */
	public static List execSP(Connection[] conns, String procName, List in,
			List out, int dbtype) throws DbException {
		String sql = generateProcedureSQL(procName, in.size(), out.size(),
				dbtype);
		String sqlv = "";
		if (in != null && in.size() > 0) {
			for (int i = 0; i < in.size(); i++) {
				SPFieldType field = (SPFieldType) in.get(i);
				sqlv = sqlv + field.getValue() + ",";
			}
		}
		logger.debug("Execution Store Procedure:" + sql + " Values[" + sqlv
				+ "]");

		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet result = null;
		String connstr = "";
		ArrayList vet = new ArrayList();
		String failres = "";
		Vector temp = new Vector(conns.length);
		for (int j = 0; j < conns.length; j++) {

			SPExecResult spresult = new SPExecResult(conns[j].toString());
			try {
				conn = conns[j];
				stmt = conn.prepareCall(sql);
				int i = 0;
				for (i = 0; i < in.size(); i++) {
					SPFieldType field = (SPFieldType) in.get(i);
					if (field.getType() == SPFieldType.INT) {
						stmt.setInt(i + 1, Integer.parseInt(field.getValue()
								.toString()));
					} else {
						stmt.setString(i + 1, field.getValue().toString());
					}
				}
				// Output positions follow the inputs; with two inputs, out entry m=1 is registered
				// at position 3. INT entries register as INTEGER and all others as VARCHAR.
				for (int m = 1; m <= out.size(); m++) {
					SPFieldType field = (SPFieldType) out.get(m - 1);
					if (field.getType() == SPFieldType.INT) {
						stmt.registerOutParameter(m + i, Types.INTEGER);
					} else {
						stmt.registerOutParameter(m + i, Types.VARCHAR);
					}
				}
				if (dbtype == 1) {
					result = stmt.executeQuery();
					// For dbtype 1 the outputs are read as columns 1 to n of the first row; if no
					// row comes back, the result for that connection stays empty.
					if (result.next()) {
						for (int m = 1; m <= out.size(); m++) {
							SPFieldType field = (SPFieldType) out.get(m - 1);
							if (field.getType() == SPFieldType.INT) {
								spresult.addResult("" + result.getInt(m));
							} else {
								spresult.addResult(result.getString(m));
							}
						}
					}
				} else if (dbtype == 0) {
					// For dbtype 0 the registered outputs are read back from the same positions, m
					// + i.
					stmt.executeQuery();
					for (int m = 1; m <= out.size(); m++) {
						SPFieldType field = (SPFieldType) out.get(m - 1);
						if (field.getType() == SPFieldType.INT) {
							spresult.addResult("" + stmt.getInt(m + i));
						} else {
							spresult.addResult(stmt.getString(m + i));
						}
					}

				}
			} catch (Exception e) {
				failres = "Execution SQL failed！";
				DbException dberror = new DbException(conns[j].toString()
						+ " SQL:" + sql + " Values[" + sqlv + "]",
						e.getMessage(), e);
				logger.fatal(dberror.getExraInfo(), dberror);
				throw dberror;
			} finally {
				try {
					if (result != null)
						result.close();
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
					stmt = null;
				}
			}
			// Unlike the single-output overload, every connection is always called.
			vet.add(spresult);
		}

		return vet;
	}

}
