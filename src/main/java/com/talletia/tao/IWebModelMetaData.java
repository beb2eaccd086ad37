/*
 * Model metadata: identity name, main and extra models, data relations, a single-object flag, and
 * the owning application context.
 */
package com.talletia.tao;

import java.util.List;

public interface IWebModelMetaData {

  public String getIdentityName();

  public String getMainModel();

  public List getExtraModel();

  public String getDataMetaDataRelations();

  public boolean isSingleDataObject();

  public IAppContext getApplicationContext();

}
