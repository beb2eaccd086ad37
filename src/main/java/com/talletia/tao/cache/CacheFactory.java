/*
 * Static front for one EnCacheProvider, created when the class loads along with the component and
 * default caches. A failure at that point is only printed, so the class still loads.
 */
package com.talletia.tao.cache;

public class CacheFactory {

  
  /**
   * Through EhCache these become ehcache time-to-live and time-to-idle seconds, 45 and 30 minutes.
   */
  public static final long MAX_LIVE_TIME = 2700L;
  public static final long MAX_IDLE_TIME = 1800L;
  public static final String DEFAULT_CACHE_NAME = "TAO_CACHE";
  public static final String COMPONENT_CACHE_NAME="COMPONENT_CACHE";

  private static CacheProvider _provider ;
  
  static{
    _provider = new EnCacheProvider();
    try {
      CacheFactory.createCache(COMPONENT_CACHE_NAME);
      CacheFactory.createCache(DEFAULT_CACHE_NAME);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public static Cache createCache(String name)throws CacheException
  {
    return _provider.createCache(name,MAX_IDLE_TIME,MAX_LIVE_TIME);
  }
  
  public static Cache createCache(String name,long idleTime,long lifeTime)throws CacheException
  {
    return _provider.createCache(name,idleTime,lifeTime);
  }

  public static Cache getCache(String name)throws CacheException
  {
    return _provider.getCache(name);
  }
}
