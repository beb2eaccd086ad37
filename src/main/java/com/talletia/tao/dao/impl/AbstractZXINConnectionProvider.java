/*
 * Adapts a service object to the inherited database access base class. Service lookups such as
 * local, service type, keys, aliases, default SCP and message text are forwarded to the wrapped
 * IService. Connections are taken from and returned to the inherited pool under the ID each
 * subclass supplies through getConnectionID. Obtained connections are wrapped in ZXINConnection
 * together with this provider, and closeConnection unwraps them before freeing. The alias prefix,
 * database type, batch, limit and cursor answers come from the connection ID and the inherited
 * Ver_DB setting, and the ID "258" takes a fixed path ahead of Ver_DB.
 */
package com.talletia.tao.dao.impl;

import com.talletia.tao.IService;
import com.talletia.tao.dao.ConnectionProvider;
import com.talletia.tao.util.LocalUtil;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;
import com.talletia.zxywpub.zxdb_access;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 数据库连接提供器基类<br>
 * 服务器中的不同服务可以通过子类来提供连接
 */
public abstract class AbstractZXINConnectionProvider extends zxdb_access implements IService, ConnectionProvider {
    /**框架日志*/
    public static final Logger logger = Logger.getLogger(AbstractZXINConnectionProvider.class);

    /** 代理对象 */
    private IService bridge;

    /**
     * 创建数据库连接提供器
     *
     * @param app 实际服务
     */
    public AbstractZXINConnectionProvider(IService app) {
        // Every forwarding method below dereferences this field, so the service passed in must not
        // be null.
        bridge = app;
    }

    /**
     * {@inheritDoc}.
     */
    public abstract String getConnectionID();

    @Override
    public String getLocal() {
        return bridge.getLocal();
    }

    @Override
    public String getServiceType() {
        return bridge.getServiceType();
    }

    @Override
    public String getStrmsg(int ierrors) {
        // The service's own text wins; only when it is null or empty per StringUtil.isEmpty is the
        // inherited message for the same code used.
        String msg = bridge.getStrmsg(ierrors);
        if (StringUtil.isEmpty(msg)) {
            msg = super.getStrmsg(ierrors);
        }
        return msg;
    }

    public String getXbaseDBAlias() {
        return bridge.getXbaseDBAlias();
    }

    public String getServiceKey() {
        return bridge.getServiceKey();
    }

    public String getServiceDBAlias() {
        return bridge.getServiceDBAlias();
    }

    public String getDefaultSCP() {
        return bridge.getDefaultSCP();
    }

    /**
     * {@inheritDoc}.
     */
    public void closeConnection(Connection conn) throws SQLException {
        try {
            // 如果conn不为空,则释放连接
            if (conn != null) {
                // The cast requires a connection handed out by getConnection; any other type, or a
                // failing free, ends in the catch below, so errors are logged and never reach the
                // caller.
                super.dbfree(((ZXINConnection) conn).getRealConnection(), getConnectionID());
                conn = null;
            }
        } catch (Exception e) {
            logger.error("CloseConnection error : " + e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}.
     */
    public Connection getConnection() throws SQLException {
        Connection temp = null;
        // With i starting at 0 there is a single attempt: a failure is logged and rethrown as an
        // SQLException carrying the cause's message.
        for (int i = 0; i >= 0; i--) {
            try {
                temp = super.dbconn(getConnectionID());
                return new ZXINConnection(temp, this);
            } catch (Exception e1) {
                logger.error("GetConnection error : " + e1.getMessage(), e1);
                if (i == 0) {
                    throw new SQLException(e1.getMessage());
                }
                try {
                    Thread.currentThread();
                    Thread.sleep(10000);
                } catch (Exception e) {
                    throw new SQLException(e.getMessage());
                }
            }
        }
        throw new SQLException("Can not get connection!");
    }

    /**
     * {@inheritDoc}.
     */
    public String getSCP(String servicekey, String usernumber) throws SQLException {
        String scp = super.getScpid(servicekey, usernumber);
        // A null SCP becomes an SQLException whose text is loaded under key "1001" through
        // LocalUtil with the wrapped service.
        if (scp == null) {
            logger.info("getSCP Error , Can not get scp servicekey = " + servicekey + " usernumber = " + usernumber);
            throw new SQLException(LocalUtil.loadProperties("1001", bridge));
        }
        return scp;
    }

    /**
     * {@inheritDoc}.
     */
    public String getDBAlias() {
        // xbase..
        if ("258".equals(getConnectionID())) {
            return bridge.getXbaseDBAlias() + ".dbo.";
        }

        // Example: service alias "svc" gives "svc.dbo." when Ver_DB is 1 or any value other than
        // 2, and "svc." when Ver_DB is 2.
        if (Ver_DB == 1) {
            return bridge.getServiceDBAlias() + ".dbo.";
        } else if (Ver_DB == 2) {
            return bridge.getServiceDBAlias() + ".";
        } else {
            return bridge.getServiceDBAlias() + ".dbo.";
        }
    }

    /**
     * {@inheritDoc}.
     */
    public int getDBType() {
        // supportLimitSQL and supportScollableCursor compare these codes with ORACLE and SYBASE,
        // so changing a code changes those answers too.
        if ("258".equals(getConnectionID())) {
            return 3;
        }

        if (Ver_DB == 1) {
            return 1;
        } else if (Ver_DB == 2) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * {@inheritDoc}.
     */
    public boolean supportBatchUpdate() {
        if ("258".equals(getConnectionID())) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}.
     */
    public int getBatchSize() {
        // Fixed for every connection ID, including "258", where batch updates are reported as
        // unsupported.
        return 20;
    }

    /**
     * {@inheritDoc}.
     */
    public boolean supportLimitSQL() {
        if ("258".equals(getConnectionID())) {
            return true;
        }

        if (getDBType() == ORACLE) {
            return true;
        }

        return false;
    }

    /**
     * {@inheritDoc}.
     */
    public boolean supportScollableCursor() {
        if ("258".equals(getConnectionID())) {
            return false;
        }

        if (getDBType() == ORACLE) {
            return true;
        }

        if (getDBType() == SYBASE) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // Returning the ID makes log output and string concatenation show which connection a
        // provider uses.
        return getConnectionID();
    }
}
