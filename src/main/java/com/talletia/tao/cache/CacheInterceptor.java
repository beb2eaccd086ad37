/*
 * Memoizes method results in the default cache. Before a call, a hit sets invokeNext to false and
 * returns the cached value in place of the marker. After a call, any non-null, non-void result is
 * stored. Cache errors are logged and the incoming value is returned unchanged.
 */
package com.talletia.tao.cache;

import com.talletia.tao.ReturnValue;
import com.talletia.tao.aop.Interceptor;
import com.talletia.tao.aop.Invocation;
import com.talletia.tao.aop.MethodInvocation;
import com.talletia.tao.util.Logger;

public class CacheInterceptor implements Interceptor{
  public static final transient Logger logger= Logger.getLogger(com.talletia.tao.cache.CacheInterceptor.class);
  public Object intercept(Object target, Invocation jp, Object rtnValue)throws Throwable{
      if(rtnValue==ReturnValue._before)
      {
        try {
          Cache cache = null;
            cache =  CacheFactory.getCache(CacheFactory.DEFAULT_CACHE_NAME);
          Object obj = cache.get(toKey(target,jp.getArgments(),jp));
          if(obj==null)
            return rtnValue;
          else{
            jp.setInvokeNext(false);
            return obj;
          }
        } catch (Exception e1) {
          logger.error(e1.getMessage(),e1);
          return rtnValue;
        }
      }else{
        try {
          if(rtnValue==ReturnValue._void||rtnValue==null)
            return rtnValue;
          Cache cache = null;
          cache = CacheFactory.getCache(CacheFactory.DEFAULT_CACHE_NAME);
          cache.put(toKey(target,jp.getArgments(),jp),rtnValue);
          return rtnValue;
        } catch (Exception e2) {
          logger.error(e2.getMessage(),e2);
          return rtnValue;
        }
      }
  }
  
  /**
   * The key is target.toString(), then the method name, then each argument's toString, joined by
   * dots. For example, arguments 5 and "a" on method find give "<target>.find.5.a". A null
   * argument or a non-method invocation throws here, and intercept logs it.
   */
  public String toKey(Object target,Object[] argment,Invocation jp){
    StringBuffer key = new StringBuffer(target.toString());
     key.append("."+((MethodInvocation)jp).getMethod().getName());
    if(argment!=null&&argment.length>0){
      for(int i=0;i<argment.length;i++){
        key.append("."+argment[i].toString());
      }
    }
    return key.toString();
  }
}
