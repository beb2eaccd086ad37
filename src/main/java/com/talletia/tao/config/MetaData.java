/*
 * Describes one mapped object: its type, source, bean, name, query and operate DAO names and
 * sequence. It also keeps ordered lists of fields, key fields and related links, which
 * ConfigParser appends to while reading a metadata element. Each array getter returns a fresh copy
 * of its list, in insertion order.
 */
package com.talletia.tao.config;

import com.talletia.tao.util.XmlHelper;

import java.util.ArrayList;


public class MetaData {
  private String type;
  private String from;
  private String bean;
  private String name;
  private String object;
  private String querydao;
  private String operatedao;
  private String sequence;

  public MetaData() {
  }
  private ArrayList fields = new ArrayList();
  private ArrayList keys = new ArrayList();
  private ArrayList relateds = new ArrayList();

  public void setSequence(String seq) {
    sequence = seq;
  }

  public String getSequence() {
    return sequence;
  }

  public void addRelated(Related r) {
    relateds.add(r);
  }

  /**
   * Returns an empty array, not null, when nothing was added.
   */
  public Related[] getRelateds() {

    return (Related[])relateds.toArray(new Related[0]);
  }
  public void addFiled(Field f) {
    fields.add(f);
  }

  public void addKey(KeyField kf) {
    keys.add(kf);
  }

  /**
   * Clears only the field list; keys and related links are left as they are.
   */
  public void removeFields() {
    fields.clear();
  }

  public Field[] getFields() {
    return (Field[])fields.toArray(new Field[0]);
  }

  public KeyField[] getKeyFields() {
    return (KeyField[])keys.toArray(new KeyField[0]);
  }

  public void setBean(String pojo) {
    this.bean = pojo;
  }

  public String getBean() {
    return bean;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setFrom(String from) {
    this.from = from;
  }
  public void setName(String name) {
    this.name = name;
  }
  public void setObject(String object) {
    // The stored object is the result of XmlHelper.parseXML, not the raw text passed in.
    this.object = XmlHelper.parseXML(object);
  }

  public void setQuerydao(String querydao) {
    this.querydao = querydao;
  }
  public void setOperatedao(String operatedao) {
    this.operatedao = operatedao;
  }
  public String getType() {
    return type;
  }
  public String getFrom() {
    return from;
  }
  public String getName() {
    return name;
  }

  public String getObject() {
    return object;
  }
  public String getQuerydao() {
    return querydao;
  }
  public String getOperatedao() {
    return operatedao;
  }

  /**
   * Builds a new MetaData with its own lists, so adding to or clearing the copy leaves the
   * original's lists alone. The Field, KeyField and Related entries themselves are shared, so
   * changing one through the copy shows in both.
   */
  public MetaData duplicate() {
    MetaData metadata = new MetaData();
    metadata.setBean(this.getBean());
    metadata.setFrom(this.getFrom());
    metadata.setName(this.getName());
    // The value passes through setObject, so the already stored object runs through
    // XmlHelper.parseXML once more.
    metadata.setObject(this.getObject());
    metadata.setOperatedao(this.getOperatedao());
    metadata.setQuerydao(this.getQuerydao());
    metadata.setType(this.getType());
    metadata.setSequence(this.getSequence());

    Field[] afields = this.getFields();
    if(afields != null && afields.length > 0) {
      for(int i = 0 ; i < afields.length ; i++) {
        metadata.addFiled(afields[i]);
      }
    }

    KeyField[] afields2 = this.getKeyFields();
    if(afields2 != null && afields2.length > 0) {
      for(int i = 0 ; i < afields2.length ; i++) {
        metadata.addKey(afields2[i]);
      }
    }

    Related[] afields3 = this.getRelateds();
    if(afields3 != null && afields3.length > 0) {
      for(int i = 0 ; i < afields3.length ; i++) {
        metadata.addRelated(afields3[i]);
      }
    }
    return metadata;
  }
}
