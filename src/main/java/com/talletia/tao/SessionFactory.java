/*
 * Builds a transaction Session for one database scope by passing a connection provider from
 * ZXINConnectionProvider to a new JDBCSession. createSession picks the scope from an
 * operation-type string, and the scope methods can also be called directly. Each call returns a
 * fresh session; nothing is cached.
 */
package com.talletia.tao;

import com.talletia.tao.dao.impl.ZXINConnectionProvider;
import com.talletia.tao.transaction.JDBCSession;
import com.talletia.tao.transaction.Session;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

public class SessionFactory {
	public static final Logger logger = Logger.getLogger(SessionFactory.class);
		
		
		
	
	public SessionFactory() {
	}	
	
	
	/**
	 * Tests the type against "all", "default", "smp", "user" and "xbase" in that order. "user" is
	 * refused here because a user session needs a user number and is built only by
	 * createUserSession. Any other value ends in an invalid-type exception.
	 */
	public static Session createSession(IService service,String operationtype) throws FrameWorkException{		
		if(StringUtil.compare("all",operationtype)){
			return createAllSession(service);
		}
		if(StringUtil.compare("default",operationtype)){
			return createDefaultSession(service);
		}
		if(StringUtil.compare("smp",operationtype)){
			return createSMPSession(service);
		}
		if(StringUtil.compare("user",operationtype)){
			throw new FrameWorkException("The user db connection can not be created!");
		}
		if(StringUtil.compare("xbase",operationtype)){
			return createXBaseSession(service);
		}
		throw new FrameWorkException("Invalid db operation type!");
		
	}
	public static Session createXBaseSession(IService service) throws FrameWorkException{
		
		Session _xbase = new JDBCSession(ZXINConnectionProvider.createXBaseSCPConnectionProvider(service));
		
		return _xbase;
	}
	
	public static Session createAllSession(IService service) throws FrameWorkException{
		
		Session _all = new JDBCSession(ZXINConnectionProvider.createALLSCPConnectionProvider(service));
		
		return _all;
	}
	public static Session createDefaultSession(IService service) throws FrameWorkException{
		
		Session _def = new JDBCSession(ZXINConnectionProvider.createDefaultSCPConnectionProvider(service));
		
		return _def;
	}
	public static Session createSMPSession(IService service) throws FrameWorkException{
		
		Session _smp = new JDBCSession(ZXINConnectionProvider.createSMPConnectionProvider(service));
		
		return _smp;
	}
	/**
	 * Unlike the other scopes, the provider here is picked per user number, so createSession
	 * cannot reach this session.
	 */
	public static Session createUserSession(IService service,String userNumber) throws FrameWorkException{
		
		return new JDBCSession(ZXINConnectionProvider.createUserSCPConnectionProvider(service,userNumber));
	}
}
