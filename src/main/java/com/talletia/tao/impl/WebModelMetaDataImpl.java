/*
 * Keeps the model name, relation text and application context of a web model. It reports the same
 * model name as both identity and main model. Extra models are absent here, which makes the model
 * count as a single data object.
 */
package com.talletia.tao.impl;

import com.talletia.tao.IAppContext;
import com.talletia.tao.IWebModelMetaData;

import java.util.List;

/**
 * 描述 IWebModelMetaData 的基本实现类<br>
 */

public class WebModelMetaDataImpl implements IWebModelMetaData
{

  /**关联模型名*/
  protected String models = "";

  /**模型关联定义*/
  protected String relation = "";

  protected IAppContext appContext;

  public WebModelMetaDataImpl(String model, String relation)
  {
    this.models = model;
    this.relation = relation;
  }

  public void setApplicationContext(IAppContext appContext)
  {
    this.appContext = appContext;

  }

  public IAppContext getApplicationContext()
  {
    return this.appContext;
  }

  public String getDataMetaDataRelations()
  {
    return relation;
  }

  public void setModel(String model)
  {
    this.models = model;
  }

  public void setRelation(String relation)
  {
    this.relation = relation;
  }

  /**
   * Always returns null here, which callers such as realRetrieveSql treat as no extra models.
   */
  public List getExtraModel()
  {
    return null;
  }

  public String getIdentityName()
  {
    return this.models;
  }

  public String getMainModel()
  {
    return this.models;
  }

  public boolean isSingleDataObject()
  {
    // Reports a single data object exactly when getExtraModel returns null, so it depends on
    // whatever a subclass returns there.
    if(this.getExtraModel()==null)
    {
      return true;
    }
    return false;
  }


}
