/*
 * Keeps one shared pool of prebuilt objects keyed by a class name String or a Class. register
 * fills a key's pool with POOL_SIZE instances; getObject takes one out or, when the pool is empty
 * or the key unregistered, builds a fresh object without pooling it; and a timer task refills each
 * registered pool back to POOL_SIZE. getObject, register and the timer task all synchronize on the
 * pool instance.
 */
package com.talletia.tao.service;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IObjectPool;
import com.talletia.tao.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class DefaultObjectPool implements IObjectPool {

	public static final Logger logger = Logger
			.getLogger(DefaultObjectPool.class);
	private HashMap pools = new HashMap(15, 5);
	public static final int POOL_SIZE = 10;
	private static DefaultObjectPool _instance = new DefaultObjectPool();

	private DefaultObjectPool() {
		Timer time = new Timer();
		// The first refill runs after 120000 ms, then every 5000 ms.
		time.schedule(new Task(), 1000 * 60 * 2, 5000);
	}

	public static IObjectPool getPool() {
		return _instance;
	}

	public synchronized Object getObject(Object key) throws FrameWorkException {
		Vector vItem = (Vector) pools.get(key);
		if (vItem != null && vItem.size() > 0) {
			// The object is removed, not lent; the timer later replaces it.
			return vItem.remove(0);
		} else {
			// Any key that isn't a String is cast to Class, so keys must be one or the other.
			if (key instanceof String) {
				try {
					return Class.forName((String) key).newInstance();
				} catch (Exception e) {
					throw new FrameWorkException(new StringBuffer().append(
							"Unable register ").append(key).append(
							" to object pools").toString(), e);
				}
			} else {
				try {
					return ((Class) key).newInstance();
				} catch (Exception e) {
					throw new FrameWorkException(new StringBuffer().append(
							"Unable register ").append(key).append(
							" to object pools").toString(), e);
				}
			}
		}
	}

	public synchronized void register(Object key) throws FrameWorkException {
		// Registering a key again does nothing, even if its pool has run low.
		if (pools.containsKey(key)) {
			return;
		}
		int poolsize = POOL_SIZE;
		Vector vItem = new Vector(poolsize);
		// If any instance fails, the exception leaves before put, so the key stays unregistered
		// and a later register can retry.
		for (int i = 0; i < poolsize; i++) {
			if (key instanceof String) {
				try {
					Object obj = Class.forName((String) key).newInstance();
					vItem.add(obj);
				} catch (Exception e) {
					throw new FrameWorkException(new StringBuffer().append(
							"Unable register ").append(key).append(
							" to object pools").toString(), e);
				}
			} else {
				try {
					Object obj = ((Class) key).newInstance();
					vItem.add(obj);
				} catch (Exception e) {
					throw new FrameWorkException(new StringBuffer().append(
							"Unable register ").append(key).append(
							" to object pools").toString(), e);
				}
			}
		}
		pools.put(key, vItem);
	}

	class Task extends TimerTask {
		public void run() {
			// the callers' threads use the pools too
			synchronized (DefaultObjectPool.this) {
				// Only registered keys are refilled; keys used with getObject alone are not.
				Iterator ite = pools.keySet().iterator();
				int poolsize = POOL_SIZE;
				while (ite.hasNext()) {
					Object key = ite.next();
					Vector vItem = (Vector) pools.get(key);
					while (vItem.size() < poolsize) {
						if (key instanceof String) {
							try {
								Object obj = Class.forName((String) key)
										.newInstance();
								vItem.add(obj);
							} catch (Exception e) {
								logger.error(new StringBuffer().append(
										"Unable register ").append(key).append(
										" to object pools").toString(), e);
								// tried again at the next run
								break;
							}
						} else {
							try {
								Object obj = ((Class) key).newInstance();
								vItem.add(obj);
							} catch (Exception e) {
								logger.error(new StringBuffer().append(
										"Unable register ").append(key).append(
										" to object pools").toString(), e);
								// tried again at the next run
								break;
							}
						}

					}
				}
			}
		}
	}

}
