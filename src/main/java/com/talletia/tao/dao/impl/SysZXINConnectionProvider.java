/*
 * Extends the basic provider with three things: a connection method that retries, JDBC statement
 * helpers that rethrow failures as ZXYWException, and static factories that pick the connection ID
 * for a service. Each factory returns an array. It holds one provider for custom,
 * system-management, per-user, default and Xbase access, or one provider per SCP listed for the
 * service key. The per-user and default factories resolve the SCP through getSCP before setting it
 * as the ID. The list, per-user, default and Xbase factories turn a failure into a
 * FrameWorkException after a fatal log.
 */
package com.talletia.tao.dao.impl;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IService;
import com.talletia.tao.dao.ConnectionProvider;
import com.talletia.zxywpub.ZXYWException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * 数据库连接提供器
 */
public class SysZXINConnectionProvider extends ZXINConnectionProvider {

    /**
     * 创建数据库连接提供器
     *
     * @param app 实际服务
     */
    public SysZXINConnectionProvider(IService app) {
        super(app);
    }

    @Override
    public Connection getConnection() throws SQLException {
        Connection temp = null;
        // Three attempts (i = 2, 1, 0) go through getconn, with a 10-second sleep after each of
        // the first two failures. The third failure is thrown as an SQLException without logging,
        // and an interrupted sleep ends the retries with its own message.
        for (int i = 2; i >= 0; i--) {
            try {
                temp = super.getconn(getConnectionID());
                return new ZXINConnection(temp, this);
            } catch (Exception e1) {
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
     * 获得标准库的Statement对象
     *
     * @param myConnection 数据库连接对象
     * @return Statement对象
     * @throws ZXYWException 失败异常
     */
    public Statement getstmt(Connection myConnection) throws ZXYWException {
        try {
            return myConnection.createStatement();
        } catch (Exception e) {
            // Unlike the two helpers below, this one logs the failure before wrapping it.
            logger.error(e);
            throw new ZXYWException(e.getMessage());
        }
    }

    /**
     * 提取标准库的PreparedStatement对象
     *
     * @param myConnection 数据库连接对象
     * @param sql PreparedStatement对象对应的sql语句
     * @return PreparedStatement对象
     * @throws ZXYWException 失败异常
     */
    public PreparedStatement getPreStmt(Connection myConnection, String sql) throws ZXYWException {
        try {
            return myConnection.prepareStatement(sql);
        } catch (Exception e) {
            throw new ZXYWException(e.getMessage());
        }
    }

    /**
     * 提取数据库的CallableStatement对象
     *
     * @param myConnection 数据库连接对象
     * @param sql CallableStatement对象对应的sql语句
     * @return CallableStatement 对象
     * @throws ZXYWException  失败异常
     */
    public CallableStatement getCallStmt(Connection myConnection, String sql) throws ZXYWException {
        try {
            return myConnection.prepareCall(sql);
        } catch (Exception e) {
            throw new ZXYWException(e.getMessage());
        }
    }    
    
    /**
     * 创建定制的数据库连接提供器
     *
     * @param app 实际服务
     * @param dbid 数据库连接ID
     * @param dbalias 数据库连接别名
     * @return 数据库连接提供器
     */
    public static ConnectionProvider[] createCustomConnectionProvider(
            IService app, String dbid, final String dbalias) {
        // The provider built here is a plain ZXINConnectionProvider, so its getConnection makes a
        // single attempt instead of the retries above.
        ZXINConnectionProvider provider = new ZXINConnectionProvider(app) {
            @Override
            public String getDBAlias() {
                if (dbalias == null) {
                    return super.getDBAlias();
                } else {
                    // Example: "billing" becomes "billing.dbo." when Ver_DB is 1 and "billing."
                    // otherwise. "billing." is returned unchanged, and a null alias falls back to
                    // the inherited rule based on the connection ID.
                    if (!dbalias.endsWith(".")) {
                        if (Ver_DB == 1) {
                            return new StringBuffer().append(dbalias).append(".dbo.").toString();
                        } else {
                            return new StringBuffer().append(dbalias).append(".").toString();
                        }
                    }
                    return dbalias;
                }
            }
        };
        provider.setConnectinID(dbid);
        return new ConnectionProvider[] {provider};
    }

    /**
     * 创建系统管理数据库连接提供器,该对象不区分SCP
     *
     * @param app 实际服务
     * @return 数据库连接提供器
     */
    public static ConnectionProvider[] createSMPConnectionProvider(IService app) {
        // No connection ID is set, so this provider keeps the default ID from the
        // ZXINConnectionProvider field initializer (smpconnstr), and only the alias is replaced.
        SysZXINConnectionProvider provider = new SysZXINConnectionProvider(app) {
            @Override
            public String getDBAlias() {
                return DBsmp;
            }
        };
        return new ConnectionProvider[] {provider};
    }

    /**
     * 创建多SCP数据库连接提供器
     *
     * @param app 实际服务
     * @return 数据库连接提供器
     */
    public static ConnectionProvider[] createALLSCPConnectionProvider(IService app) {
        SysZXINConnectionProvider provider = new SysZXINConnectionProvider(app);
        try {
            @SuppressWarnings("unchecked")
            List<String> v = provider.getScplist(app.getServiceKey());
            if (v != null && v.size() > 0) {
                ZXINConnectionProvider[] providers = new ZXINConnectionProvider[v.size()];
                for (int i = 0; i < v.size(); i++) {
                    providers[i] = new ZXINConnectionProvider(app);
                    providers[i].setConnectinID(v.get(i));
                }
                return providers;
            }
        } catch (Exception e) {
            logger.fatal(e.getMessage(), e);
            throw new FrameWorkException(e.getMessage());
        }
        // A null or empty SCP list yields an empty array rather than an error.
        return new ConnectionProvider[0];
    }

    /**
     * 创建单SCP数据库连接提供器
     *
     * @param app 实际服务
     * @param usernumber 用户号码
     * @return 数据库连接提供器
     */
    public static ConnectionProvider[] createUserSCPConnectionProvider(IService app, String usernumber) {
        SysZXINConnectionProvider provider = new SysZXINConnectionProvider(app);
        try {
            // getSCP throws when no SCP is found for the user number, and the catch turns that
            // into a FrameWorkException.
            String scp = provider.getSCP(app.getServiceKey(), usernumber);
            provider.setConnectinID(scp);
            return new ConnectionProvider[] { provider };
        } catch (Exception e) {
            logger.fatal(e.getMessage(), e);
            throw new FrameWorkException(e.getMessage());
        }
    }

    /**
     * 创建默认数据库连接提供器
     *
     * @param app 实际服务
     * @return 数据库连接提供器
     */
    public static ConnectionProvider[] createDefaultSCPConnectionProvider(IService app) {
        SysZXINConnectionProvider provider = new SysZXINConnectionProvider(app);
        try {
            // The service's default SCP value is passed as the usernumber argument of getSCP, and
            // the SCP found becomes this provider's connection ID.
            String scp = provider.getSCP(app.getServiceKey(), app.getDefaultSCP());
            provider.setConnectinID(scp);
            return new ConnectionProvider[] {provider};
        } catch (Exception e) {
            logger.fatal(e.getMessage(), e);
            throw new FrameWorkException(e.getMessage());
        }
    }

    /**
     * 创建XBASE数据库连接提供器
     *
     * @param app 实际服务
     * @return 数据库连接提供器
     */
    public static ConnectionProvider[] createXBaseSCPConnectionProvider(IService app) {
        SysZXINConnectionProvider provider = new SysZXINConnectionProvider(app);
        try {
            // ID "258" switches the inherited methods to the Xbase alias, database type 3, no
            // batch updates, limit SQL support and no scrollable cursor.
            provider.setConnectinID("258");
            return new ConnectionProvider[] { provider };
        } catch (Exception e) {
            logger.fatal(e.getMessage(), e);
            throw new FrameWorkException(e.getMessage());
        }
    }
}
