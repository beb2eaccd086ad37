/*
 * Supplies and releases JDBC connections, and maps an error number to a message text.
 */
package com.talletia.tao.dao;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionProvider extends DBProperties{
    Connection getConnection() throws SQLException;

    String getStrmsg(int aErrornum);

    void closeConnection(Connection Con) throws SQLException;
}
