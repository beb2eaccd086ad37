package com.talletia.tao.ormap;

import com.talletia.tao.IModelData;
import com.talletia.tao.dao.DBDAO;

import java.util.List;
import java.util.Map;

/**
 * 数据实体。包括实体的元数据、数据、以及面向该数据的事务处理。
 * 
 */
public interface IDataContainer {

    /**
     * 判断DataContainer的元数据是否被初始化
     */
    boolean hasInitialed();

    /**
     * DataContainer的初始化
     */
    void initMetaData() throws OrMapException;

    /**
     * Both create methods return an IModelData and may throw OrMapException.
     */
    IModelData create() throws OrMapException;

    IModelData create(Map params) throws OrMapException;

    /**
     * 获取DataContainer对应的元数据对象DataMetaData当前的操作标识
     * 
     * @throws OrMapException
     */
    String getOperateType() throws OrMapException;

    /**
     * 向DataContainer中加入查询DAO实体
     * 
     * @param dao
     *            DBDAO数据访问对象
     */
    void setQueryDAO(DBDAO dao);

    /**
     * 获取数据访问对象DBDAO
     * 
     * @return DBDAO数据访问对象
     * @throws OrMapException
     */
    DBDAO getQueryDAO() throws OrMapException;

    /**
     * 加载数据针对dataObj对象.
     * 
     * @throws OrMapException
     */
    IModelData[] query() throws OrMapException;

    /**
     * 加载数据针对dataObj对象.
     * 
     * @throws OrMapException
     */
    IModelData[] query(DBDAO dao) throws OrMapException;

    IModelData[] query(String params) throws OrMapException;

    IModelData[] query(String params, DBDAO dao) throws OrMapException;

    /**
     * DataContainerManager registers the container under this name and keeps only the first one
     * per name. Relation lookups resolve related objects by it.
     */
    String getName();

    /**
     * 查询关联表，条件成立的记录。
     * 
     * @param relatedName
     *            String 关联表
     * @param master
     *            IDataObj 主数据对象
     * @return List 在关联表中满足条件的记录
     * @throws OrMapException
     */
    List queryRelatedObj(String relatedName, IDataObj master) throws OrMapException;

    /**
     * Same lookup as above, run through the given DBDAO.
     */
    List queryRelatedObj(String relatedName, IDataObj master, DBDAO dao) throws OrMapException;

    /**
     * 查询条件成立的数据对象。
     * 
     * @param params
     *            Map 查询条件
     * @return IModelData[] 条件成立的数据对象
     */
    IModelData[] findByFilter(Map params) throws OrMapException;

    /**
     * 按照RelationStrategy的策略查找数据实体的关联对象。参考{@link com.talletia.tao.ormap.RelationStrategy}.
     * 
     * @param strategy
     */
    IModelData[] findDataObj(RelationStrategy strategy) throws OrMapException;

    /**
     * Same as the strategy lookup above, run through the given DBDAO.
     */
    IModelData[] findDataObj(RelationStrategy strategy, DBDAO dao) throws OrMapException;

    /**
     * 查询关联表，条件成立的记录。
     * 
     * @param relation
     *            Relation 关联关系
     * @param master
     *            IDataObj 主数据对象
     * @param dao
     *            DBDAO数据访问对象
     * @return IModelData[] 在关联表中满足条件的记录
     * @throws OrMapException
     */
    IModelData[] queryDataObj(Relation relation, IDataObj master, DBDAO dao) throws OrMapException;

    /**
     * 根据设置的条件语句，支持多表联合查询。
     * 
     * @param tail
     *            String 条件语句，一般为一个where子句
     * @return IModelData[] 返回满足条件的数据对象数组
     * @throws OrMapException
     */
    IModelData[] querybyExtraCondition(String tail) throws OrMapException;

    /**
     * Same as the single-argument form, run through the given DBDAO.
     */
    IModelData[] querybyExtraCondition(String tail, DBDAO dao) throws OrMapException;

    /**
     * 根据设置的条件语句，分页查询。
     * 
     * @param tail
     *            where子句
     * @param start
     *            分页起始行
     * @param limit
     *            分页限制
     * @return 返回满足条件的数据对象数组
     * @throws OrMapException
     */
    IModelData[] querybyExtraCondition(String tail, int start, int limit) throws OrMapException;

    /**
     * tail is a where clause. start is the first row of the page and limit the page size.
     */
    IModelData[] querybyExtraCondition(String tail, int start, int limit, DBDAO dao) throws OrMapException;

    /**
     * DataContainerManager calls initMetaData only while hasInitialed returns false.
     */
    void clear();

    /**
     * 数据的Cache法则
     */
    boolean needCache();

    /**
     * 获取DataContainer对应表的数据结构元数据，参考{@link com.talletia.tao.ormap.DataMetaData}
     * 
     * @return 返回DataMetaData对象
     */
    DataMetaData getMetaData();

    /**
     * 保存修改后的结果。
     */
    void save() throws OrMapException;

    /**
     * The object and array forms save the given objects. The forms taking a DBDAO run on that
     * connection.
     */
    void save(IDataObj dataObj) throws OrMapException;

    void save(IDataObj[] dataObjs) throws OrMapException;

    void save(IDataObj dataObj, DBDAO dao) throws OrMapException;

    void save(IDataObj[] dataObjs, DBDAO dao) throws OrMapException;

}
