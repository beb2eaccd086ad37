/*
 * Describes a database-backed web model. Each field registered through addField is mapped onto a
 * column of the main data model or of an extra model. For that mapping it records a FieldProperty
 * and a table-qualified FieldMetaData. retrieveSql then builds a select statement from those
 * fields and from the main and extra data containers held by DataContainerManager, joining them
 * through their Relation conditions. Metadata must be set, as an IWebDBModelMetaData, before
 * fields are added, because addField casts and queries it.
 */
package com.talletia.tao.impl;

import com.talletia.tao.FieldProperty;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IWebDBModel;
import com.talletia.tao.IWebDBModelMetaData;
import com.talletia.tao.IWebModelMetaData;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.FieldMetaData;
import com.talletia.tao.ormap.IDataContainer;
import com.talletia.tao.ormap.QuerySqlMetaData;
import com.talletia.tao.ormap.Relation;
import com.talletia.tao.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 IWebModel 的基本数据库实现类<br>
 */
public class WebDBModelImpl extends WebModelImpl implements IWebDBModel
{

  /**
   * Maps each model field name to its FieldProperty; it is only filled by addField when the model
   * is not dynamic.
   */
  private Map properties = new HashMap();

  /**
   * Holds the last SQL built by realRetrieveSql; retrieveSql reuses it only for non-dynamic
   * models.
   */
  private String querysql = null;

  //判断是否动态SQL
  private boolean dynamic = false;

  //判断是否可以缓存
  private String cacheable = "false";

  /**
   * Collects one FieldMetaData per non-dynamic field added, named after this model;
   * realRetrieveSql takes its select column list from here.
   */
  private DataMetaData dMetaData = new DataMetaData();

  public WebDBModelImpl(String name, String bean)
  {
    super(name, bean);
    dMetaData.setName(name);
  }

  public void setCacheable(String value)
  {
    this.cacheable = value;

  }

  public String isCacheable()
  {

    return this.cacheable;
  }

  public void setDynamic(boolean value)
  {
    this.dynamic = value;
  }

  public boolean isDynamic()
  {
    return dynamic;
  }


  public void addField(String name, String mappedName) throws
      FrameWorkException
  {
    // The base call rejects a duplicate field name before any property or metadata is recorded.
    super.addField(name, mappedName);
    // Dynamic models keep only the name mapping, so they get no FieldProperty and no entry in
    // dMetaData.
    if (isDynamic())
    {
      return;
    }
    // Requires setMetaData to have been called with an IWebDBModelMetaData; otherwise this cast or
    // the lookup below fails.
    IWebDBModelMetaData metadata = (IWebDBModelMetaData) this._metadata;
    FieldMetaData field = metadata.getFieldMetaData(mappedName);
    // Column size is passed as text: a size of 20 becomes "20", while a size of zero or less
    // leaves it as the empty string.
    String size = "";
    if (field.getColumnSize() > 0)
    {
      size = "" + field.getColumnSize();
    }
    FieldProperty prop = new FieldProperty(name, size, field.isNullable(),
                                           metadata.isAKeyField(mappedName));
    this.properties.put(name, prop);

    DataMetaData dMetadata = metadata.getDataMetaData(mappedName);

    FieldMetaData fMetaData = new FieldMetaData();
    fMetaData.setAlias(field.getAlias());
    fMetaData.setColumnSize(field.getColumnSize());
    // Qualifies the column with the owning data model's name, so mapped name "cust.NAME" on model
    // "cust" with column CNAME gives "cust.CNAME".
    fMetaData.setDBColumnName(dMetadata.getName()+"." + field.getDBColumnName());
    fMetaData.setName(name);
    fMetaData.setNullable(field.isNullable());
    fMetaData.setPrecision(field.getPrecision());
    fMetaData.setType(field.getType());

    dMetaData.addFieldMetaData(fMetaData);

  }

  public FieldProperty getFieldProp(String name)
  {
    return (FieldProperty) properties.get(name);
  }

  public void setMetaData(IWebModelMetaData metadata)
  {
    super.setMetaData(metadata);


  }

  /**
   * Returns the query DAO of the main model's data container, looked up through the metadata's
   * application context.
   */
  public DBDAO retrieveDBDAO() throws FrameWorkException
  {
    return DataContainerManager.getInstance(this.getMetaData().
                                            getApplicationContext()).
        getDataContainer(this.getMetaData().getMainModel()).getQueryDAO();
  }

  public DataMetaData retrieveMetaData()
  {

    return this.dMetaData;
  }

  /**
   * Dynamic models rebuild the SQL on every call; otherwise the first built statement is cached in
   * querysql and returned afterwards.
   */
  public String retrieveSql() throws FrameWorkException
  {
    if (this.isDynamic())
    {
      return this.realRetrieveSql();
    }
    else
    {
      if (this.querysql != null)
      {
        return this.querysql;
      }
      else
      {
        return this.realRetrieveSql();
      }
    }

  }

