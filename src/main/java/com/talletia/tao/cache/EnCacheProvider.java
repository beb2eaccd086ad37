/*
 * Ehcache-backed provider that records each created cache by name in the parent map.
 */
package com.talletia.tao.cache;

import net.sf.ehcache.CacheManager;

public class EnCacheProvider extends AbstractCacheProvider{

  public void clearCache(String name) throws CacheException {
    try {
      CacheManager.getInstance().removeCache(name);
      // Maps the name to null so getCache returns null after clearing.
      super.putCache(name, null);
    }catch(Exception e){
      throw new CacheException(e);
    }
  }

  public Cache createCache(String name, long per, long total)throws CacheException {
    Cache cache = new EhCache(name,per,total);
    // A new cache replaces any earlier entry under the same name.
    super.putCache(name, cache);
    return cache;
  }
  
  public Cache getCache(String name)throws CacheException{
    try{
        return super.getProxyCache(name);
    }catch(Exception e){
      throw new CacheException(e);
    }
  }
}
