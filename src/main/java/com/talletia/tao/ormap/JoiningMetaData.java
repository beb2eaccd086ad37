/*
 * Builds mapping metadata for an object that spans several tables. The configured object text is a
 * comma-separated list of models, and the first one is the main table. init first records each
 * property's configured column reference and builds the main table metadata. initExtraMeta then
 * registers a container and a unique alias for every model, and each property gets a FieldMetaData
 * copied from the column it points to. getQuerySql joins the main table with each extra model that
 * a field uses, through the relations declared on the main table. Keys and relations are delegated
 * to the main table metadata.
 */
package com.talletia.tao.ormap;

import com.talletia.tao.config.Field;
import com.talletia.tao.config.MetaData;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.impl.TransientDataContainer;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.ObjectStack;
import com.talletia.tao.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Pattern;

public class JoiningMetaData extends DataMetaData {
    private static final Logger logger = Logger.getLogger(JoiningMetaData.class);
    /**
     * Model names in configured order; index 0 is the main table and every later entry is joined
     * to it.
     */
    private String[] _models;
    /**
     * Read by init, getMappedField and getFieldModel; a value is either "Model.column", e.g.
     * "Acct.bal", or a bare column of the main table.
     */
    private Map _fields = new HashMap();//key:属性名称,value: 映射的字段名称，可用“.”连接DataContainer名称
    /**
     * Cached SQL template that still holds the $$$$ placeholders; only getQuerySql sets it, and
     * only when the DAO alias lacks "colordata".
     */
    private String querysql = null;//查询语句
    private TableMetaData _mainMetaData; // 主数据容器
    /**
     * Keyed by model name exactly as written in _models, so getContainer must use the same
     * spelling.
     */
    private Map _datacontainers = new HashMap(5); // DataContainer的Map
    /**
     * Properties recorded here get no FieldMetaData in init.
     */
    private Map _allitems = new HashMap(5); // 映射为“DataContainer.*”的属性
    /**
     * Table name to alias, used by filterSql; getQuerySql also adds agent tables that have no
     * container.
     */
    private Map _alltablealias = new HashMap(5); // 所有DataContainer的别名集

   
    /**
     * Splitting "Card,Acct" makes Card the main table and sets it as the table name at once; no
     * column metadata exists until init runs.
     */
    public JoiningMetaData(MetaData config) {
        super(config);

        // 拆分成组成object的Data Container
        String models = config.getObject();
        _models = StringUtil.split(models, ",");

        // 增加表名
        setTableName(_models[0]);
    }

