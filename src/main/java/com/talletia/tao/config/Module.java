/*
 * Service settings plus the module's name, home page, error page and application name, taken from
 * the module element's attributes.
 */
package com.talletia.tao.config;


public class Module extends Service {

  private String name;
  private String homePage;
  private String errorPage;
  private String appName;

  public void setAppName(String name) {
    this.appName = name;
  }

  public String getAppName() {
    return appName;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The home page and error page are the module-wide pages.
   */
  public void setHomePage(String defaultsuccessedpage) {
    this.homePage = defaultsuccessedpage;
  }

  public void setErrorPage(String defaultfailedpage) {
    this.errorPage = defaultfailedpage;
  }

  public String getName() {
    return name;
  }

  public String getHomePage() {
    return homePage;
  }

  public String getErrorPage() {
    return errorPage;
  }
}
