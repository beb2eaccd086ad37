/*
 * Base connection provider that passes every IService getter through to a wrapped service and
 * hands out connections from the DBConnectionManager pool named by the subclass's getConnectionID.
 * Each connection is wrapped in a ZXINConnection that points back to this provider, and
 * closeConnection unwraps it and returns the real connection to the same pool. The SQL-dialect
 * answers (alias prefix, database type, batch, limit and scrollable-cursor support) come from the
 * connection ID and the manager's getVerDatabase value. ID "258" gets its own alias and no batch,
 * limit or cursor support.
 */
package com.talletia.tao.dao.normal;

import com.talletia.tao.IService;
import com.talletia.tao.dao.ConnectionProvider;
import com.talletia.tao.dao.impl.AbstractZXINConnectionProvider;
import com.talletia.tao.dao.impl.ZXINConnection;
import com.talletia.tao.util.Logger;
import com.talletia.zxywpub.DBConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class NormalConnectionProvider implements  IService, ConnectionProvider {
	public static final Logger logger = Logger.getLogger(AbstractZXINConnectionProvider.class);
	/**
	 * Service that every IService getter below delegates to; it is set once, in the constructor.
	 */
	private IService bridge;

	public NormalConnectionProvider(IService app){
		this.bridge = app;
	}	

	public String getLocal(){
		return bridge.getLocal();
	}


	public String getServiceType(){
		return bridge.getServiceType();
	}
	public abstract String getConnectionID();

	public String getStrmsg(int ierrors){
		return bridge.getStrmsg(ierrors);
	}


	public String getXbaseDBAlias(){
		return bridge.getXbaseDBAlias();
	}

	public String getServiceKey(){
		return bridge.getServiceKey();
	}

	public String getServiceDBAlias()
	{
		return bridge.getServiceDBAlias();
	}

	public String getDefaultSCP()
	{
		return bridge.getDefaultSCP();
	}

	public void closeConnection(Connection conn) throws SQLException
	{
		try {
			if (conn != null) {
      					// Casts to ZXINConnection, so only connections from getConnection may be
      					// passed in. The unwrapped connection goes back to the pool keyed by the
      					// current connection ID, and any failure, including a wrong type, is only
      					// logged and never thrown.
      					DBConnectionManager.getInstance().freeConnection(((ZXINConnection)conn).getRealConnection(),getConnectionID());
				conn = null;
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}



	public Connection getConnection() throws SQLException
	{
		Connection temp = null;
      	int i = 0;
      	
      	// Because i starts at 0, the first failure takes the i == 0 branch and is rethrown as a
      	// SQLException that carries only the message, so a single pool request is made before the
      	// caller sees the error.
      	while(i>=0){
      		
      		try {
                temp = DBConnectionManager.getInstance().getConnection(getConnectionID(),45);
				// The wrapper keeps this provider so that closeConnection can later release the
				// connection to the same pool.
				return new ZXINConnection(temp, this);
				
         		} catch (Exception e1) {
         			if (i == 0)
					 { 
	 					throw new SQLException(e1.getMessage());
					 }
					i--;
					try {		
						Thread.currentThread().sleep(10 * 1000);	// 10s			
					} catch (Exception e) {
						throw new SQLException(e.getMessage());
					}
      		}
      	}
      	
      	throw new SQLException("Can not get connection!");		
	}


	/**
	 * 根据业务键和用户号码获取用户所在的构建点
	 * @return 构建点
	 * @throws SQLException 连接失败异常
	 */
	public abstract String getSCP(String servicekey,String usernumber) throws SQLException;

	/**
	 * servicekey is ignored; returns the key of every pool the manager reports, in Hashtable
	 * iteration order, and an empty list when there are no pools.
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
	 * 获取数据库名称
	 * @return
	 */
	public String getDBAlias()
	{
		String result;
		// Example: for ID "258" and an xbase alias x the result is "x.dbo."; for any other ID and
		// a service alias svc, version 2 gives "svc." and version 1 or any other value gives
		// "svc.dbo.".
		if("258".equals(getConnectionID()))
      		{
			result = this.bridge.getXbaseDBAlias()+".dbo.";
      		}
		else
		{
			if (DBConnectionManager.getInstance().getVerDatabase() == 1)
			{
				result = this.bridge.getServiceDBAlias()+".dbo.";
			}
			else if (DBConnectionManager.getInstance().getVerDatabase() ==2)
			{
				result = this.bridge.getServiceDBAlias()+".";
			}
			else
				result = this.bridge.getServiceDBAlias()+".dbo.";
		}

		return result;
	}

	/**
	 * 返回数据库类型
	 * @return
	 */
	public int getDBType()
	{
		int result;

		// Maps manager version 1 to 1, version 2 to 0 and any other value to 2; the ORACLE and
		// SYBASE tests below compare against these results.
		if (DBConnectionManager.getInstance().getVerDatabase()==1)
		{
			result = 1;
		}
		else
		if (DBConnectionManager.getInstance().getVerDatabase()==2)
		{
			result = 0;
		}
		else
			result = 2;

		return result;
	}

	/**
	 * 是否支持批量修改
	 * @return
	 */
	public boolean supportBatchUpdate()
	{
		// ID "258" turns batching off; every other ID allows it, using the fixed size from
		// getBatchSize.
		if("258".equals(getConnectionID()))
			return false;
		else
		    return true;
	}
	
	/**
	 * 批量修改需要的缓存Size
	 * @return
	 */
	public int getBatchSize()
	{
		return 20;
	}

	/**
	 * 返回是否支持类似oracle dialect SQL:limit查询
	 * @return
	 */
	public boolean supportLimitSQL()
	{
		// True only when the ID is not "258" and getDBType equals ORACLE.
		if("258".equals(getConnectionID()))
			return false;
		else if(this.getDBType()==ORACLE)
			return true;
		else return false;
	}
	
	
	/**
	 * 是否支持滚动指针
	 */	
	public boolean supportScollableCursor()
	{
		// Same rule as supportLimitSQL, except that SYBASE also qualifies.
		if("258".equals(getConnectionID()))
			return false;
		else if(this.getDBType()==ORACLE)
			return true;
		else if(this.getDBType()==SYBASE)
			return true;
		else return false;
	}

	public String toString(){
		// Shows the connection ID, which can be null when the subclass has none set.
		return getConnectionID();
	}
}
