/*
 * Pairs an integer type code, STRING 1 or INT 0, with an optional value; the one-argument
 * constructor leaves the value null.
 */
package com.talletia.tao.dao;

public class SPFieldType {
  public static final int STRING = 1;

  public static final int INT = 0;

  private int type;

  private Object value;

  public SPFieldType(int type, Object value) {
    this.type = type;
    this.value = value;
  }

  public SPFieldType(int type) {
    this.type = type;
    value = null;
  }

  public int getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }
}
