/*
 * Configuration for one datasource, holding every value as a raw string, so cacheable stays text
 * and is not a boolean. ConfigParser fills it from attributes, and name and object also from child
 * element text.
 */
package com.talletia.tao.config;


public class Datasource {

  private String type;
  private String cacheable;
  private String name;
  private String object;
  private String querydao;
  public Datasource() {
  }

  /**
   * The querydao value has no child-element rule, so it comes only from an attribute.
   */
  public void setQuerydao(String dao) {
    this.querydao = dao;
  }

  public String getQuerydao() {
    return querydao;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setCacheable(String cacheable) {
    this.cacheable = cacheable;
  }

  public void setName(String name) {
    this.name = name;
  }


  public void setObject(String object) {
    this.object = object;
  }

  public String getType() {
    return type;
  }

  public String getCacheable() {
    return cacheable;
  }

  public String getName() {
    return name;
  }

  public String getObject() {
    return object;
  }
}
