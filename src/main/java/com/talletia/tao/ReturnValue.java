/*
 * Two shared sentinels, VOID and BEFORE, compared by identity, so a value built with new
 * ReturnValue("VOID") is not _void.
 */
package com.talletia.tao;

public class ReturnValue {
  public static final ReturnValue _void = new ReturnValue("VOID");
  public static final ReturnValue _before = new ReturnValue("BEFORE");
  private String value;
  public ReturnValue(String value){
    this.value = value;
  }
  /**
   * isVoid and isBefore test their argument rather than the receiver, so for example
   * _before.isVoid(_void) returns true.
   */
  public boolean isVoid(ReturnValue _value){
    if(_value == _void)
      return true;
    return false;
  }
  public boolean isBefore(ReturnValue _value){
    if(_value == _before)
      return true;
    return false;
  }
}
