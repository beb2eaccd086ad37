/*
 * Prints a start line before each intercepted call and an end line after it. Each line is built
 * from the target's runtime class name, the method or constructor name and the argument list. The
 * incoming value is returned unchanged.
 */
package com.talletia.tao.aop.test;

import com.talletia.tao.ReturnValue;
import com.talletia.tao.aop.ConstructorInvocation;
import com.talletia.tao.aop.Interceptor;
import com.talletia.tao.aop.Invocation;
import com.talletia.tao.aop.MethodInvocation;

public class Debug implements Interceptor{
  
  public Object intercept(Object target, Invocation ivocation, Object rtn)throws Throwable {
      String className = target.getClass().getName();
      StringBuffer msg = new StringBuffer(className);
      if(ivocation instanceof MethodInvocation){
        MethodInvocation mInvocation = (MethodInvocation) ivocation;
        String name = mInvocation.getMethod().getName();
        msg.append("."+name+"(");
      }else{
        ConstructorInvocation mInvocation = (ConstructorInvocation) ivocation;
        String name = mInvocation.getConstructor().getName();
        msg.append("."+name+"(");
      }
      // Arguments are joined with commas through StringBuffer.append(Object), so a null argument
      // prints as null and a null array gives empty parentheses.
      Object[] argments = ivocation.getArgments();
      if(argments!=null){
        for(int i=0;i<argments.length;i++){
          msg.append(argments[i]);
          if(i!=argments.length-1)
            msg.append(",");
        }
      }
      msg.append(")");
      // Any value other than the _before marker counts as the end phase.
      if(rtn==ReturnValue._before)
        System.out.println("start invoke metyhod:"+msg.toString());
      else
        System.out.println("end invoke metyhod:"+msg.toString());
    return rtn;
  }

}