  private String realRetrieveSql() throws FrameWorkException
  {
    String mainmodel = this.getMetaData().getMainModel();
    IDataContainer maindc = DataContainerManager.getInstance(this.getMetaData().
        getApplicationContext()).getDataContainer(mainmodel);

    /**原始SQL语句*/
    DataMetaData tm = maindc.getMetaData();
    // When the main model is defined by a raw query, that query is returned verbatim and no select
    // is assembled from the fields.
    if (tm instanceof QuerySqlMetaData)
    {
      querysql = ( (QuerySqlMetaData) tm).getQuerySql();
      return this.querysql;
    }

    List extramodel = this.getMetaData().getExtraModel();

    String[] name = this.dMetaData.getFieldNames();
    // A null extra-model list is treated as empty, so only the main table is selected from.
    if (extramodel == null)
    {
      extramodel = new ArrayList(0);
    }

    IDataContainer[] extradc = new IDataContainer[extramodel.size()];

    StringBuffer sb = new StringBuffer(" select "); //构建查询SQL语句
    /**构建其它数据模型*/
    for (int i = 0; i < extradc.length; i++)
    {
      extradc[i] = DataContainerManager.getInstance(getMetaData().
                                                    getApplicationContext()).
          getDataContainer( (String) extramodel.get(i));
    }
    // blFirst makes the comma go before every column except the first one actually appended.
    boolean blFirst = true;
    for (int i = 0; i < name.length; i++)
    {
      String mapped = this.getMappedName(name[i]);
      /**取模型定义，取字段定义以及表定义 这三个信息*/
      /**分解字段名，取模型名和字段名 字段名格式：模型名.字段名 */
      String[] column = StringUtil.split(mapped, ".");
      // A mapped name without a model prefix refers to the main model and is appended as the bare
      // column name, without a table prefix.
      if (column.length < 2)
      {
        if (blFirst)
        {
          blFirst = false;
        }
        else
        {
          sb.append(",");
        }
        sb.append(maindc.getMetaData().getFieldMetaData(column[0]).getDBColumnName());
        continue;
      }
      /**构建select*/
      IDataContainer currentdc = null;
      // Picks the main container when the prefix names the main model, otherwise the matching
      // extra model; a prefix matching neither leaves currentdc null and the field is left out of
      // the select.
      if (!StringUtil.compare(column[0], mainmodel))
      {
        for (int j = 0; j < extradc.length; j++)
        {
          if (StringUtil.compare(column[0], (String) extramodel.get(j)))
          {
            currentdc = extradc[j];
            break;
          }
        }
      }
      else
      {
        currentdc = maindc;
      }

      if (currentdc != null)
      {
        if (blFirst)
        {
          blFirst = false;
        }
        else
        {
          sb.append(",");
        }
        sb.append(currentdc.getMetaData().getTableName()).append(".").append(
            currentdc.getMetaData().getFieldMetaData(column[1]).getDBColumnName());
      }

    }

    /**构建from子句*/
    sb.append(" from ").append(maindc.getQueryDAO().getDBAlias()).append(maindc.
        getMetaData().getTableName()).append(" ").append(maindc.getMetaData().
        getTableName());

    StringBuffer wherebuffer = new StringBuffer();
    for (int i = 0; i < extradc.length; i++)
    {
      /**获取关系定义*/
      Relation re = maindc.getMetaData().getRelation( (String) extramodel.get(i));
      // Every extra model needs a Relation on the main model; a missing one aborts the whole build
      // with an exception.
      if (re == null)
      {
        throw new FrameWorkException("There are no relationship between " +
                                     maindc.getMetaData().getName() + " and " +
                                     (String) extramodel.get(i));
      }

      // Each extra table is listed as alias prefix plus table name, followed by the table name
      // itself as its correlation name, matching how the main table is written.
      sb.append(",");
      sb.append(extradc[i].getQueryDAO().getDBAlias()).append(extradc[i].
          getMetaData().getTableName());
      sb.append(" ").append(extradc[i].getMetaData().getTableName());
      // Agent objects of the relation are added as further comma-separated tables, each with the
      // same DAO alias prefix.
      if (!StringUtil.isEmpty(re.getAgentObject()))
      {
        String[] agents = StringUtil.split(re.getAgentObject(), ",");
        for (int j = 0; j < agents.length; j++)
        {
          sb.append(",").append(extradc[i].getQueryDAO().getDBAlias()).append(
              agents[j]);
        } //end for
      }
      // The first relation condition opens the where clause and later ones are joined with " and
      // ", so no extra model means no where clause.
      if (i == 0)
      {
        wherebuffer.append(" where ");
      }
      else if (i > 0)
      {
        wherebuffer.append(" and ");
      }
      wherebuffer.append(re.getRelationCondition());
    }
    // With main table ORDERS, extra table CUST and condition ORDERS.CID=CUST.ID, this gives "
    // select ORDERS.NO,CUST.NAME from <alias>ORDERS ORDERS,<alias>CUST CUST where
    // ORDERS.CID=CUST.ID".
    String sql = sb.toString() + wherebuffer.toString();
    this.querysql = sql;
    return this.querysql;

  }

}
