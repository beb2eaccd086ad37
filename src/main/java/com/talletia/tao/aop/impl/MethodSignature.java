/*
 * Builds the string key for a method: its name followed by "&" and each parameter type name, for
 * example add&int&int, or just the name when there are no parameters.
 */
package com.talletia.tao.aop.impl;

import javassist.CtClass;
import javassist.CtMethod;

public abstract class MethodSignature {
	

	public static String signature( CtMethod m)
	{
		StringBuffer sb = new StringBuffer(m.getName());
		try
		{
		  CtClass[] paras = m.getParameterTypes();
		  if(paras!=null&&paras.length>0)
		  {
		     for(int i=0;i<paras.length;i++)
		     {
			     	sb.append("&");
			     	sb.append(paras[i].getName());
		     }
		   }
		}catch(Exception e)
		{
		  // If the parameter types cannot be read, the key is just the method name.
		  e.printStackTrace();
		}
		return sb.toString();
	}
	
	public static String signature(String methodName,CtClass[] paras )
	{
			StringBuffer sb = new StringBuffer(methodName);
		   if(paras!=null&&paras.length>0)
		  {
		     for(int i=0;i<paras.length;i++)
		     {
			     	sb.append("&");
			     	try
			     	{
					sb.append(paras[i].getName());
			     	}catch(Exception e)
			     	{
			     	  // A type whose name cannot be read leaves a bare "&" in the key.
			     	  e.printStackTrace();
			     	}
		     }
		   }
		return sb.toString();		
	}
	
}
