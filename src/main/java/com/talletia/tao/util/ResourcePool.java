/*
 * Keeps one resource map per IAppContext, created on first request, in which objects are
 * registered and looked up by key.
 */
package com.talletia.tao.util;

import com.talletia.tao.IAppContext;

import java.util.HashMap;
import java.util.Map;

public class ResourcePool {

    private static Map _instances = new HashMap(4);
    private Map resouces  = new HashMap();

    private ResourcePool(){}

    public static ResourcePool getInstance(IAppContext appcontext){
        ResourcePool manager = (ResourcePool) _instances.get(appcontext);
        if(manager == null){
            synchronized (_instances) {
                 // Rechecks under the lock on _instances so two threads that both missed create
                 // only one pool per context.
                 manager = (ResourcePool) _instances.get(appcontext);
                 if(manager != null) return manager;
                 manager = new ResourcePool();
                 _instances.put(appcontext, manager);
            }
        }
        return manager;
    }
    
    public Object getResource(Object key){
        return resouces.get(key);
    }

    public void registerResource(Object key, Object obj){
        // Registering an existing key replaces its object.
        resouces.put(key, obj);
    }


}
