/*
 * Variant of the normal provider whose getConnection gets connections through
 * DBConnectionManager.getConnectionOutSide and retries on failure instead of stopping at the first
 * error. Its static factories follow NormalConnectionProviderImpl's case for case but build
 * instances of this class. Because static methods are hidden, not overridden, callers must use
 * this class name to get the retrying provider. Alias, dialect and close handling are inherited
 * unchanged.
 */
package com.talletia.tao.dao.normal;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IService;
import com.talletia.tao.dao.ConnectionProvider;
import com.talletia.tao.dao.impl.ZXINConnection;
import com.talletia.zxywpub.DBConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;

public class SysNormalConnectionProviderImpl extends NormalConnectionProviderImpl {
	public SysNormalConnectionProviderImpl(IService app) {
		super(app);
	}

	public Connection getConnection() throws SQLException
	{
		Connection temp = null;
      	// i counts the retries left, so there are up to three attempts: fail at i=2, sleep 10 s,
      	// fail at i=1, sleep again, then fail at i=0 and rethrow the last error as SQLException
      	// after about 20 s of waiting.
      	int i = 2;
      	
      	while(i>=0){
      		
      		try {
                temp = DBConnectionManager.getInstance().getConnectionOutSide(getConnectionID());
				// Wrapped like the parent's connections, so the inherited closeConnection can
				// unwrap it and release it under this provider's ID.
				return new ZXINConnection(temp, this);
				
         		} catch (Exception e1) {
         			if (i == 0)
					 { 
	 					throw new SQLException(e1.getMessage());
					 }
					i--;
					try {		
						// A sleep that fails or is interrupted ends the retries at once with a
						// SQLException.
						Thread.currentThread().sleep(10 * 1000);	// 10s			
					} catch (Exception e) {
						throw new SQLException(e.getMessage());
					}
      		}
      	}
      	
      	throw new SQLException("Can not get connection!");		
	}

	/**
	 * 自定义构建点
	 * @param app
	 * @param dbid
	 * @param dbalias
	 * @return
	 */
	public static ConnectionProvider[] createCustomConnectionProvider(IService app,String dbid,final String dbalias){
		//返回自定义的数据库构建点
		SysNormalConnectionProviderImpl provider =  new SysNormalConnectionProviderImpl(app) {
			// Same alias rules as the parent's custom provider: null defers to the inherited
			// alias, a trailing dot is kept as is, and otherwise .dbo. or . is appended according
			// to the database type.
			public String getDBAlias()
			{
				if (dbalias == null)
					return super.getDBAlias();
				else
				{
					if (!dbalias.endsWith("."))
					{
						if (getDBType()==SYBASE)
							return dbalias+".dbo.";
						else
							return dbalias+".";
					}
					else
						return dbalias;
				}
			}
		};
		provider.setConnectinID(dbid);

		return new ConnectionProvider[]{provider};		
	}
	/**
	 * 返回系统支持的SMP 构建点
	 * @param app
	 * @return
	 */
	public static ConnectionProvider[] createSMPConnectionProvider(IService app){
		//返回zxinsys数据库构建点
		SysNormalConnectionProviderImpl provider =  new SysNormalConnectionProviderImpl(app) {
			public String getDBAlias()
			{
				// zxinsys prefix, as in the parent's SMP provider on pool "133".
				if (getDBType()==SYBASE)
					return "zxinsys.dbo.";
				else
					return "zxinsys.";
			}
		};
		try{
			String smp = "133";
			provider.setConnectinID(smp);
		}catch(Exception e)
		{
			// logger is the static logger inherited from NormalConnectionProviderImpl.
			logger.fatal(e.getMessage(),e);
			throw new FrameWorkException(e.getMessage());
		}

		return new ConnectionProvider[]{provider};
	}


	/**
	 * 返回系统支持的ALL 构建点
	 * @param app
	 * @return
	 */
	public static ConnectionProvider[] createALLSCPConnectionProvider(IService app){
		//返回连接池中所有的数据库构建点
		SysNormalConnectionProviderImpl provider =  new SysNormalConnectionProviderImpl(app);
		try{
			// Listing and per-key construction work as in the parent: no pools gives an empty
			// array, and a non-String key ends in FrameWorkException.
			java.util.List v = provider.getScplist(app.getServiceKey());
			if ((v != null) && (v.size()>0)){
				SysNormalConnectionProviderImpl [] providers = new SysNormalConnectionProviderImpl[v.size()];
				for(int i=0; i<v.size(); i++){
					providers[i] = new SysNormalConnectionProviderImpl(app);
					providers[i].setConnectinID((String)v.get(i));
				}
				return providers;
			}

		}catch(Exception e){
			logger.fatal(e.getMessage(),e);
			throw new FrameWorkException(e.getMessage());			
		}

		return new ConnectionProvider[0];
	}

	public static ConnectionProvider[] createUserSCPConnectionProvider(IService app,String usernumber){
		//返回用户所在的数据库构建点
		SysNormalConnectionProviderImpl provider =  new SysNormalConnectionProviderImpl(app);
		try{
			// The user's ID comes from the inherited getSCP, which uses an ordinary pool "133"
			// connection rather than getConnectionOutSide.
			String scp = provider.getSCP(app.getServiceKey(),usernumber);
			provider.setConnectinID(scp);
		}catch(Exception e)
		{
			logger.fatal(e.getMessage(),e);
			throw new FrameWorkException(e.getMessage());			
		}

		return new ConnectionProvider[]{provider};
	}

	public static ConnectionProvider[] createDefaultSCPConnectionProvider(IService app){
		//返回默认的数据库构建点
		SysNormalConnectionProviderImpl provider =  new SysNormalConnectionProviderImpl(app);
		try{
			// Fixed pool "134" with the version-based alias.
			String scp = "134";
			provider.setConnectinID(scp);
		}catch(Exception e)
		{
			logger.fatal(e.getMessage(),e);
			throw new FrameWorkException(e.getMessage());			
		}

		return new ConnectionProvider[]{provider};
	}

	public static ConnectionProvider[] createXBaseSCPConnectionProvider(IService app){
		//返回XBase数据库构建点
		SysNormalConnectionProviderImpl provider =  new SysNormalConnectionProviderImpl(app);
		try{
			// ID "258" brings in the xbase alias and the disabled batch, limit and cursor support
			// from the base class.
			String scp = "258";
			provider.setConnectinID(scp);
		}catch(Exception e)
		{
			logger.fatal(e.getMessage(),e);
			throw new FrameWorkException(e.getMessage());			
		}

		return new ConnectionProvider[]{provider};
	}
}
