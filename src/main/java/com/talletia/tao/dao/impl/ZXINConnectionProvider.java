/*
 * Gives the abstract provider a settable connection ID and offers static factories that create
 * providers for a service with a chosen ID. The ID starts as the inherited smpconnstr value and is
 * replaced through setConnectinID. getConnectionID feeds every pool call and every "258" check in
 * the base class, so the ID must be set before connections are taken. The factories mirror those
 * in SysZXINConnectionProvider but build plain ZXINConnectionProvider objects, whose getConnection
 * makes a single attempt.
 */
package com.talletia.tao.dao.impl;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IService;
import com.talletia.tao.dao.ConnectionProvider;
import com.talletia.tao.util.Logger;

import java.util.List;

/**
 * 数据库连接提供器
 */
public class ZXINConnectionProvider extends AbstractZXINConnectionProvider {
    /**框架日志*/
    public static final Logger logger = Logger.getLogger(ZXINConnectionProvider.class);

    /** 服务的当前数据库连接ID */
    private String connectionid = super.smpconnstr;

    /**
     * 创建数据库连接提供器
     *
     * @param app 实际服务
     */
    public ZXINConnectionProvider(IService app) {
        super(app);
    }    
    
    /**
     * {@inheritDoc}.
     */
    @Override
    public String getConnectionID() {
        return connectionid;
    }

    /**
     * 设置当前数据库连接ID
     *
     * @param id DB ID
     */
    public void setConnectinID(String id) {
        // No check is made: a null ID is stored as it is, and the "258" comparisons then simply
        // fail.
        connectionid = id;
    }

    /**
     * 创建定制的数据库连接提供器
     *
     * @param app 实际服务
     * @param dbid 数据库连接ID
     * @param dbalias 数据库连接别名
     * @return ConnectionProvider对象
     */
    public static ConnectionProvider[] createCustomConnectionProvider(
            IService app, String dbid, final String dbalias) {
        ZXINConnectionProvider provider = new ZXINConnectionProvider(app) {
            @Override
            public String getDBAlias() {
                if (dbalias == null) {
                    return super.getDBAlias();
                } else {
                    // Example: with Ver_DB 2, "rpt" becomes "rpt."; with Ver_DB 1 it becomes
                    // "rpt.dbo.". An alias already ending in "." is kept, and a null alias uses
                    // the base rule.
                    if (!dbalias.endsWith(".")) {
                        if (Ver_DB == 1) {
                            return dbalias + ".dbo.";
                        } else {
                            return dbalias + ".";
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
        ZXINConnectionProvider provider = new ZXINConnectionProvider(app) {
            @Override
            public String getDBAlias() {
                // The alias is fixed to DBsmp whatever the connection ID, which stays at its
                // default.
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
        ZXINConnectionProvider provider = new ZXINConnectionProvider(app);
        try {
            @SuppressWarnings("unchecked")
            List<String> v = provider.getScplist(app.getServiceKey());
            // The provider above is only used to fetch the SCP list. A null or empty list gives an
            // empty array, and a lookup failure is logged as fatal and rethrown as
            // FrameWorkException.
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
        ZXINConnectionProvider provider = new ZXINConnectionProvider(app);
        try {
            // A user number with no SCP makes getSCP throw, and that ends up as a
            // FrameWorkException instead of a provider.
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
        ZXINConnectionProvider provider = new ZXINConnectionProvider(app);
        try {
            // The service's default SCP value goes in as the usernumber argument of getSCP; a
            // missing SCP throws and ends up as a FrameWorkException.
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
        ZXINConnectionProvider provider = new ZXINConnectionProvider(app);
        try {
            // Setting "258" makes getDBAlias return the service's Xbase alias followed by ".dbo."
            // and selects the other fixed "258" answers of the base class.
            provider.setConnectinID("258");
            return new ConnectionProvider[] { provider };
        } catch (Exception e) {
            logger.fatal(e.getMessage(), e);
            throw new FrameWorkException(e.getMessage());
        }
    }


}
