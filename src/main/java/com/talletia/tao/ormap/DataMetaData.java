/*
 * Holds the mapping metadata of one data object: its fields keyed by field name, its keys and its
 * relations to other data objects. The configuration constructor copies name, sequence, DAO types
 * and bean. init() then renames already-loaded fields to their configured names, adds relations,
 * and builds keys last, checking them against those names. When getRelation is asked for an
 * unknown name, it tries to derive a join from fields both objects share, finding the other object
 * through the DataContainerManager of the application context.
 */
package com.talletia.tao.ormap;

import com.talletia.tao.IAppContext;
import com.talletia.tao.config.Field;
import com.talletia.tao.config.KeyField;
import com.talletia.tao.config.MetaData;
import com.talletia.tao.config.Related;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * TAO-ORMap模块的元数据对象（IDataMetaData接口的实现）
 */
public class DataMetaData implements IDataMetaData {
    public static final Logger logger = Logger.getLogger(DataMetaData.class);
    /** 字段元数据，缓存表类的所有字段 */
    private Map _metaData = new LinkedHashMap(10);
    /** 表内主键元数据，缓存表类的所有主键 */
    protected Map _keyfields = new HashMap(10);
    /**
     * Database column names seen so far, used to detect a column mapped by more than one field.
     */
    private List dbNames = new ArrayList(10);
    /**
     * 表间的关联关系
     */
    private List _relates = new ArrayList();
    /**
     * Next suffix for aliases of repeated columns. It starts at 10 and rises by one for each
     * repeat.
     */
    int seq = 10;
    /**
     * pojo bean的标识号
     */
    private String _pojo;
    /**
     * 数据对象的名称
     */
    private String name = "";
    /**
     * 表类对应的数据表表名
     */
    private String _tableName = "";
    /**
     * Set only by setInitialOver; init() itself does not change it.
     */
    protected boolean _hasinitialed = false;
    /**
     * 配置元数据
     */
    protected MetaData _config;
    /**
     * 查询服务类
     */
    protected String queryType;
    /**
     * 操作服务类
     */
    protected String operateType;
    /*
     * 别名定义。也可以是任意字符串。
     */
    protected String _alias;
    protected String sequence;

    protected IAppContext appContext;

    /**
     * Maps a database column name to its field name and is filled by addFieldMetaData. A later
     * field on the same column replaces the earlier entry.
     */
    private Map _reverseNames = new HashMap();

    public DataMetaData() {
        super();
    }

    public DataMetaData(MetaData config) {
        super();
        this._config = config;
        this.name = config.getName();
        this.sequence = config.getSequence();
        this.queryType = config.getQuerydao();
        this.operateType = config.getOperatedao();
        // The table name is not taken from the configuration and stays empty until setTableName is
        // called.
        this._pojo = this._config.getBean();
    }

    public String getSequence() {
        return sequence;
    }

    public void setApplicationContext(IAppContext appContext) {
        this.appContext = appContext;
    }

    public IAppContext getApplicationContext() {
        return appContext;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String type) {
        this.queryType = type;
    }

    public String getOperateType() {
        return this.operateType;
    }

