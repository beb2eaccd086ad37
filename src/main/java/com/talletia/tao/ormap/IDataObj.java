package com.talletia.tao.ormap;

import com.talletia.tao.IModelData;
import com.talletia.tao.dao.DBDAO;

import java.util.List;
import java.util.Map;

/**
 * A model row described by a DataMetaData. Values are read and written as strings, keyed by field
 * name.
 */
public interface IDataObj extends IModelData {

    public int getRowIndex();

    public String getFieldOldValue(String fieldName);

    void setFieldValue(FieldMetaData fieldMeta, String value);

    public String[] getSettingFieldNames();

    public String[] getModifiedFieldNames();

    public DataMetaData getMetaData();

    /**
     * Keys come from the KeyMetaData of the object's metadata.
     */
    KeyMetaData getValidKey();

    public boolean equals(Map m);

    /**
     * 将DataObj所有字段的值都设成默认值。
     */
    void setToDefault();

    /**
     * 更新或插入当前数据
     * @throws OrMapException 
     */
    void save() throws OrMapException;

    /**
     * 查找主数据对应的关联数据对象。
     * @param relatedName
     *            String 关联数据对象
     * @return List 关联对象
     * @throws OrMapException
     */
    List findRelatedObj(String relatedName) throws OrMapException;

    /**
     * 在指定的数据库连接中 查找主数据对应的关联数据对象。
     * @param relatedName
     *            String 关联数据对象
     * @param dao
     *            指定的数据库连接
     * @return List 查找到的关联对象
     * @throws OrMapException
     */
    List findRelatedObj(String relatedName, DBDAO dao) throws OrMapException;

}
