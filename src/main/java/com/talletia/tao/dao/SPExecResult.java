/*
 * Holds a database name and an ordered list of string results, appended by addResult and read back
 * by zero-based position.
 */
package com.talletia.tao.dao;

import java.util.ArrayList;

public class SPExecResult {
  private String db;
  private ArrayList results;

  public SPExecResult(String db) {
    results = new ArrayList(5);
    this.db = db;
  }

  public String getDB() {
    return db;
  }

  public void addResult(String result) {
    results.add(result);
  }

  public String getResult(int i) {
    return (String) results.get(i);
  }
}
