/*
 * Holds a generic web model made of a name, a bean class name and a map from field names to mapped
 * names. It also holds the metadata set by the caller and a growable list of IModelData records.
 * Subclasses extend addField and setMetaData to add database detail.
 */
package com.talletia.tao.impl;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;
import com.talletia.tao.IWebModel;
import com.talletia.tao.IWebModelMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 IWebModel 的基本实现类<br>
 */

public class WebModelImpl implements IWebModel
{
  /**实体对象中的属性名与实际使用名的映射*/
  protected Map mapped = new HashMap();

  /**模型名*/
  private String name;

  /**元数据信息*/
  protected IWebModelMetaData _metadata;

  /**数据区*/
  private List dataobjs = new ArrayList();

  /**实体对象类*/
  private String beanClass;

  public WebModelImpl(String aName, String beanClass)
  {
    name = aName;
    this.beanClass = beanClass;

  }

  public String getName()
  {
    return this.name;
  }

  public String getBeanClass()
  {
    return this.beanClass;
  }

  public int getFieldCount()
  {
    return mapped.size();
  }

  public String[] getFieldNames()
  {
    // The names come from a HashMap, so their order is not the order in which fields were added.
    return (String[]) mapped.keySet().toArray(new String[0]);

  }

  public void addField(String name, String mappedName) throws
      FrameWorkException
  {
    // Field names must be unique; re-adding one throws instead of replacing its mapping.
    if (mapped.containsKey(name))
    {
      throw new FrameWorkException("The field name has existed!");
    }
    mapped.put(name, mappedName);
  }

  public String getMappedName(String fieldName)
  {
    return (String) mapped.get(fieldName);
  }

  public IWebModelMetaData getMetaData()
  {
    return _metadata;
  }

  public void setMetaData(IWebModelMetaData metadata)
  {
    this._metadata = metadata;
  }

  /**
   * Each call returns a new array, so changing it does not alter the stored list.
   */
  public IModelData[] getModelData()
  {
    if (dataobjs == null)
    {
      return new IModelData[0];
    }
    return (IModelData[]) dataobjs.toArray(new IModelData[0]);
  }

  public void setModelData(IModelData[] data)
  {
    // copy so that addModelData can still append afterwards
    this.dataobjs = new ArrayList(Arrays.asList(data));
  }

  public void addModelData(IModelData data)
  {
    this.dataobjs.add(data);
  }

}
