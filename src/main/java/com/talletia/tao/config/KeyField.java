/*
 * Names a key and holds its fields as one unparsed string.
 */
package com.talletia.tao.config;


public class KeyField {

  private String name;
  private String fields;

  public void setName(String name) {
    this.name = name;
  }
  public void setFields(String fields) {
    this.fields = fields;
  }
  public String getName() {
    return name;
  }
  public String getFields() {
    return fields;
  }

}
