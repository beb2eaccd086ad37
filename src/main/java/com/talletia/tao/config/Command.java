/*
 * Configuration bean for one command inside a domain element. ConfigParser fills it from that
 * element's attributes by matching attribute names to these property names, then appends it to its
 * Domain.
 */
package com.talletia.tao.config;


public class Command {
  private String name;
  /**
   * Filled by setPath; its parameter is named cmd, but the value ends up in the path property.
   */
  private String path;
  private String className;
  private String contextClass;
  private String manageClass;
  /**
   * The success and failure pages are plain strings with no default; they stay null unless the
   * attribute is present.
   */
  private String successedpage ;
  private String failedpage ;

  public void setName(String name) {
    this.name = name;
  }

  public void setPath(String cmd) {
    path = cmd;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public void setContextClass(String contextClass) {
    this.contextClass = contextClass;
  }

  public void setManageClass(String manageClass) {
    this.manageClass = manageClass;
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }

  public String getClassName() {
    return className;
  }

  public String getContextClass() {
    return contextClass;
  }

  public String getManageClass() {
    return manageClass;
  }

  public void setSuccessedpage(String successedpage) {
    this.successedpage = successedpage;
  }

  public void setFailedpage(String failedpage) {
    this.failedpage = failedpage;
  }

  public String getSuccessedpage() {
    return successedpage;
  }

  public String getFailedpage() {
    return failedpage;
  }
}
