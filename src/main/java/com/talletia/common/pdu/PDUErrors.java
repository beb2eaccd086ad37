/*
 * Maps error codes to Error entries parsed from XML. Adding a second entry with the same code
 * replaces the first, and looking up an unknown code returns null.
 */
package com.talletia.common.pdu;

import java.util.HashMap;

public class PDUErrors {
  private HashMap _errors = new HashMap();

  public PDUErrors() {
  }

  public void addError(Error error) {
    _errors.put(error.getCode(), error);
  }

  public Error getError(String code) {
    return (Error) this._errors.get(code);
  }

  /**
   * All four fields are strings filled from XML attributes by Digester's set-properties rule.
   */
  public static class Error {
    public Error() {
      // The exception field stays the string "true" unless the XML gives an exception attribute.
      this.exception = "true";
    }

    public void setException(String exception) {
      this.exception = exception;
    }

    public String getException() {
      return this.exception;
    }

    public String getShown() {
      return this.shown;
    }

    public void setShown(String shown) {
      this.shown = shown;
    }

    public String getCode() {
      return this.code;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public String getDesc() {
      return this.desc;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    private String code;
    private String desc;
    private String shown;
    private String exception;
  }

}
