/*
 * Error type for object-relational mapping failures; the constructor that takes only a cause
 * passes an empty message.
 */
package com.talletia.tao.ormap;

import com.talletia.tao.FrameWorkException;

public class OrMapException extends FrameWorkException {
  
  public OrMapException(String errorMsg){
    super(errorMsg);
  }

  public OrMapException(String errorMsg, Throwable cause){
    super(errorMsg, cause);
  }
 
  public OrMapException(Throwable cause){
    super("", cause);
  }
  
}