    /**
     * Rewrites each "table." prefix to "alias.", e.g. with Card aliased a0, "Card.no = ?" becomes
     * "a0.no = ?". Only tables registered by initExtraMeta or getQuerySql are covered, so this is
     * useful only after init.
     */
    public String filterSql(String sql) {
        String[] keys = (String[]) _alltablealias.keySet().toArray(new String[0]);

        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                String value = (String) _alltablealias.get(keys[i]);
                sql = StringUtil.replace(sql, keys[i].concat("."), value.concat("."), false);
            }
        }
        return sql;
    }

    /**
     * Dereferences _mainMetaData at index 0, so it only works once init has built it, which is why
     * init calls it.
     */
    public void initExtraMeta() throws OrMapException {
        for (int i = 0; i < _models.length; i++) {
            // The main table always receives a fresh alias and a transient container around the
            // metadata built by init.
            if (i==0) {
                _mainMetaData.setAlias(TableAlias.getAlias());
                _alltablealias.put(_mainMetaData.getTableName(), _mainMetaData.getAlias());
                _datacontainers.put(_models[i], new TransientDataContainer(_mainMetaData));
            } else {
                // A model known to the DataContainerManager reuses that container; its metadata
                // gets an alias only if it has none, so an alias set earlier is kept.
                if (DataContainerManager.getInstance(getApplicationContext()).containsDataContainer(_models[i])) {
                    IDataContainer container = DataContainerManager.getInstance(getApplicationContext()).getDataContainer(_models[i]);
                    if (StringUtil.isEmpty(container.getMetaData().getAlias())) {
                        container.getMetaData().setAlias(TableAlias.getAlias());
                    }
                    _alltablealias.put(container.getMetaData().getTableName(), container.getMetaData().getAlias());
                    _datacontainers.put(_models[i], container);
                } else {
                    // An unregistered model gets new metadata that uses the model name as both
                    // name and table, with the main config's source and DAO classes.
                    MetaData tempmetadata = new MetaData();
                    tempmetadata.setFrom(_config.getFrom());
                    tempmetadata.setName(_models[i]);
                    tempmetadata.setObject(_models[i]); //使用Object作为表名
                    tempmetadata.setOperatedao(_config.getOperatedao());// 数据表的处理类
                    tempmetadata.setQuerydao(_config.getQuerydao());// 数据表的查询类

                    TableMetaData tableMeta = new TableMetaData(tempmetadata);
                    tableMeta.setApplicationContext(getApplicationContext());

                    tableMeta.init();
                    tableMeta.setAlias(TableAlias.getAlias());
                    _alltablealias.put(tableMeta.getTableName(), tableMeta.getAlias());
                  
                    _datacontainers.put(_models[i], new TransientDataContainer(tableMeta));
                }
            }
        }
    }

    /**
     * Returns null for any name initExtraMeta did not register, including agent tables.
     */
    public IDataContainer getContainer(String name) {
        return (IDataContainer)_datacontainers.get(name);
    }

    /**
     * Must run before the other lookups. Mappings are resolved as follows: "Card.no" with several
     * models reads column no from container Card. With one model, the prefix is not checked and
     * the main table is searched. "Card.*" is only recorded in _allitems. A bare "no" is looked up
     * in the main table. An unknown table or column throws OrMapException.
     */
    public void init() throws OrMapException {

        Field[] fields = _config.getFields();//根据配置信息 得到需要操作的字段数组

        if (fields != null && fields.length > 0) {
            for (int i = 0; i < fields.length; i++) {
                _fields.put(fields[i].getName(), fields[i].getMapped());
            }//K：属性名称	V:映射的字段名称，格式为 字段名称 或 DataContainer名称.字段名称
        }

        MetaData tempData = _config.duplicate();
        // The configured fields are property mappings rather than main-table columns, so they are
        // removed before the main table metadata is built.
        tempData.removeFields();

        tempData.setObject(_models[0]);

        tempData.setName(_models[0]);
        _mainMetaData = new TableMetaData(tempData);//主表的元数据
        _mainMetaData.setApplicationContext(getApplicationContext());

        _mainMetaData.init();//初始化主表的数据结构

        initExtraMeta();//将除主表以外的所有表初始化，存放在 _datacontainers 中
        // Names come from a HashMap, so FieldMetaData entries are added in no defined order.
        String[] names = (String[]) _fields.keySet().toArray(new String[0]);//属性名称表

        for (int i = 0; i < names.length; i++) {//names[i]表示属性名称
            String field = (String) _fields.get(names[i]);//根据属性名称得到 该属性映射的字段名称
            String[] afield = StringUtil.split(field, ".");
            FieldMetaData fMetaData = new FieldMetaData();

            FieldMetaData aMetaData = null;

            if (afield.length == 2) {//表示应该是 表名字.字段名称
                // With a single model the part before the dot is ignored; only the column must
                // exist in the main table.
                if (_models.length == 1) {//只有主表
                    aMetaData = _mainMetaData.getFieldMetaData(afield[1]);//属性对应的字段一定要存在于主表内，取得该字段的元数据

                    if (aMetaData == null) {
                        throw new OrMapException("Field " + afield[1] + " does not exist in metadata " + getName());
                    } else {
                        fMetaData.setDBColumnName(aMetaData.getDBColumnName());
                        fMetaData.setName(names[i]);
                    }
                } else {
                    // Wildcard mapping: it is recorded and skipped, so no FieldMetaData is added
                    // for this property.
                    if (StringUtil.compare(afield[1], "*")) {//格式为  Card.*
                        _allitems.put(names[i], afield[0]);
                        continue;
                    } else {
                        IDataContainer container = this.getContainer(afield[0]);
                        DataMetaData metaData = container == null ? null : container.getMetaData();
                        // A missing container and a container without metadata raise the same
                        // error.
                        if (metaData==null){
                          throw new OrMapException("The table metadata:"+afield[0]+" doesn't existed!");
                        }
                        aMetaData = metaData.getFieldMetaData(afield[1]);
                        if (aMetaData == null) {
                            throw new OrMapException("Field " + afield[1] + " doesn't existed in metadata " + getName());
                        } else {
                            fMetaData.setDBColumnName(aMetaData.getDBColumnName());
                            fMetaData.setName(names[i]);
                        }
                    }
                }
            } else {
                aMetaData = _mainMetaData.getFieldMetaData(afield[0]);//主表中该字段的元数据
                if (aMetaData == null) {
                    throw new OrMapException("Field " + afield[0] + " doesn't existed in metadata " + getName());
                } else {
                    if (_models.length == 1) {
                        fMetaData.setDBColumnName(aMetaData.getDBColumnName());
                    } else{
                        fMetaData.setDBColumnName(aMetaData.getDBColumnName());
                    }
                    fMetaData.setName(names[i]);
                }
            }
            // Only the property name differs from the source column, so several properties can map
            // the same column, each with its own FieldMetaData.
            fMetaData.setAlias(aMetaData.getAlias());
            fMetaData.setColumnSize(aMetaData.getColumnSize());
            fMetaData.setNullable(aMetaData.isNullable());
            fMetaData.setType(aMetaData.getType());
            fMetaData.setPrecision(aMetaData.getPrecision());

            this.addFieldMetaData(fMetaData);
        }

    }

    public Relation getRelation(String name) {
        return _mainMetaData.getRelation(name);
    }

    public Relation[] getRelations() {
        return _mainMetaData.getRelations();
    }

    public TableMetaData getMainMetaData() {
        return _mainMetaData;
    }

    public String[] getKeyNames() {
        return _mainMetaData.getKeyNames();
    }

    public KeyMetaData[] getKeyFields() {
        return this._mainMetaData.getKeyFields();
    }

    public boolean isAKeyField(String fieldName) {
        return _mainMetaData.isAKeyField(fieldName);
    }

    public KeyMetaData getKeyField(String name) {
        return _mainMetaData.getKeyField(name);
    }

    /**
     * Any exception is logged and the model is treated as read-only; this includes the
     * NullPointerException raised when the main table has no relation for the model.
     */
    public boolean isReadOnlyRelatedModel(String model) {
        try {
            Relation re = _mainMetaData.getRelation(model);

            return re.isReadonly();
        } catch (Exception _ex) {
            logger.error(_ex.getMessage(), _ex);
        }

        return true;
    }

    public String[] getModels() {
        return _models;
    }

    /**
     * "Acct.bal" gives "bal", a bare "no" gives "no", and an unmapped property gives null.
     */
    public String getMappedField(String field) {
        String mapped = (String) _fields.get(field);
        if (mapped==null){
          return null;
        }
      
        String[] mappeds = StringUtil.split(mapped, ".");

        if (mappeds.length == 2) {
            return mappeds[1];
        } else {
            return mappeds[0];
        }
    }

    public String getMappedName(String field) {
        return (String) _fields.get(field);
    }

    /**
     * "Acct.bal" gives "Acct", a bare column gives the main model _models[0], and an unmapped
     * property gives null. getQuerySql uses this to pick each column's alias and the tables to
     * join.
     */
    public String getFieldModel(String field) {
        String mapped = (String) _fields.get(field);
        if (mapped == null) {
            return null;
        }
        String[] mappeds = StringUtil.split(mapped, ".");

        if (mappeds.length == 2) {
            return mappeds[0];
        } else {
            return _models[0];
        }
    }

    public boolean isMultiTable() {
        if (_models.length > 1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * A cached template is reused unless the DAO alias contains "colordata"; in that case the
     * statement is rebuilt on every call and never cached. $$$$ prefixes every table name and is
     * replaced by the DAO alias on return.
     */
    public String getQuerySql(DBDAO dao) throws OrMapException {
       
    	if (querysql != null&&dao.getDBAlias().indexOf("colordata")<0) {
			return StringUtil.replace(querysql, "$$$$", dao.getDBAlias(),false);
		}
    	IDataContainer maindc = this.getContainer(_models[0]);
        String[] name = this.getFieldNames();

        // extradc[i] pairs with _models[i + 1].
        IDataContainer[] extradc = new IDataContainer[_models.length - 1];
        StringBuffer sb = new StringBuffer(" select ");

        for (int i = 0; i < extradc.length; i++) {
            extradc[i] = this.getContainer(_models[i + 1]);
        }

        boolean blFirst = true;
        // Models owning at least one selected field; only extra models in this set are joined.
        HashSet set = new HashSet();

        for (int i = 0; i < name.length; i++) {
            if (blFirst) {
                blFirst = false;
            } else {
                sb.append(",");
            }

            String amodel = getFieldModel(name[i]);

            set.add(amodel);

            FieldMetaData tmp = getFieldMetaData(name[i]); 

            // Each column is qualified by its owner's alias, e.g. a1.bal for a property mapped to
            // Acct.bal.
            sb.append(this.getContainer(amodel).getMetaData().getAlias()+"."+tmp.getDBColumnName());
            // The field alias follows the column, except when the DAO alias contains "colordata".
            if (!StringUtil.isEmpty(tmp.getAlias())&&dao.getDBAlias().indexOf("colordata")<0) {
                sb.append(" "+tmp.getAlias());
            }
        }

        sb.append(" from $$$$" + maindc.getMetaData().getTableName() + " " + maindc.getMetaData().getAlias());

        // Nine spare aliases, r through z, for agent tables that have no container; exceptions
        // from push are ignored.
        ObjectStack agentalias = new ObjectStack(String.class);

        try {
            agentalias.push("z");
            agentalias.push("y");
            agentalias.push("x");
            agentalias.push("w");
            agentalias.push("v");
            agentalias.push("u");
            agentalias.push("t");
            agentalias.push("s");
            agentalias.push("r");
        } catch (Exception _ex) {
        }

        StringBuffer wherebuffer = new StringBuffer();
        boolean blfirst = true;

        for (int i = 0; i < extradc.length; i++) {
            // Every extra model needs a relation on the main table even if none of its fields is
            // selected; otherwise the whole build fails.
            Relation re = maindc.getMetaData().getRelation(_models[i + 1]);

            if (re == null) {
                throw new OrMapException("There are no relationship between " + maindc.getMetaData().getName() + " and " + _models[i + 1]);
            }

            // Extra models with no selected field are neither added to from nor to where.
            if (set.contains(_models[i + 1])) {
                sb.append(",");
                sb.append("$$$$" + extradc[i].getMetaData().getTableName() + " " + extradc[i].getMetaData().getAlias());

                String relation = re.getRelationCondition();
                // Table prefixes in the condition become aliases, e.g. "Acct.cardId=Card.id"
                // becomes "a1.cardId=a0.id".
                String realsql = StringUtil.replace(relation, extradc[i].getMetaData().getTableName().concat("."), extradc[i].getMetaData().getAlias().concat("."), false);

                realsql = StringUtil.replace(realsql, maindc.getMetaData().getTableName().concat("."), maindc.getMetaData().getAlias().concat("."), false);
                // A comma-separated agent with a container reuses its alias. Any other agent takes
                // a spare alias, joins the from list and is added to _alltablealias for filterSql.
                // The word-boundary regex with a quoted name keeps agent "Acc" from matching
                // inside "MyAcc.".
                if (!StringUtil.isEmpty(re.getAgentObject())) {
                    String[] agents = StringUtil.split(re.getAgentObject(), ",");

                    for (int j = 0; j < agents.length; j++) {
                        IDataContainer tempdc = this.getContainer(agents[j]);
                        if (tempdc != null) {
                            realsql = StringUtil.replace(realsql, agents[j].concat("."), tempdc.getMetaData().getAlias().concat("."), false);
                        } else {
                            String alias = (String) agentalias.popup();
                            _alltablealias.put(agents[j], alias);
                            realsql = realsql.replaceAll("\\b" + Pattern.quote(agents[j]) + "\\.", alias + ".");
                            sb.append(",$$$$" + agents[j] + " " + alias);
                        }
                    }
                }

                // The first condition opens the where clause; later ones are joined with and.
                if (blfirst) {
                    blfirst = false;
                    wherebuffer.append(" where ");
                } else {
                    wherebuffer.append(" and ");
                }

                wherebuffer.append(realsql);
            }
        }

        // E.g. with Card as a0, Acct as a1 and fields no and Acct.bal, this gives " select
        // a0.no,a1.bal from $$$$Card a0,$$$$Acct a1 where a1.cardId=a0.id".
        String sql = sb.toString() + wherebuffer.toString();
        if(dao.getDBAlias().indexOf("colordata")<0){
        	// The placeholder template is cached, not the resolved text, so a later call with
        	// another DAO substitutes its own alias.
        	querysql = sql;
        	return StringUtil.replace(querysql, "$$$$", dao.getDBAlias(),false);
        }
       return StringUtil.replace(sql, "$$$$", dao.getDBAlias(),false);
    }

    public void destory() {
        super.destory();
        _fields.clear();
        _mainMetaData = null;
        _datacontainers.clear();
        _allitems.clear();
        _alltablealias.clear();
    }

    /**
     * Class-wide counter shared by every JoiningMetaData that yields a0, a1, a2 and so on;
     * synchronized so concurrent callers do not receive the same number.
     */
    static class TableAlias {//表别名生成器

        static int i = 0;

        static synchronized String getAlias() {//使得 表的别名 唯一
            return "a" + i++;
        }

    }
}
