/*
 * Adapts an ehcache cache to Cache. The constructor builds an in-memory cache of up to 300
 * elements with no disk overflow, expiring after total seconds alive or per seconds idle. It
 * registers the cache with the singleton CacheManager.
 */
package com.talletia.tao.cache;

import java.io.Serializable;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public class EhCache implements Cache{
  private net.sf.ehcache.Cache _delegate;
  public EhCache(String name,long per,long total)throws CacheException{
    try {
      _delegate = new net.sf.ehcache.Cache(name,300,false,false,total,per);
      CacheManager.getInstance().addCache(_delegate);
    } catch (Exception e) {
      throw new CacheException(e.getMessage(),e);
    }
  }

  /**
   * Does nothing, because both times are fixed at construction.
   */
  public void setMaxIdleTime(long per) {
  }

  public void setMaxLiveTime(long total) {
  }

  /**
   * Keys and values must be Serializable, and only get and put wrap failures in CacheException.
   */
  public void remove(Object key) throws CacheException {
    _delegate.remove((Serializable)key);
  }

  public Object get(Object key) throws CacheException {
    try{
      Element e = _delegate.get((Serializable)key);
      if(e==null) return null;
      return e.getValue();
    }catch(Exception de){
      throw new CacheException(de.getMessage(),de);
    }
  }

  public void put(Object key, Object value) throws CacheException {
    try{
      Element e = new Element((Serializable)key,(Serializable)value);
      _delegate.put(e);
    }catch(Exception de){
      throw new CacheException(de);
    }
  }
}
