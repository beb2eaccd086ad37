/*
 * Service configuration: its key, database aliases, default SCP, message strings by id, local
 * setting, and the service type that DAOFactory checks for "1".
 */
package com.talletia.tao;

public interface IService {

  public String getServiceKey();

  public String getXbaseDBAlias();

  public String getServiceDBAlias();

  public String getDefaultSCP();

  public String getStrmsg(int id);

  public String getServiceType();

  public String getLocal();
}
