/*
 * One related link on a MetaData: name, agent, condition, outer, cascade and readonly flags, all
 * kept as raw strings.
 */
package com.talletia.tao.config;


public class Related {

  private String name;
  private String agent;
  private String condition;
  private String outer;
  private String cascade;
  private String readonly;

  public void setName(String name) {
    this.name = name;
  }

  public void setAgent(String agent) {
    this.agent = agent;
  }

  public void setCondition(String condition) {
    this.condition = condition;
  }

  public void setOuter(String outer) {
    this.outer = outer;
  }

  /**
   * The bean property is named cascadeable, so attribute mapping fills it from a cascadeable
   * attribute, not a cascade one.
   */
  public void setCascadeable(String cascade) {
    this.cascade = cascade;
  }

  public void setReadonly(String readonly) {
    this.readonly = readonly;
  }

  public String getName() {
    return name;
  }

  public String getAgent() {
    return agent;
  }

  public String getCondition() {
    return condition;
  }

  public String getOuter() {
    return outer;
  }

  public String getCascadeable() {
    return cascade;
  }

  public String getReadonly() {
    return readonly;
  }
}
