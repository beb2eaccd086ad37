/*
 * Pairs an advice class name with its scope and interceptor settings.
 */
package com.talletia.tao.aop;

public class AdviceRuntime {
  private String className;
  private AdviceRuntimeConfig config = null;
  public AdviceRuntime(String className,AdviceRuntimeConfig config){
    this.className = className;
    this.config = config;
  }

  /**
   * Class.forName uses this class's own loader and initializes the class. A missing class throws
   * ClassNotFoundException on each call.
   */
  public Class getAdivceClass() throws ClassNotFoundException{
    return Class.forName(className);
  }

  public AdviceRuntimeConfig getAdviceRuntimeConfig(){
    return config;
  }
}
