/*
 * Supplies the database metadata of a web model by resolving field and data metadata through
 * DataContainerManager. A name is either "field", which is looked up on the main model, or
 * "model.field", which is looked up on the named model. It also keeps a condition string for the
 * model.
 */
package com.talletia.tao.impl;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IWebDBModelMetaData;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.FieldMetaData;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

/**
 * 描述 IWebModelMetaData 的基本数据库实现类<br>
 */

public class WebDBModelMetaDataImpl extends WebModelMetaDataImpl implements
    IWebDBModelMetaData
{
  public static final Logger logger = Logger.getLogger(
      WebDBModelMetaDataImpl.class);

  private String relationsql = "";

  private String conditionsql = "";

  private String condition = "";

  public WebDBModelMetaDataImpl(String model, String relation)
  {
    super(model, relation);

  }

  /**
   * Stores the same text both as the condition and as the condition SQL returned by
   * getConditonSql.
   */
  public void setCondition(String condition)
  {
    this.condition = condition;
    this.conditionsql = condition;
  }

  public String getRelationSql()
  {
   return this.relationsql;
  }

  public String getConditonSql()
  {
    return this.conditionsql;
  }

  /**
   * Splits on ".", so "cust.NAME" reads field NAME from container "cust", while "NAME" reads it
   * from the main model; parts beyond the second are ignored. A missing field raises
   * FrameWorkException instead of returning null.
   */
  public FieldMetaData getFieldMetaData(String name) throws FrameWorkException
  {
    String[] args = StringUtil.split(name, ".");
    FieldMetaData field;
    DataMetaData meta;
    if (args.length == 1)
    {
      meta = DataContainerManager.getInstance(this.getApplicationContext()).
          getDataContainer(this.getMainModel()).getMetaData();
      field = meta.getFieldMetaData(args[0]);
      if (field == null)
      {
        throw new FrameWorkException("The mapped field:" + name +
                                     " doesn't exist!");
      }
      return field;
    }
    meta = DataContainerManager.getInstance(this.getApplicationContext()).
        getDataContainer(args[0]).getMetaData();
    field = meta.getFieldMetaData(args[1]);
    if (field == null)
    {
      throw new FrameWorkException("The mapped field:" + name +
                                   " doesn't exist!");
    }
    return field;

  }

  /**
   * Only the model part is used, so "cust.NAME" and "cust" both return the metadata of container
   * "cust"; unlike getFieldMetaData, it does no null check.
   */
  public DataMetaData getDataMetaData(String name) throws FrameWorkException
  {
    String[] args = StringUtil.split(name, ".");
    DataMetaData meta;
    if (args.length == 1)
    {
      meta = DataContainerManager.getInstance(this.getApplicationContext()).
          getDataContainer(this.getMainModel()).getMetaData();
      return meta;
    }
    meta = DataContainerManager.getInstance(this.getApplicationContext()).
        getDataContainer(args[0]).getMetaData();
    return meta;
  }

  public boolean isAKeyField(String name)
  {
    // Any failure during the lookup, such as an unknown model, is logged and reported as "not a
    // key field" rather than thrown.
    try
    {

      DataMetaData meta;
      String[] args = StringUtil.split(name, ".");
      if (args.length == 1)
      {
        meta = DataContainerManager.getInstance(this.getApplicationContext()).
            getDataContainer(this.getMainModel()).getMetaData();

        return meta.isAKeyField(args[0]);
      }
      meta = DataContainerManager.getInstance(this.getApplicationContext()).
          getDataContainer(args[0]).getMetaData();

      return meta.isAKeyField(args[1]);
    }
    catch (Exception e)
    {
      logger.error(e);
    }
    return false;

  }
}
