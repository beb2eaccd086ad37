/*
 * Holds the language and charset read from the apppara element's attributes, kept as raw strings.
 */
package com.talletia.tao.config;


public class AppPara {
  private String lang;
  private String charset;

  public void setLang(String lang) {
    this.lang = lang;
  }

  public String getLang() {
    return lang;
  }

  public void setCharset(String charset) {
    this.charset = charset;
  }

  public String getCharset() {
    return charset;
  }
}
