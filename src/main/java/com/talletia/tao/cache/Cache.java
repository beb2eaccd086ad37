/*
 * Contract for a named key-value cache whose operations can fail with CacheException, plus setters
 * for live and idle time.
 */
package com.talletia.tao.cache;

public interface Cache {
  
  public void setMaxLiveTime(long total);
  
  public void setMaxIdleTime(long per);
  
  public void put(Object key,Object value)throws CacheException;
  
  public Object get(Object key)throws CacheException;
  
  public void remove(Object key)throws CacheException;
}
