/*
 * Builds, with Javassist, a subclass of an advised target class whose intercepted methods send
 * events to the target's InvocationListener before and after calling the superclass code.
 * createProxyTarget generates the class once and caches it, and generateProxyClass assembles its
 * fields, constructors and methods. The generate* helpers return the source text that Javassist
 * compiles into each body. Each intercepted method gets a name$proxy method holding the
 * interception logic, plus an override of the original name that forwards to it. When the target
 * has no advice, the target class itself is returned and no subclass is made.
 */
package com.talletia.tao.aop.impl;

import com.talletia.tao.aop.AdviceRuntime;
import com.talletia.tao.aop.TargetProxy;
import com.talletia.tao.util.IDGenerator;
import com.talletia.tao.util.JavaTypeMapping;

import java.lang.reflect.Modifier;

import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewConstructor;
import javassist.CtNewMethod;
import javassist.TaoClassPool;

public class JavassistTargetProxy implements TargetProxy {
	
    private TargetImpl _target;
	
	/**
	 * Stays null until the first createProxyTarget call fills it.
	 */
	private Class _proxyClass;
	
	public JavassistTargetProxy(TargetImpl target)
	{
		_target= target;
	}
	
	/**
	 * Synchronized so that concurrent first callers generate the class only once. Later calls
	 * return the cached class, which is the target class itself when no advice exists.
	 */
	public synchronized Class createProxyTarget() throws Throwable
	{
		if(_proxyClass==null)
		{
			generateProxyClass();
		}
		return _proxyClass;
	}
	

	public void generateProxyClass() throws Throwable
	{ 
		AdviceRuntime[] advice = _target.getAdvices();
		// An empty advice array means there is nothing to intercept, so the plain target class is
		// cached and returned.
		if(advice==null||advice.length<=0 )
		{
			//have no config not generate proxy class 
			_proxyClass = _target.getTarget().getTargetClass();
			return;
		}		
		
		TaoClassPool pool = TaoClassPool.getDefault1();

		Class targetClass =_target.getTarget().getTargetClass( );
		
		CtClass originClass = pool.get(targetClass.getName());		
		
		// The subclass name is the target name plus $Proxy and a generated ID, for example
		// com.x.Foo$Proxy7 when the ID is 7.
		CtClass proxyClass = pool.makeClass( targetClass.getName()+"$Proxy"+IDGenerator.getID());
		
		proxyClass.setSuperclass(originClass);
		proxyClass.addInterface(pool.get("com.talletia.tao.aop.impl.Proxyable"));
				
		// _$proxy holds the per-instance listener. Generated methods fill it on the first
		// intercepted call if set$InvocationListener was not called before.
		CtField proxyfield = new CtField( pool.get("com.talletia.tao.aop.InvocationListener"),"_$proxy",proxyClass);
		
		proxyClass.addField(proxyfield);
		// $originClassName stores the target identifier as a string literal, which generated
		// methods pass to InvocationListenerFactory.
		CtField originClassNameField = CtField.make("public static String $originClassName=\""+_target.getIdentifier()+"\";",proxyClass);
		proxyClass.addField(originClassNameField);
		
		
		//setter for the instance level invocation listener
		CtMethod $proxyMethod = CtNewMethod.make(CtClass.voidType,"set$InvocationListener",new CtClass[]{pool.get("com.talletia.tao.aop.InvocationListener")},
				null,"{ _$proxy = $1;}",proxyClass);
		proxyClass.addMethod($proxyMethod);
		
		
		// Each non-private constructor is mirrored with the same parameter and exception types and
		// a body that forwards all arguments to super.
		CtConstructor  cs[] = originClass.getConstructors();
		for(int i=0;i<cs.length;i++)
		{	
			int modifier = cs[i].getModifiers();
			if(Modifier.isPrivate(modifier))
			{
				//ignore private constructor					
			}
			else
			{
				//add constructor to proxy class		
				CtConstructor constructor = CtNewConstructor.make(cs[i].getParameterTypes(),cs[i].getExceptionTypes(),generateConstrcutor(cs[i].getParameterTypes().length),proxyClass);
			
				proxyClass.addConstructor(constructor);
			}			
		}

		CtMethod methods[] = originClass.getMethods();		
		for(int i=0;i<methods.length;i++)
		{			
			int modifier = methods[i].getModifiers();
			// Private, static, final and native methods are not overridden and keep the superclass
			// behaviour.
			if(Modifier.isPrivate(modifier)||Modifier.isStatic(modifier)||Modifier.isFinal(modifier)||Modifier.isNative(modifier))
			{
				//ignore private, static, final and native method				
			}
			else  //generated proxy method
			{				
				 String signature = MethodSignature.signature(methods[i]);
					 // Only methods whose MethodSignature key was registered through addAdvice get
					 // proxy code; all other methods are inherited unchanged.
					 if(!_target.hasInterceptors(signature))
					{
						//not has been configured interceptor method not need  generated proxy method
						continue;						
					}
				 CtMethod proxymethod = null;
				 
				 proxymethod  = CtNewMethod.make(methods[i].getReturnType(),methods[i].getName()+"$proxy",methods[i].getParameterTypes(),methods[i].getExceptionTypes(),generateProxyMethod(methods[i].getParameterTypes().length,methods[i].getName(),methods[i].getParameterTypes(),methods[i].getReturnType(),methods[i].getExceptionTypes(),signature),proxyClass);
				 
				 proxyClass.addMethod(proxymethod);
				 
				 
				 // The override keeps the original name and signature and only forwards its
				 // arguments to name$proxy, so callers using the target type reach the
				 // interception.
				 CtMethod overriddenMethod = CtNewMethod.make(methods[i].getReturnType(),methods[i].getName(),methods[i].getParameterTypes(),methods[i].getExceptionTypes(),generateOverriddenMethod(methods[i].getParameterTypes().length,methods[i].getName(),methods[i].getReturnType()),proxyClass);
					
					proxyClass.addMethod(overriddenMethod);
			
			}
	
		}
		

		// The class is loaded through the class loader of TargetImpl. Both CtClass objects are
		// then detached from the pool, so a later pool lookup reads the target class afresh.
		_proxyClass = proxyClass.toClass(_target.getClass().getClassLoader());		
		originClass.detach();
		proxyClass.detach();
	}

