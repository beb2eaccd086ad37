/*
 * Keeps a name-to-cache map for subclasses. Putting an existing name replaces its entry, and an
 * unknown name yields null.
 */
package com.talletia.tao.cache;

import java.util.HashMap;

public abstract class AbstractCacheProvider  implements CacheProvider{
  private HashMap _caches= new HashMap();
  
  public void putCache(String name,Cache cache){
    _caches.put(name,cache);
  }
  
  public Cache getProxyCache(String name){
    return (Cache)_caches.get(name);
  }
}
