/*
 * Concrete provider whose pool is picked by a settable connection ID, plus static factories that
 * build providers for one need each and return them as arrays. Each factory creates a provider and
 * sets its ID: a fixed one, one per pool key, one looked up for a user, or one passed in. The
 * custom and SMP factories also override getDBAlias in an anonymous subclass. getSCP resolves a
 * user's ID by querying a per-service table through pool "133", and factory failures are logged as
 * fatal and rethrown as FrameWorkException.
 */
package com.talletia.tao.dao.normal;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IService;
import com.talletia.tao.dao.ConnectionProvider;
import com.talletia.tao.util.Logger;
import com.talletia.zxywpub.DBConnectionManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class NormalConnectionProviderImpl extends NormalConnectionProvider {
	public static final Logger logger = Logger.getLogger(NormalConnectionProviderImpl.class);
	/**
	 * Pool name used by getConnection, closeConnection and the dialect checks; it is null until
	 * setConnectinID runs.
	 */
	private String connectionid;

	public NormalConnectionProviderImpl(IService app) {
		super(app);
	}


	public String getConnectionID()
	{
		return this.connectionid;
	}

	public void setConnectinID(String id){
		this.connectionid = id;
	}


	public String getSCP(String servicekey, String usernumber) throws SQLException
	{
		Connection myconn = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;
		String sSql = null;
		String scp = null;
		// The table name is built from servicekey, with a .dbo. schema for version 1 and none for
		// version 2; any other version leaves sSql null.
		if (DBConnectionManager.getInstance().getVerDatabase() == 1)
		{
			sSql = "select dbid from zxinsys.dbo.ser_" + servicekey + "_vcprefix where vcprefix = ?";
		}
		else if (DBConnectionManager.getInstance().getVerDatabase() ==2)
		{
			sSql = "select dbid from zxinsys.ser_" + servicekey + "_vcprefix where vcprefix = ?";
		}

		try
		{
			// The lookup always reads the pool named "133" with argument 20, whatever this
			// provider's own ID is, and the finally block returns the connection to that same
			// pool.
			myconn = DBConnectionManager.getInstance().getConnection("133",20);
			cstmt = DBConnectionManager.getInstance().getCallableStatement(myconn,sSql);
			cstmt.setString(1, usernumber);
			rs = cstmt.executeQuery();
			// Each row overwrites scp, so the last row's trimmed dbid wins and no rows leaves scp
			// null; a null dbid throws NullPointerException, which is rewrapped below.
			while(rs.next())
				scp=rs.getString(1).trim();
			cstmt.close();
		}
		catch(Exception ex)
		{
			// Only the message is kept; the original exception is not attached.
			throw new SQLException(ex.getMessage());
		}
		finally
		{
			// Runs on both success and failure; errors while closing or releasing are printed, not
			// thrown, so they never replace the result or the SQLException.
			try{
			if (cstmt != null)
				cstmt.close();
			DBConnectionManager.getInstance().freeConnection(myconn,"133");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return scp;
	}

	/**
	 * Same pool-key listing as the inherited method; servicekey is not used.
	 */
	public  java.util.List getScplist(String servicekey) throws SQLException
	{
 		Hashtable table = DBConnectionManager.getInstance().getPoolinfo();
        Iterator ite = table.keySet().iterator() ;	  
        java.util.List scps= new ArrayList();
	  	while (ite.hasNext()){
			scps.add(ite.next());
       		}

		return scps;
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
		NormalConnectionProviderImpl provider =  new NormalConnectionProviderImpl(app) {
			// Example: dbalias "bill" gives "bill.dbo." on SYBASE and "bill." otherwise, "bill."
			// is returned unchanged, and null falls back to the version-based alias.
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
		// dbid is used as given, so a null dbid leaves the provider with no pool name.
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
		NormalConnectionProviderImpl provider =  new NormalConnectionProviderImpl(app) {
			public String getDBAlias()
			{
				// Fixed zxinsys prefix, matching the schema that getSCP queries through the same
				// pool "133".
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
		NormalConnectionProviderImpl provider =  new NormalConnectionProviderImpl(app);
		try{
			// This first provider is only used to list pool keys, and each key becomes a provider
			// of its own. Keys are cast to String, so a non-String key ends in FrameWorkException.
			java.util.List v = provider.getScplist(app.getServiceKey());
			if ((v != null) && (v.size()>0)){
				NormalConnectionProviderImpl [] providers = new NormalConnectionProviderImpl[v.size()];
				for(int i=0; i<v.size(); i++){
					providers[i] = new NormalConnectionProviderImpl(app);
					providers[i].setConnectinID((String)v.get(i));
				}
				return providers;
			}

		}catch(Exception e){
			logger.fatal(e.getMessage(),e);
			throw new FrameWorkException(e.getMessage());			
		}

		// Reached when the manager reports no pools.
		return new ConnectionProvider[0];
	}

	public static ConnectionProvider[] createUserSCPConnectionProvider(IService app,String usernumber){
		//返回用户所在的数据库构建点
		NormalConnectionProviderImpl provider =  new NormalConnectionProviderImpl(app);
		try{
			// getSCP runs before any ID is set; if the user has no row, the provider's ID stays
			// null.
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
		NormalConnectionProviderImpl provider =  new NormalConnectionProviderImpl(app);
		try{
			// The default provider uses pool "134" together with the inherited version-based
			// getDBAlias.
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
		NormalConnectionProviderImpl provider =  new NormalConnectionProviderImpl(app);
		try{
			// ID "258" switches getDBAlias to the xbase alias and turns off batch, limit and
			// scrollable-cursor support.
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
