/*
 * Contract for a source of named caches, where per is the idle time and total the live time given
 * to each created cache.
 */
package com.talletia.tao.cache;

import com.talletia.tao.Provider;

public interface CacheProvider  extends Provider{
  
  public Cache createCache(String name,long per,long total)throws CacheException;
  
  public Cache getCache(String name)throws CacheException;
  
  public void clearCache(String name)throws CacheException;
  
}
