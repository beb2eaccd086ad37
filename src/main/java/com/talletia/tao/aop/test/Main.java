/*
 * Attaches the Debug interceptor as AROUND advice to Test's say() and equals(Object) and registers
 * the advised target with the container. It then creates a Test through the container and calls it
 * so the log lines appear.
 */
package com.talletia.tao.aop.test;

import com.talletia.tao.TAOContainer;
import com.talletia.tao.aop.AdviceRuntime;
import com.talletia.tao.aop.AdviceRuntimeConfig;
import com.talletia.tao.aop.ClassProperties;
import com.talletia.tao.aop.Joinpoint;
import com.talletia.tao.aop.MethodJoinpoint;
import com.talletia.tao.aop.impl.TargetImpl;

import java.lang.reflect.Method;

public class Main {

  public static void main(String[] args) {
    try {
      Class targetClass = Class.forName("com.talletia.tao.aop.test.Test");
      ClassProperties prop = new ClassProperties(targetClass,false);
      TargetImpl target = new TargetImpl(prop);
      AdviceRuntimeConfig config = new AdviceRuntimeConfig("JVM","AROUND");
      AdviceRuntime runtime = new AdviceRuntime("com.talletia.tao.aop.test.Debug",config);
      {
        Method m = targetClass.getMethod("say",new Class[0]);
        // TestProxy looks up this joinpoint name with getTargetMethod. A method with parameters
        // adds & and the parameter type names, as equals does below.
        Joinpoint jp = new MethodJoinpoint(m,"say");
        target.addAdvice(runtime,jp);
      }
      {
        Method m = targetClass.getMethod("equals",new Class[]{Object.class});
        Joinpoint jp = new MethodJoinpoint(m,"equals&java.lang.Object");
        target.addAdvice(runtime,jp);
      }
      TAOContainer.getContainer().registerTarget(target);
      Test aTest = (Test)TAOContainer.create("com.talletia.tao.aop.test.Test");
      System.out.println(aTest.say());
      System.out.println(aTest.say());
      // toString has no advice, so it prints no log lines.
      aTest.toString();
      aTest.equals("Sam Sample");
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
  
  

}
