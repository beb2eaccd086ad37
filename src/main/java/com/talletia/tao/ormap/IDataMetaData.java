/*
 * Declares the metadata contract of a data object: its fields, keys and relations with their
 * lookups, its naming and alias, and the application context used to resolve related objects.
 * DataMetaData implements it, filling fields and keys through the add methods and marking
 * completion with setInitialOver.
 */
package com.talletia.tao.ormap;

import com.talletia.tao.IAppContext;

public interface IDataMetaData {
    
    void init() throws OrMapException;

    void addFieldMetaData(FieldMetaData fieldMeta) throws OrMapException;

    void addKeyMetaData(KeyMetaData keyMeta) throws OrMapException;

    void addRelation(Relation relation);

    int getFieldCount();

    FieldMetaData getFieldMetaData(String fieldName);

    String[] getFieldNames();

    /**
     * 根据数据库列名称获取字段的属性（metadata）名。
     * @param dbColumnName 数据库列的名称
     * @return String 字段的属性(metadata)名。
     */
    public String getFieldName(String dbColumnName);

    KeyMetaData getKeyField(String keyName);

    KeyMetaData[] getKeyFields();

    String[] getKeyNames();

    String getName();

    String getPojo();

    String getSequence();

    /**
     * In DataMetaData, an unknown name may build a relation from shared fields, and a failure
     * returns null.
     */
    Relation getRelation(String relatedName);

    Relation[] getRelations();

    String getTableName();

    boolean isAKeyField(String fieldName);

    void removeFieldMetaData(String fieldName);

    void setInitialOver();

    void setName(String name);

    void setPojo(String pojo);

    void setTableName(String tableName);

    void setAlias(String alias);

    String getAlias();
    
    public IAppContext getApplicationContext();
}
