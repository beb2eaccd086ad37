/*
 * Hands out DBDAO instances for a service and picks the connection provider factory from the
 * service type: "1" selects NormalConnectionProviderImpl and any other value selects
 * ZXINConnectionProvider. The all, default, SMP and XBase variants are cached per service in
 * separate maps, so repeated calls return the same DAO. User and custom DAOs are built fresh on
 * every call. createDBDAO dispatches to a variant using the DBOperationType strings.
 */
package com.talletia.tao;

import com.talletia.tao.dao.ConnectionProvider;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.dao.DBDAOImpl;
import com.talletia.tao.dao.impl.ZXINConnectionProvider;
import com.talletia.tao.dao.normal.NormalConnectionProviderImpl;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

import java.util.HashMap;

public class DAOFactory {
    public static final Logger logger = Logger.getLogger(DAOFactory.class);

    /**
     * Cache for the "all" variant, keyed by the IService instance, so lookups depend on that
     * type's equals and hashCode.
     */
    private static HashMap _all = new HashMap(4);

    /**
     * Cache for the "default" variant, keyed the same way.
     */
    private static HashMap _def = new HashMap(4);

    /**
     * Cache for the "smp" variant.
     */
    private static HashMap _smp = new HashMap(4);

    /**
     * Cache for the "xbase" variant.
     */
    private static HashMap _xbase = new HashMap(4);

    /**
     * Maps an operation type to a factory method, for example "smp" goes to createSMPDBDAO. "user"
     * throws here because user DAOs come from createUserDBDAO, which takes a user number, and any
     * unmatched string also throws.
     */
    public static DBDAO createDBDAO(IService service, String operationtype) throws FrameWorkException {
        if (StringUtil.compare(DBOperationType.DB_ALLSCP, operationtype)) {
            return createAllDBDAO(service);
        } else if (StringUtil.compare(DBOperationType.DB_DEF_SCP,
                operationtype)) {
            return createDefaultDBDAO(service);
        } else if (StringUtil.compare(DBOperationType.DB_SMP,
                operationtype)) {
            return createSMPDBDAO(service);
        } else if (StringUtil.compare(DBOperationType.DB_USER_SCP,
                operationtype)) {
            throw new FrameWorkException("The user db connection can not be created!");
        } else if (StringUtil.compare(DBOperationType.DB_XBASE,
        operationtype)) {
        return createXBaseDBDAO(service);
        }
        throw new FrameWorkException("Invalid db operation type!");
    }

    /**
     * Synchronized on the class, so two threads cannot both find the slot empty and each build a
     * DAO for one service; the four cached methods share this lock.
     */
    public static synchronized DBDAO createXBaseDBDAO(IService service) throws FrameWorkException {
    if (_xbase.get(service) == null) {
        ConnectionProvider[] provider = null;
		// Putting the literal first means a null service type does not throw and falls through to
		// the ZXIN provider.
		if("1".equals(service.getServiceType())){
			provider = NormalConnectionProviderImpl.createXBaseSCPConnectionProvider(service);
		}else{
			provider =  ZXINConnectionProvider.createXBaseSCPConnectionProvider(service);
		}
        // The DAO wraps the provider array returned by whichever factory was chosen.
        DBDAO dao = new DBDAOImpl(provider);
        _xbase.put(service, dao);
        return dao;
    }
    return (DBDAO) _xbase.get(service);

}


    /**
     * Same check, build and store pattern as the XBase method, but using the "all" cache and
     * providers.
     */
    public static synchronized DBDAO createAllDBDAO(IService service) throws FrameWorkException {
        if (_all.get(service) == null) {
            ConnectionProvider[] provider = null;
			if("1".equals(service.getServiceType())){
				provider = NormalConnectionProviderImpl.createALLSCPConnectionProvider(service);
			}else{
				provider = ZXINConnectionProvider.createALLSCPConnectionProvider(service);
			}
            DBDAO dao = new DBDAOImpl(provider);
            _all.put(service, dao);
            return dao;
        }
        return (DBDAO) _all.get(service);

    }

    /**
     * Same pattern as the other cached methods, storing into the "default" cache.
     */
    public static synchronized DBDAO createDefaultDBDAO(IService service)
            throws FrameWorkException {
        if (_def.get(service) == null) {
            ConnectionProvider[] provider = null;
			if("1".equals(service.getServiceType())){
				provider = NormalConnectionProviderImpl.createDefaultSCPConnectionProvider(service);
			}else{
				provider = ZXINConnectionProvider.createDefaultSCPConnectionProvider(service);
			}
            DBDAO dao = new DBDAOImpl(provider);
            _def.put(service, dao);
            return dao;
        }
        return (DBDAO) _def.get(service);
    }

    /**
     * Same pattern, storing into the SMP cache.
     */
    public static synchronized DBDAO createSMPDBDAO(IService service)
            throws FrameWorkException {
        if (_smp.get(service) == null) {
			ConnectionProvider[] provider = null;
			if("1".equals(service.getServiceType())){
				provider = NormalConnectionProviderImpl.createSMPConnectionProvider(service);
			}else{
				provider = ZXINConnectionProvider.createSMPConnectionProvider(service);
			}
            DBDAO dao = new DBDAOImpl(provider);
            _smp.put(service, dao);
            return dao;
        }
        return (DBDAO) _smp.get(service);
            	
    }

    /**
     * Neither cached nor synchronized: each call builds a new provider array and DAO for the given
     * user number.
     */
    public static DBDAO createUserDBDAO(IService service, String userNumber)
            throws FrameWorkException {
		ConnectionProvider[] provider = null;
		if("1".equals(service.getServiceType())){
			provider = NormalConnectionProviderImpl.createUserSCPConnectionProvider(service,userNumber);
		}else{
			provider = ZXINConnectionProvider.createUserSCPConnectionProvider(service, userNumber);
		}
        return new DBDAOImpl(provider);
    }
	
	/**
	 * Like the user variant, this builds a new DAO on every call and passes the database id and
	 * alias to the provider factory.
	 */
	public static DBDAO createCustomDBDAO(IService service,String dbid, String dbalias) 
			throws FrameWorkException{
		ConnectionProvider[] provider = null;
			if("1".equals(service.getServiceType())){
				provider = NormalConnectionProviderImpl.createCustomConnectionProvider(service,dbid, dbalias);
			}else{
				provider = ZXINConnectionProvider.createCustomConnectionProvider(service,dbid, dbalias);
			}
        	return new DBDAOImpl(provider);
	}
}
