/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.talletia.tao;

public interface Provider {
  /** 
	 * <li>Class(com.talletia.xxx.xxx.object.EDRObject);</li>
   * <li>本地空间管理名称</li> 
   * <li>脚本对象名称，同时在bsh的空间中也注册这个名称</li> 
   * <li>OGNL对象名称，OGNL对象在context中注册的名称。
   * 
   * **/
}
