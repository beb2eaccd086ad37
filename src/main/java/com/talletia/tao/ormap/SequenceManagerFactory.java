/*
 * Keeps one factory per application context in a static map, each with its own registry of
 * sequence managers keyed by name. Every factory starts with a SequenceManagerSPImpl under
 * "default", and createSequenceManager falls back to it for an empty or unregistered name.
 */
package com.talletia.tao.ormap;

import com.talletia.tao.IAppContext;
import com.talletia.tao.ormap.impl.SequenceManagerSPImpl;
import com.talletia.tao.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class is a manager factory
 */
public class SequenceManagerFactory {
	private static Map _instances = new HashMap(4);
	
	private Map _sequences = new HashMap(4);
	
	private SequenceManagerFactory() {
		super();
		registerSequenceManager("default", new SequenceManagerSPImpl());
	}

	public static SequenceManagerFactory getInstance(IAppContext context) {
		SequenceManagerFactory instance = (SequenceManagerFactory)_instances.get(context);
		if (instance==null){
			synchronized(_instances){
				// Checking again inside the lock returns a factory another thread created
				// meanwhile, so the context keeps a single instance.
				instance = (SequenceManagerFactory) _instances.get(context);
				if (instance != null){
					return instance;
				}
				instance = new SequenceManagerFactory();
				_instances.put(context, instance);
			}
		}
		return instance;
	}

	/**
	 * Registering under "default" replaces the fallback used for every unknown name.
	 */
	public void registerSequenceManager(String seqName, com.talletia.tao.ISequenceManager manager) {
		this._sequences.put(seqName, manager);
	}
	
	public com.talletia.tao.ISequenceManager createSequenceManager(String seqName) {
		if (StringUtil.isEmpty(seqName)) {
			seqName = "default";
		}
		com.talletia.tao.ISequenceManager manager = (com.talletia.tao.ISequenceManager)_sequences.get(seqName);
		if (manager == null) {
			manager = (com.talletia.tao.ISequenceManager)_sequences.get("default");
		}
		return manager;
	}
}
