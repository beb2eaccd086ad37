/*
 * Holds the argument array and reflective Method for one intercepted call, plus a flag that
 * interceptors clear to stop later interceptors and skip the superclass call.
 */
package com.talletia.tao.aop.impl;

import com.talletia.tao.aop.MethodInvocation;

import java.lang.reflect.Method;

public class MethodInvocationImpl  implements MethodInvocation {
   
	private Object[] _argments;  

	private boolean _invokeNext  = true;  //for first time it is true

	private Method _method;
	
	public MethodInvocationImpl(Object[] argments,Method method)
	{
		_argments = argments;
		_method = method;
	}
	
  public boolean invokeNext()
  {
	  return _invokeNext;
  }
  
  public void setInvokeNext(boolean invokeNext)
  {
	  _invokeNext = invokeNext;
  }
  
	/**
	 *  method arguments
	 */
	public Object[] getArgments()
	{
		return _argments;
	}
	
	/**
	 * the reflect method
	 */
	public Method getMethod()
	{
		return _method;
	}
	
	
}
