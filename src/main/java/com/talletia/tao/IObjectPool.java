/*
 * Pool that stores objects through register and retrieves them by key.
 */
package com.talletia.tao;

public interface IObjectPool {
	/**
	 * StringKey
	 */
  public  Object getObject(Object key)
          throws FrameWorkException ;

  /**
   * 需要实现此接口
   */
  public void register(Object obj) throws FrameWorkException;
}
