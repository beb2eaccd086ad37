/*
 * Service-level settings shared by modules: service key, database aliases, default SCP, service
 * type and a local flag.
 */
package com.talletia.tao.config;

import com.talletia.tao.IService;
import com.talletia.tao.util.StringUtil;


public class Service implements IService {
  public Service() {
  }

  private String serviceKey;
  private String serviceDBAlias;
  private String defaultSCP;
  /**
   * The alias, type and local flag start with fixed defaults, so they are never null unless a
   * setter is passed null.
   */
  private String xbasealias = "colordata";
  private String serviceType = "0";
  private String local =  "0";

  public void setLocal(String local) {
    this.local = local;
  }

  public String getLocal() {
    return local;
  }

  public void setServiceType(String type) {
    serviceType = type;
  }

  public String getServiceType() {
    return serviceType;
  }

  public void setXbaseDBAlias(String alias) {
    // Blank input leaves the current alias unchanged; other input is trimmed, so " main " is
    // stored as "main".
    if(!StringUtil.isEmpty(alias))
      xbasealias = alias.trim();
  }

  public String getXbaseDBAlias() {
    return xbasealias;
  }

  public String getDefaultSCP() {
    return defaultSCP;
  }

  public void setDefaultSCP(String scp) {
    this.defaultSCP = scp;
  }

  public String getServiceDBAlias() {
    return serviceDBAlias;
  }

  public void setServiceDBAlias(String dbalias) {
    serviceDBAlias = dbalias;
  }

  public void setServiceKey(String servicekey) {
    this.serviceKey = servicekey;
  }

  public String getServiceKey() {
    return serviceKey;
  }

  public String getStrmsg(int ierrors) {
    return "";
  }
}