    /**
     * 初始化DataMetaData对象。
     */
    public void init() throws OrMapException {
        // 初始化字段元数据
        Field[] fields = this._config.getFields();
        if ((fields != null) && (fields.length > 0)) {
            for (int j = 0; j < fields.length; j++) {
                String column = fields[j].getMapped();
                // Fields are looked up by their mapped column name, so metadata keyed by that name
                // must already be loaded. Configured fields with no match are skipped.
                FieldMetaData fmd = getFieldMetaData(column);
                if (fmd != null) {
                    // The entry is removed and re-added because the map key is the field name. If
                    // re-adding fails, the error is logged and the field stays removed.
                    this.removeFieldMetaData(column);
                    fmd.setName(fields[j].getName());
                    try {
                        this.addFieldMetaData(fmd);
                    } catch (Exception e3) {
                        logger.error(e3);
                    }
                }
            }
        }

        // 初始化关联关系
        Related[] relateds = this._config.getRelateds();
        if ((relateds != null) && (relateds.length > 0)) {
            for (int j = 0; j < relateds.length; j++) {
                String relatedName = relateds[j].getName();
                Relation item = new Relation(this.getTableName(), relatedName, relateds[j].getAgent(), relateds[j]
                        .getCondition());

                String cascade = relateds[j].getCascadeable();
                item.setCascade(cascade);

                // Readonly is turned off only for the value "false", and outer is turned on only
                // for "true". Any other value leaves the Relation as constructed.
                if (StringUtil.compare(relateds[j].getReadonly(), "false"))
                    item.setReadonly(false);

                String isOuter = relateds[j].getOuter();
                if (StringUtil.compare(isOuter, "true"))
                    item.setOuter(true);

                this.addRelation(item);
            }
        }
        // 初始化主键元数据
        KeyField[] keys = this._config.getKeyFields();
        // Keys are built after fields are renamed because addKeyMetaData rejects a key naming a
        // field not in _metaData under its current name. Existing keys are cleared only when the
        // configuration defines some.
        if ((keys != null) && (keys.length > 0)) {
            _keyfields.clear();
            for (int j = 0; j < keys.length; j++) {
                String keyname = keys[j].getName();
                String keyfields = keys[j].getFields();
                KeyMetaData kmd = new KeyMetaData(keyname);
                // The fields attribute is split on commas, so "id,type" gives the fields id and
                // type.
                kmd.setFileds(StringUtil.split(keyfields, ","));
                try {
                    // A key naming an unknown field is logged and skipped, and the remaining keys
                    // are still added.
                    this.addKeyMetaData(kmd);
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
    }

    public void setInitialOver() {
        _hasinitialed = true;
    }

    public int getFieldCount() {
        return _metaData.keySet().size();
    }

    public void setPojo(String pojo) {
        this._pojo = pojo;
    }

    public String getPojo() {
        return this._pojo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * 返回元数据对应的数据表名tableName
     */
    public String getTableName() {
        return this._tableName;
    }

    /**
     * 设置元数据对应的数据表名tableName
     */
    public void setTableName(String aName) {
        this._tableName = aName;
    }

    /**
     * 向字段元数据集合_metaData中增加一个字段元数据
     */
    public void addFieldMetaData(FieldMetaData aMeta) throws OrMapException {
        if (StringUtil.isEmpty(aMeta.getName())) {
            throw new OrMapException("Field name can't be empty!");
        }

        String aName = aMeta.getName();
        // 数据库列名重复时为字段生成别名
        if (dbNames.contains(aMeta.getDBColumnName())) {
            aMeta.setAlias(aMeta.getDBColumnName() + "_" + (seq++));
        } else {
            dbNames.add(aMeta.getDBColumnName());
        }
        if (_metaData.containsKey(aName))
            throw new OrMapException("The field name(" + aName + ") has existed!");
        _metaData.put(aName, aMeta);
        _reverseNames.put(aMeta.getDBColumnName(), aName);
    }

    public String getFieldName(String dbColumnName) {
        return (String) _reverseNames.get(dbColumnName);
    }

    /**
     * 从数据字段集合_metaData中删除字段
     */
    public void removeFieldMetaData(String name) {
        this._metaData.remove(name);
    }

    public void addKeyMetaData(KeyMetaData meta) throws OrMapException {
        String[] names = meta.getFileds();

        // Every field named by the key must already be registered, otherwise nothing is stored.
        for (int i = 0; i < names.length; i++) {
            if (getFieldMetaData(names[i]) == null) {
                throw new OrMapException("The field:" + names[i] + " doesn't existed in metadata!");
            }
        }
        // A key with an existing name replaces the earlier one.
        this._keyfields.put(meta.getName(), meta);
    }

    /**
     * 返回字段名称数组
     */
    public String[] getFieldNames() {
        // Returns an empty array rather than null when no fields exist.
        if ((_metaData.keySet() == null) || (_metaData.keySet().isEmpty()))
            return new String[0];
        return (String[]) _metaData.keySet().toArray(new String[] {});
    }

    /**
     * 获取类中的字段元数据。
     * 
     * @param name
     *            String字段名称
     * @return FieldMetaData 字段元数据对象
     */
    public FieldMetaData getFieldMetaData(String name) {
        return (FieldMetaData) _metaData.get(name);
    }

    public String[] getKeyNames() {
        if ((_keyfields.keySet() == null) || (_keyfields.keySet().isEmpty()))
            return new String[0];
        // Order follows the HashMap, not the order the keys were added.
        return (String[]) this._keyfields.keySet().toArray(new String[] {});
    }

    public KeyMetaData[] getKeyFields() {
        if ((this._keyfields.keySet() == null) || (this._keyfields.keySet().isEmpty()))
            return new KeyMetaData[0];
        return (KeyMetaData[]) this._keyfields.values().toArray(new KeyMetaData[] {});
    }

    /**
     * True when fieldName appears in any key's field list, compared with StringUtil.compare. False
     * when there are no keys.
     */
    public boolean isAKeyField(String fieldName) {
        KeyMetaData[] keys = this.getKeyFields();
        if ((keys != null) && (keys.length > 0)) {
            for (int i = 0; i < keys.length; i++) {
                String[] names = keys[i].getFileds();
                for (int j = 0; j < names.length; j++) {
                    if (StringUtil.compare(fieldName, names[j]))
                        return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 获取主键字段元数据。
     * 
     * @param name
     *            String主键字段名称
     * @return KeyMetaData 主键字段元数据对象
     */
    public KeyMetaData getKeyField(String name) {
        return (KeyMetaData) _keyfields.get(name);
    }

    public void addRelation(Relation relation) {
        _relates.add(relation);
    }

    /**
     * 如果没有显式设置关联关系，那可以尝试自动分析所有同名字段并以此为依据，自动建立关联关系。
     * 
     * @param relatedName
     *            关联数据对象名称
     * @return 新建立的关联关系
     * @throws OrMapException
     */
    private Relation tryAutoBuildRelation(String relatedName) throws OrMapException {
        // The related container comes from the manager of this object's application context, so
        // setApplicationContext must have been called. An unknown name makes getDataContainer
        // throw, and a first lookup initializes the related metadata.
        IDataContainer container = DataContainerManager.getInstance(getApplicationContext()).getDataContainer(
                relatedName);
        if (container == null)
            throw new OrMapException("The related data object doesn't existed!");
        DataMetaData related = container.getMetaData();
        // Shared field names are joined, each side using its own column. Example: both objects
        // have field custId, mapped to CUST_ID in table ORDERS and to ID in table CUSTOMER, giving
        // ORDERS.CUST_ID=CUSTOMER.ID. Further shared fields are appended with and.
        String[] sames = StringUtil.findSameness(this.getFieldNames(), related.getFieldNames());
        if ((sames != null) && (sames.length > 0)) {
            StringBuffer sb = new StringBuffer();
            String relatesTableName = this.getTableName();
            String relatedTableName = related.getTableName();
            for (int i = 0; i < sames.length; i++) {
                String relatesColumn = this.getFieldMetaData(sames[i]).getDBColumnName();
                String relatedColumn = related.getFieldMetaData(sames[i]).getDBColumnName();
                if (i > 0)
                    sb.append(" and ");
                sb.append(relatesTableName + "." + relatesColumn + "=" + relatedTableName + "." + relatedColumn);
            }
            Relation r1 = new Relation(this.getTableName(), relatedName, null, sb.toString());
            // The built relation is stored, so later lookups find it without rebuilding.
            this.addRelation(r1);
            return r1;
        }
        throw new OrMapException("There are no same fields from " + relatedName + ", The relation can't be builded!");
    }

    public Relation getRelation(String name) {
        synchronized (_relates) {
            int size = _relates.size();
            for (int i = 0; i < size; i++) {
                Relation re = (Relation) _relates.get(i);
                // The related object name is matched with StringUtil.compareIgnorCase, and the
                // first matching relation in the list is returned.
                if (StringUtil.compareIgnorCase(name, re.getRelatedObjectName()))
                    return re;
            }
            try {
                // The _relates lock is still held here, through the container lookup and the
                // addition of the new relation.
                return this.tryAutoBuildRelation(name);
            } catch (Exception e) {
                // Any failure to build a relation, including an unknown object or no shared
                // fields, gives null instead of an exception.
                return null;
            }
        }
    }

    public Relation[] getRelations() {
        synchronized (_relates) {
            // Returns a new array taken under the lock, so callers can iterate it while relations
            // are added.
            return (Relation[]) _relates.toArray(new Relation[0]);
        }
    }

    public void setAlias(String alias) {
        this._alias = alias;
    }

    public String getAlias() {
        return this._alias;
    }

    /**
     * Empties fields, keys and relations. The column list, alias counter and reverse names are
     * left as they are.
     */
    public void destory() {
        _metaData.clear();
        _keyfields.clear();
        _relates.clear();
    }

}