	/**
	 * Returns source for name$proxy. The generated code fetches the listener if needed, fills the
	 * argument array, fires a START event and returns early when an interceptor cleared
	 * invokeNext. Otherwise it calls super, fires an END event and returns the possibly replaced
	 * result.
	 */
	public String generateProxyMethod(int parameterSize,String name,CtClass[] parameterTypes,CtClass rntType,CtClass[] exceptionTypes,String signature ) throws Throwable
	{
		boolean blHasException = false;
		// a failure reaches the caller as itself where the method may throw it, else as FrameWorkException
		String throwexception = " if($e instanceof java.lang.RuntimeException) throw (java.lang.RuntimeException)$e;"
				+ " if($e instanceof java.lang.Error) throw (java.lang.Error)$e;";

		// Each declared exception type adds a check ahead of the final wrap. For example, a method
		// declaring java.io.IOException rethrows an IOException as is, while any other checked
		// exception becomes FrameWorkException.
		if (exceptionTypes!= null && exceptionTypes.length>0)
		{
			blHasException = true;
			for (int i = 0; i < exceptionTypes.length; i++)
				throwexception += " if($e instanceof "+exceptionTypes[i].getName()+") throw ("+exceptionTypes[i].getName()+")$e;";
		}
		throwexception += " throw new com.talletia.tao.FrameWorkException($e);";
		
		boolean blVoid = false;
		// The generated code later assigns and returns result, so for non-void methods this text
		// must declare it.
		String result = JavaTypeMapping.genObjectTypeInitialString(rntType.getName());		
		
		if (rntType.equals(CtClass.voidType))
		{
			blVoid = true;			
			result = "";
		}
		
		StringBuffer paras = new StringBuffer("");
		
		// Builds the super call argument list, for example $1,$2,$3 for three parameters and an
		// empty list for none.
		for(int i=1;i<=parameterSize;i++)
		{
			paras.append("$"+i);
			if(i<parameterSize)
			{paras.append(",");}
		}
		
		// $paraArray gets one element per argument, written by code JavaTypeMapping generates for
		// the parameter type. Super is called with the original parameters, not the array entries.
		StringBuffer paraArray = new StringBuffer(" Object[] $paraArray =  new Object["+parameterTypes.length+"];");
		
		for(int i=1;i<=parameterSize;i++)
		{	
			paraArray.append(JavaTypeMapping.genParameterTypeString(parameterTypes[i-1].getName()," $paraArray["+(i-1)+"]","$"+i));
		}
		
		
		//create content		
		
		StringBuffer content  = new StringBuffer("{ if(_$proxy == null)  _$proxy = com.talletia.tao.aop.impl.InvocationListenerFactory.createListener($originClassName); \n");
			
		content.append(paraArray.toString());
		
		content.append(result);
		
		content.append("com.talletia.tao.aop.Invocation _$proxy$invocation = null;");
		// The signature literal must equal a key stored by addAdvice, otherwise getTargetMethod
		// yields null for the invocation.
		content.append("try{ java.lang.reflect.Method _$proxy$method = _$proxy.getTargetMethod("+"\""+signature+"\");");
		content.append("_$proxy$invocation = new com.talletia.tao.aop.impl.MethodInvocationImpl($paraArray"+",_$proxy$method);");
		content.append("com.talletia.tao.aop.InvocationEvent _$proxy$start$invocation = new com.talletia.tao.aop.InvocationEvent(_$proxy$invocation,this,com.talletia.tao.ReturnValue._before,");
		content.append("com.talletia.tao.aop.InvocationEvent.START_INVOCATION);");
		content.append("Object $intercpetorResult = _$proxy.proceed(_$proxy$start$invocation);");
		// If an interceptor set invokeNext to false, the method returns the converted interceptor
		// result without running super.
		content.append(" if(!_$proxy$invocation.invokeNext()){ ");
		if (!blVoid)
		{
		  content.append("  return  "+JavaTypeMapping.genObjectTypeReturnString(rntType.getName(),"$intercpetorResult"));
		  
		}else
		{
			content.append("  return ; "); 
		}
		content.append("  } ");
		
	
		// A failure in the before phase is printed and then rethrown or wrapped by throwexception,
		// so super is not reached.
		content.append(" }catch( java.lang.Throwable $e){ $e.printStackTrace(); ");
		content.append(throwexception);
		content.append("}");
		
		// The super call sits outside both try blocks, so its exceptions reach the caller without
		// an END event.
		if(blVoid)
		{           content.append("super."+name+"("+paras.toString()+");");
		}else
		{
		  content.append("  result  = super."+name+"("+paras.toString()+");");
		  }
		
		content.append("try{");		
		if(!blVoid)
		{			
			// For primitive returns, the text from genObjectTypeString must define $rtnObj, which
			// the END event then uses in place of the primitive result.
			if(JavaTypeMapping.isOriginType(rntType.getName()))
			{   content.append(JavaTypeMapping.genObjectTypeString(rntType.getName()));
				
			}
		}
		
		content.append("com.talletia.tao.aop.InvocationEvent _$proxy$end$invocation = new ");
		if(blVoid)
		{	content.append("       com.talletia.tao.aop.InvocationEvent(_$proxy$invocation,this,com.talletia.tao.ReturnValue._void,");
		}else
		{
			if(JavaTypeMapping.isOriginType(rntType.getName()))
			{   content.append("       com.talletia.tao.aop.InvocationEvent(_$proxy$invocation,this,$rtnObj,");
			}else
		  {	    content.append("       com.talletia.tao.aop.InvocationEvent(_$proxy$invocation,this,result,");
			}
		}
		content.append("com.talletia.tao.aop.InvocationEvent.END_INVOCATION);");
		
		content.append("Object $afterResult =  _$proxy.proceed(_$proxy$end$invocation);");
		
		if(!blVoid)
		{
			// The after phase may replace the result: $afterResult is converted back to the return
			// type and assigned to result.
			content.append("result="+JavaTypeMapping.genObjectTypeReturnString(rntType.getName(),"$afterResult"));
		}
		
        content.append(" }catch( java.lang.Throwable $e){ $e.printStackTrace(); ");
		// When the method declares exceptions, an after-phase failure is rethrown or wrapped.
		// Otherwise it is printed and the current result is returned.
		if(blHasException)
		{
		    content.append(throwexception);
		}else if(blVoid)
		{
		  content.append("return ;");
		}
		else
		{
		  content.append("return result;");
		}
		content.append("}");
		
		if(!blVoid)
		{
			content.append("return  result;");
		}
		content.append("}");
		return content.toString();
	}

	/**
	 * Void methods get a single call statement and other methods a block returning the call; both
	 * pass every argument with $$.
	 */
	public String generateOverriddenMethod(int parameterSize,String name, CtClass rntType)
	{
		
	  StringBuffer sb = new StringBuffer("");	  
		if(rntType.equals(CtClass.voidType))
		{
			sb.append(name+"$proxy($$);");
		}else
		{
			sb.append("{  return  "+name+"$proxy($$);  }");
		}
		return sb.toString();
	}
    
	public String generateConstrcutor(int parameterSize)
	{
	  StringBuffer sb = new StringBuffer("super($$);");
	  return sb.toString();
    } 
}
