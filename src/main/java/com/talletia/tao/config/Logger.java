/*
 * Holds the path of the logger configuration file.
 */
package com.talletia.tao.config;


public class Logger {
  private String configfile;

  public void setConfigfile(String configfile) {
    this.configfile = configfile;
  }

  public String getConfigfile() {
    return configfile;
  }
}
