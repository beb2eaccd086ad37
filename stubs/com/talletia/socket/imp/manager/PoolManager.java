package com.talletia.socket.imp.manager;

import com.talletia.socket.imp.pool.SocketPool;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the pool manager of the socket library: the named socket
 * pools set in /config/socketpool.properties (NAME.host, NAME.port,
 * NAME.size, NAME.timeout in milliseconds).
 */
public class PoolManager {

	private static PoolManager _instance;

	private Properties settings = new Properties();

	private Map pools = new HashMap();

	private PoolManager() {
		try {
			InputStream in = PoolManager.class.getResourceAsStream("/config/socketpool.properties");
			settings.load(in);
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("can not read /config/socketpool.properties: " + e);
		}
	}

	public static synchronized PoolManager getInstance() {
		if (_instance == null)
			_instance = new PoolManager();
		return _instance;
	}

	public synchronized SocketPool getPool(String name) {
		SocketPool pool = (SocketPool) pools.get(name);
		if (pool == null && settings.getProperty(name + ".port") != null) {
			pool = new SocketPool(settings.getProperty(name + ".host", "localhost"),
					Integer.parseInt(settings.getProperty(name + ".port")),
					Integer.parseInt(settings.getProperty(name + ".size", "1")),
					Long.parseLong(settings.getProperty(name + ".timeout", "10000")));
			pools.put(name, pool);
		}
		return pool;
	}
}
