/*
 * Subclass of Test that wraps say and equals. Each override builds a MethodInvocationImpl from its
 * arguments and the Method looked up by key, sends a START event to the InvocationListener, runs
 * the superclass body, then sends an END event. set$InvocationListener must be called before
 * either method.
 */
package com.talletia.tao.aop.test;

import com.talletia.tao.aop.InvocationEvent;
import com.talletia.tao.aop.impl.MethodInvocationImpl;

public class TestProxy extends com.talletia.tao.aop.test.Test implements com.talletia.tao.aop.impl.Proxyable {

  com.talletia.tao.aop.InvocationListener _$proxy;

  public TestProxy() {
  }

  public void set$InvocationListener(com.talletia.tao.aop.InvocationListener jp){
    this._$proxy = jp;
  }
  
  public java.lang.String say$proxy()throws java.lang.Exception
  {
    java.lang.Object[] args = new java.lang.Object[0];
    MethodInvocationImpl ivocation = null;
    java.lang.reflect.Method method = null;
    try{
    
    method = _$proxy.getTargetMethod("say");
    
    ivocation = new MethodInvocationImpl(args,method);
    
    InvocationEvent _enveEvent = new InvocationEvent(ivocation,this,null,InvocationEvent.START_INVOCATION);
    _$proxy.proceed(_enveEvent);
    }catch(java.lang.Throwable t){
      t.printStackTrace();
      throw new java.lang.Exception(t);
    }
    
    java.lang.String result = null;
    // This call is outside the try, so an exception from the body propagates and no END event is
    // sent.
    result = super.say();
    
    try{
    InvocationEvent _enveEvent = new InvocationEvent(ivocation,this,null,InvocationEvent.END_INVOCATION);
    _$proxy.proceed(_enveEvent);
    return result;
    }catch(java.lang.Throwable t){
      t.printStackTrace();
      throw new java.lang.Exception(t);
    }
  }
    
  public java.lang.String say()throws java.lang.Exception{
    return say$proxy();
  }
      
  public boolean equals$proxy(java.lang.Object obj)
  {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0]=obj;
    boolean result = false;
    MethodInvocationImpl ivocation = null;
    java.lang.reflect.Method method = null;
    try{
    
    method = _$proxy.getTargetMethod("equals&java.lang.Object");
    
    ivocation = new MethodInvocationImpl(args,method);
    
    InvocationEvent _enveEvent = new InvocationEvent(ivocation,this,null,InvocationEvent.START_INVOCATION);
    _$proxy.proceed(_enveEvent);
    }catch(java.lang.Throwable t){
      t.printStackTrace();
      return result;
    }
    
    
    result = super.equals(obj);
    
    try{
    // The boxed result travels on the END event, while say passes null there.
    Boolean _result1 = new Boolean(result);
    InvocationEvent _enveEvent = new InvocationEvent(ivocation,this,_result1,InvocationEvent.END_INVOCATION);
    _$proxy.proceed(_enveEvent);
    return result;
    }catch(java.lang.Throwable t){
      t.printStackTrace();
      return result;
    }
    
  }
    
  public boolean equals(java.lang.Object obj){
    return equals$proxy(obj);
  }
    

 
  
}
