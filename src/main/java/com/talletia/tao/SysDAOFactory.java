/*
 * Hands out DBDAO objects for one database scope per service, each built over a ConnectionProvider
 * array. The provider class is chosen by the service type. For the all, default, smp and xbase
 * scopes, each scope keeps its own static map from service to DAO. The first request for a service
 * builds and stores the DAO, and later requests return the stored one. User and custom DAOs are
 * built anew on every call. createDBDAO routes an operation-type string to the cached scope
 * methods.
 */
package com.talletia.tao;

import com.talletia.tao.dao.ConnectionProvider;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.dao.DBDAOImpl;
import com.talletia.tao.dao.impl.SysZXINConnectionProvider;
import com.talletia.tao.dao.normal.SysNormalConnectionProviderImpl;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

import java.util.HashMap;

public class SysDAOFactory {

	public static final Logger logger = Logger.getLogger(SysDAOFactory.class);
	
	/**
	 * Each of these four maps caches the DAOs for one scope, keyed by the IService instance as
	 * HashMap compares it. Each map is touched only inside its own synchronized creator method.
	 */
	private static HashMap _all = new HashMap(4);
	private static HashMap _def = new HashMap(4);
	private static HashMap _smp = new HashMap(4);
	private static HashMap _xbase = new HashMap(4);
	
	
	
	public SysDAOFactory() {
	}	
	
	
	/**
	 * Same dispatch as SessionFactory.createSession: "user" is refused because it needs a user
	 * number, and an unknown type throws. This method is not synchronized, but every scope method
	 * it reaches is.
	 */
	public static DBDAO createDBDAO(IService service,String operationtype) throws FrameWorkException{		
		if(StringUtil.compare("all",operationtype)){
			return createAllDBDAO(service);
		}
		if(StringUtil.compare("default",operationtype)){
			return createDefaultDBDAO(service);
		}
		if(StringUtil.compare("smp",operationtype)){
			return createSMPDBDAO(service);
		}
		if(StringUtil.compare("user",operationtype)){
			throw new FrameWorkException("The user db connection can not be created!");
		}
		if(StringUtil.compare("xbase",operationtype)){
			return createXBaseDBDAO(service);
		}
		throw new FrameWorkException("Invalid db operation type!");
		
	}
	/**
	 * Synchronized on the class, so two threads asking for the same service cannot both find the
	 * map empty and build two DAOs. If provider creation throws, nothing is stored and the next
	 * call tries again.
	 */
	public static synchronized DBDAO createXBaseDBDAO(IService service) throws FrameWorkException{
		if(_xbase.get(service)==null){
			ConnectionProvider[] provider = null;
			// Service type "1" takes providers from SysNormalConnectionProviderImpl. Any other
			// value, including null, takes them from SysZXINConnectionProvider. The same split
			// repeats in every creator below.
			if("1".equals(service.getServiceType())){//普通aop服务
				provider = SysNormalConnectionProviderImpl.createXBaseSCPConnectionProvider(service);
			}else{//aop业务服务
				provider = SysZXINConnectionProvider.createXBaseSCPConnectionProvider(service);
			}
			DBDAO dao =  new DBDAOImpl(provider);
			_xbase.put(service, dao);
			return dao;
		}
		return (DBDAO)_xbase.get(service);
		
	}
	
	public static synchronized DBDAO createAllDBDAO(IService service) throws FrameWorkException{
		if(_all.get(service)==null){
			ConnectionProvider[] provider = null;
			if("1".equals(service.getServiceType())){//普通aop服务
				provider = SysNormalConnectionProviderImpl.createALLSCPConnectionProvider(service);
			}else{//aop业务服务
				provider = SysZXINConnectionProvider.createALLSCPConnectionProvider(service);
			}
			DBDAO dao =  new DBDAOImpl(provider);
			_all.put(service, dao);
			return dao;
		}
		return (DBDAO)_all.get(service);
		
	}
	public static synchronized DBDAO createDefaultDBDAO(IService service) throws FrameWorkException{
		if(_def.get(service)==null){
			ConnectionProvider[] provider = null;
			if("1".equals(service.getServiceType())){//普通aop服务
				provider = SysNormalConnectionProviderImpl.createDefaultSCPConnectionProvider(service);
			}else{//aop业务服务
				provider = SysZXINConnectionProvider.createDefaultSCPConnectionProvider(service);
			}
			DBDAO dao =  new DBDAOImpl(provider);
			_def.put(service, dao);
			return dao;
		}
		return (DBDAO)_def.get(service);
		
	}
	public static synchronized DBDAO createSMPDBDAO(IService service) throws FrameWorkException{
		if(_smp.get(service)==null){
			ConnectionProvider[] provider = null;
			if("1".equals(service.getServiceType())){//普通aop服务
				provider = SysNormalConnectionProviderImpl.createSMPConnectionProvider(service);
			}else{//aop业务服务
				provider = SysZXINConnectionProvider.createSMPConnectionProvider(service);
			}
			DBDAO dao =  new DBDAOImpl(provider);
			_smp.put(service, dao);
			return dao;
		}
		
		return (DBDAO)_smp.get(service);
		
	}
	/**
	 * Not cached: every call builds a new DAO for the given user number.
	 */
	public static DBDAO createUserDBDAO(IService service,String userNumber) throws FrameWorkException{
		ConnectionProvider[] provider = null;
		if("1".equals(service.getServiceType())){//普通aop服务
			provider = SysNormalConnectionProviderImpl.createUserSCPConnectionProvider(service,userNumber);
		}else{//aop业务服务
			provider = SysZXINConnectionProvider.createUserSCPConnectionProvider(service,userNumber);
		}
		return new DBDAOImpl(provider);
	}
	/**
	 * Also uncached; dbid and dbalias are passed unchanged to the provider factory.
	 */
	public static DBDAO createCustomDBDAO(IService service,String dbid,String dbalias) throws FrameWorkException{
		ConnectionProvider[] provider = null;
		if("1".equals(service.getServiceType())){//普通aop服务
			provider = SysNormalConnectionProviderImpl.createCustomConnectionProvider(service,dbid,dbalias);
		}else{//aop业务服务
			provider = SysZXINConnectionProvider.createCustomConnectionProvider(service,dbid,dbalias);
		}
		return new DBDAOImpl(provider);
	}
}
