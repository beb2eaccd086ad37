/*
 * Immutable description of one field: its name, a size held as text, whether it may be null, and
 * whether it belongs to the primary key.
 */
package com.talletia.tao;

public class FieldProperty {

  private String name;
  private String size;
  private boolean nullable;
  private boolean isPK;

  public FieldProperty(String name, String size,
                       boolean nullable, boolean pk) {
    this.name = name;
    this.size = size;
    this.nullable = nullable;
    this.isPK = pk;
  }

  public String getSize() {
    return size;
  }

  public boolean isNullable() {
    return nullable;
  }

  public boolean isPK() {
    return isPK;
  }
}
