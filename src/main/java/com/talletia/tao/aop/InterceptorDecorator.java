/*
 * Interceptor that passes every call unchanged to a wrapped interceptor.
 */
package com.talletia.tao.aop;

public class InterceptorDecorator implements Interceptor{
	private Interceptor _interceptor;

	public InterceptorDecorator(Interceptor interceptor){
		_interceptor = interceptor;
	}

	public Object baseIntercept(Object target,Invocation invocation,Object rtnValue) throws Throwable{
		return _interceptor.intercept(target,invocation,rtnValue);
	}

	/**
	 * Subclasses can override this and still reach the wrapped interceptor through baseIntercept.
	 */
	public Object intercept(Object target,Invocation invocation,Object rtnValue) throws Throwable{
		Object obj = null;
		obj = baseIntercept(target, invocation, rtnValue);
		return obj;
	}
}
