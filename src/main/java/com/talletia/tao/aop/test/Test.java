/*
 * Plain advice target: say returns a fixed greeting and equals defers to Object.
 */
package com.talletia.tao.aop.test;

public class Test {
  public String say()throws Exception{
    return "hello world!";
  }
  
  
  public boolean equals(Object obj){
    return super.equals(obj);
  }
}
