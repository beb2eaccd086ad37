/*
 * Maps one metadata description (DataMetaData) to SQL and runs reads and writes for it. Select and
 * order-by text is built from the field and key metadata, cached, and sent through ORMapUtil. Each
 * object's status is turned into an insert, update or delete statement. Reads use getQueryDAO,
 * which returns an injected DAO or makes one with DAOFactory; the one-argument save methods write
 * through a Session chosen by the metadata's operate type. Saving first runs checkOperateEnable,
 * which can fill a key from a sequence. It then either runs one prepared statement or collects
 * SqlHelper statements for a batch, and resets each saved object with setToDefault. Deletes also
 * reach related rows through Relation metadata, recursing for cascaded relations.
 */
package com.talletia.tao.ormap.impl;

import com.talletia.tao.DAOFactory;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IEnhancer;
import com.talletia.tao.IModelData;
import com.talletia.tao.SessionFactory;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.dao.DbException;
import com.talletia.tao.enhance.EnhancerUtil;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.FieldMetaData;
import com.talletia.tao.ormap.IDataContainer;
import com.talletia.tao.ormap.IDataObj;
import com.talletia.tao.ormap.JoiningMetaData;
import com.talletia.tao.ormap.KeyMetaData;
import com.talletia.tao.ormap.OrMapException;
import com.talletia.tao.ormap.Relation;
import com.talletia.tao.ormap.RelationStrategy;
import com.talletia.tao.ormap.SequenceManagerFactory;
import com.talletia.tao.ormap.SqlGenerator;
import com.talletia.tao.ormap.TableMetaData;
import com.talletia.tao.ormap.util.ArrayUtil;
import com.talletia.tao.ormap.util.ORMapUtil;
import com.talletia.tao.ormap.util.SqlHelper;
import com.talletia.tao.ormap.util.TableAlias;
import com.talletia.tao.transaction.Session;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.ObjectStack;
import com.talletia.tao.util.StringUtil;
import com.talletia.tao.util.VirtualArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply loadDataObj, which findDataObj calls when a strategy does not ask for a
 * database load; everything else here works from _datatype and the DAO passed in.
 */
public abstract class AbstractDataContainer implements IDataContainer {
    public static final Logger logger = Logger.getLogger(AbstractDataContainer.class);

    /**
     * Shared metadata that every SQL builder reads table, column, key and relation names from;
     * initMetaData initialises it in place.
     */
    protected DataMetaData _datatype;

    /**
     * Cached select text; it embeds the alias prefix of the DAO used when it was first built and
     * is then reused for any DAO whose alias lacks "colordata".
     */
    protected String _selectsql = null;

    /**
     * Cached order-by suffix; it holds "" when the metadata has no key, so a keyless container is
     * not recomputed each time.
     */
    protected String _orderbysql = null;

    /**
     * Set only after _datatype.init() succeeds, so a failed initialisation leaves this false and a
     * later call tries again.
     */
    private boolean initialed = false;

    /**
     * Optional DAO set by setQueryDAO; while null, getQueryDAO builds a new DAO on every call.
     */
    private DBDAO querydao = null;

    public AbstractDataContainer(DataMetaData metadata) {
        _datatype = metadata;
    }

    public boolean hasInitialed() {
        return initialed;
    }

    /**
     * @throws OrMapException
     */
    public void initMetaData() throws OrMapException {
        // The unsynchronised check is a fast path; the second check inside the lock stops two
        // threads that both passed the first from running init twice.
        if (initialed)
            return;
        synchronized (this) {
            if (initialed)
                return;

            try {
                // On failure the partly built metadata is torn down with destory before the
                // exception is rethrown, and initialed stays false.
                _datatype.init();
            } catch (OrMapException ex) {
                _datatype.destory();
                throw ex;
            }
            initialed = true;
        }
    }

    public String getName() {
        return _datatype.getName();
    }

    public DataMetaData getMetaData() {
        return _datatype;
    }

    /**
     * @throws OrMapException
     */
    public IModelData create() throws OrMapException {
        // Objects made here start as STATUS_NEW; create(Map) sets the same status after copying
        // values.
        IModelData data = createOneInstance();

        data.setStatus(IModelData.STATUS_NEW);
        return data;
    }

    /**
     * @return IModelData
     */
    protected IModelData createOneInstance() throws OrMapException {
        // Without a configured pojo class the raw DataObj is returned; otherwise EnhancerUtil
        // wraps it, and any failure there becomes an OrMapException after logging.
        DataObj dataObj = new DataObj(_datatype);

        if (StringUtil.isEmpty(_datatype.getPojo()))
            return dataObj;

        try {
            return (IModelData) EnhancerUtil.retrieve(dataObj, _datatype.getPojo());
        } catch (Exception ex) {
            logger.error("Create enhaner class error", ex);
            throw new OrMapException("Create enhaner class error:" + ex.getMessage());
        }
    }

    /**
     * @param initialValue Map
     * @throws OrMapException
     * @return IModelData
     */
    public IModelData create(Map initialValue) throws OrMapException {
        IModelData data = createOneInstance();

        // Keys are copied to an array first; each value is cast to String, so a non-String value
        // in the map raises ClassCastException.
        String[] fieldnames = (String[]) initialValue.keySet().toArray(new String[0]);

        for (int i = 0; i < fieldnames.length; i++) {
            String value = (String) initialValue.get(fieldnames[i]);

            data.setFieldValue(fieldnames[i], value);
        }

        data.setStatus(IModelData.STATUS_NEW);

        // Enhanced objects collect field-setting errors on their own stack; the loop pops every
        // entry into one message, each followed by a newline, and throws if any were found.
        if (data instanceof IEnhancer) {
            ObjectStack errorStack = ((IEnhancer) data).$getErrorStack();
            String errmsg = "";

            while (!errorStack.isEmpty()) {
                errmsg = errmsg + errorStack.popup() + "\n";
            }
            if (!StringUtil.isEmpty(errmsg))
                throw new OrMapException(errmsg);

        }

        return data;
    }

    /**
     * @throws OrMapException
     * @return String
     * @param dao DBDAO
     */
    protected String generateQuerySql(DBDAO dao) throws OrMapException {
        // The cached text is returned only for DAOs whose alias lacks "colordata"; such DAOs
        // always get freshly built text without column aliases, and that text is never cached.
        if (_selectsql != null && dao.getDBAlias().indexOf("colordata") < 0)
            return _selectsql;

        String table = _datatype.getTableName();
        String[] fields = _datatype.getFieldNames();
        StringBuffer sql = new StringBuffer("select ");

        // Each column is written as its name plus a space, then its alias if one is set, with
        // commas between. Example: id with alias a and name without one give "select id a,name "
        // before the from clause.
        for (int i = 0; i < fields.length; i++) {
            FieldMetaData fieldMetaData = _datatype.getFieldMetaData(fields[i]);

            if (i == fields.length - 1) {
                sql.append(fieldMetaData.getDBColumnName() + " ");

                if (!StringUtil.isEmpty(fieldMetaData.getAlias()) && dao.getDBAlias().indexOf("colordata") < 0)
                    sql.append(fieldMetaData.getAlias());
            } else {
                sql.append(fieldMetaData.getDBColumnName() + " ");

                if (!StringUtil.isEmpty(fieldMetaData.getAlias()) && dao.getDBAlias().indexOf("colordata") < 0)
                    sql.append(fieldMetaData.getAlias());

                sql.append(",");
            }
        }
        // The DAO alias is joined straight onto the table name with no separator, so any dot or
        // schema separator must already be part of the alias.
        sql.append(" from " + dao.getDBAlias() + table);

        if (dao.getDBAlias().indexOf("colordata") >= 0)
            return sql.toString();

        _selectsql = sql.toString();
        return _selectsql;
    }

    /**
     * Only the first key's fields are used, and " desc " follows only the last of them. Example:
     * key (a, b) gives " order by a, b desc ", so a sorts in the database's default ascending
     * order.
     */
    protected String generateOrderBySql() {
        if (_orderbysql != null)
            return _orderbysql;

        KeyMetaData[] fields = _datatype.getKeyFields();

        if (fields != null && fields.length > 0) {
            StringBuffer orderby = new StringBuffer(" order by ");
            String[] keyfield = fields[0].getFileds();

            for (int i = 0; i < keyfield.length; i++) {
                orderby.append(_datatype.getFieldMetaData(keyfield[i]).getDBColumnName());
                if (i == keyfield.length - 1)
                    orderby.append(" desc ");
                else
                    orderby.append(", ");
            }
            _orderbysql = orderby.toString();
            return _orderbysql;
        } else {
            _orderbysql = "";
            return _orderbysql;
        }
    }

    /**
     * @throws OrMapException
     * @return IModelData[]
     */
    public IModelData[] query() throws OrMapException {
        // Uses the query DAO, so the result depends on setQueryDAO or the metadata's query type.
        return query(getQueryDAO());
    }

    public IModelData[] query(DBDAO dao) throws OrMapException {
        IModelData[] dataobj = null;

        try {
            // The full table is read in first-key order; no filter is applied.
            String sql = generateQuerySql(dao) + generateOrderBySql();
            dataobj = ORMapUtil.query(sql, dao, _datatype);
        } catch (DbException ex) {
            logger.error(ex.getExraInfo(), ex);
            throw new OrMapException("QUERY DataContainer ERROR:" + ex.getMessage());
        }
        return dataobj;
    }

    public IModelData[] query(int startnum, int endnum) throws OrMapException {
        return query(startnum, endnum, getQueryDAO());
    }

    public IModelData[] query(int startnum, int endnum, DBDAO dao) throws OrMapException {
        IModelData[] dataobj = null;

        try {
            String sql = generateQuerySql(dao) + generateOrderBySql();

            // A negative bound on either side switches to ORMapUtil.virtualQuery with 100 as its
            // last argument. Its data is copied into an array sized by array.length(); when
            // getData() returns null nothing is copied and every slot stays null.
            if (startnum < 0 || endnum < 0) {
                VirtualArray array = ORMapUtil.virtualQuery(sql, dao, _datatype, 100);
                IModelData[] datas = new IModelData[array.length()];
                Object[] objs = array.getData();
                System.arraycopy(array.getData(), 0, datas, 0, objs == null ? 0 : objs.length);
                return datas;
            }
            // Both bounds are non-negative here and are passed unchanged to ORMapUtil's ranged
            // query.
            dataobj = ORMapUtil.query(sql, startnum, endnum, dao, _datatype);
        } catch (DbException ex) {
            logger.error(ex.getExraInfo(), ex);
            throw new OrMapException("QUERY DataContainer ERROR:" + ex.getMessage());
        }
        return dataobj;
    }

    public IModelData[] querybyExtraCondition(String wheresql) throws OrMapException {
        return querybyExtraCondition(wheresql, getQueryDAO());
    }

    /**
     * The caller's SQL is run as given; neither the cached select nor the key ordering is added.
     */
    public IModelData[] query(String sql) throws OrMapException {
        return query(sql, getQueryDAO());
    }

    public IModelData[] query(String sql, DBDAO dao) throws OrMapException {
        IModelData[] dataobj = null;

        try {
            dataobj = ORMapUtil.query(sql, dao, _datatype);
        } catch (DbException ex) {
            logger.error(ex.getExraInfo(), ex);
            throw new OrMapException("QUERY DataContainer ERROR:" + ex.getMessage());
        }
        return dataobj;
    }

    /**
     * Merges a caller condition into the select text. If the text already contains "where" (any
     * case), a condition starting with AND is appended directly, one starting with ORDER follows a
     * space, and any other non-blank text is joined with " and ". If not, WHERE-prefixed text is
     * appended directly and other text gets " where ". Example: "a=1" gives "select ... where a=1"
     * plus the key ordering.
     */
    public String generateFullQuerySql(String wheresql, DBDAO dao) throws OrMapException {
        if (wheresql == null)
            wheresql = "";

        wheresql = wheresql.trim();

        // Join metadata may rewrite the condition before it is merged; the rewritten text is what
        // the prefix checks below see.
        if (_datatype instanceof JoiningMetaData)
            wheresql = ((JoiningMetaData) _datatype).filterSql(wheresql);

        String sql = generateQuerySql(dao);

        if (StringUtil.containsIgnoreCase(sql, "where")) {
            if (wheresql.toUpperCase().trim().startsWith("AND"))
                sql = sql + wheresql;
            else if (wheresql.toUpperCase().trim().startsWith("ORDER"))
                sql = sql + " " + wheresql;
            else if (wheresql.trim().length() > 0)
                sql = sql + " and " + wheresql;

        } else {
            if (wheresql.toUpperCase().trim().startsWith("WHERE"))
                sql = sql + wheresql;
            else if (wheresql.toUpperCase().trim().startsWith("ORDER"))
                sql = sql + " " + wheresql;
            else if (wheresql.trim().length() > 0)
                sql = sql + " where " + wheresql;
        }

        // The key ordering is added only when the merged text contains no "order" in any case,
        // anywhere, so a caller's ORDER clause replaces it.
        if (!StringUtil.containsIgnoreCase(sql, "order"))
            sql = sql + generateOrderBySql();

        return sql;
    }

    public IModelData[] querybyExtraCondition(String wheresql, DBDAO dao) throws OrMapException {
        // A null or empty condition falls back to the plain full-table query with key ordering.
        if (StringUtil.isEmpty(wheresql))
            return query(dao);

        String sql = generateFullQuerySql(wheresql, dao);

        IModelData[] dataobj = null;

        try {
            dataobj = ORMapUtil.query(sql, dao, _datatype);
        } catch (DbException ex) {
            logger.error(ex.getExraInfo(), ex);
            throw new OrMapException("QUERY DataContainer ERROR:" + ex.getMessage());
        }
        return dataobj;
    }

    public IModelData[] querybyExtraCondition(String wheresql, int startrownum, int endrownum) throws OrMapException {
        return querybyExtraCondition(wheresql, startrownum, endrownum, getQueryDAO());
    }

    public IModelData[] querybyExtraCondition(String wheresql, int startrownum, int endrownum, DBDAO dao) throws OrMapException {
        if (StringUtil.isEmpty(wheresql)) {
            // An empty condition reuses the unfiltered ranged query, including its negative-bound
            // virtual-query path.
            return query(startrownum, endrownum, dao);
        } else {
            String sql = generateFullQuerySql(wheresql, dao);

            IModelData[] dataobj = null;

            try {
                // Same negative-bound rule as query(int, int, DBDAO), applied to the filtered SQL.
                if (startrownum < 0 || endrownum < 0) {
                    VirtualArray array = ORMapUtil.virtualQuery(sql, dao, _datatype, 100);
                    IModelData[] datas = new IModelData[array.length()];
                    Object[] objs = array.getData();
                    System.arraycopy(array.getData(), 0, datas, 0, objs == null ? 0 : objs.length);
                    return datas;
                }
                dataobj = ORMapUtil.query(sql, startrownum, endrownum, dao, _datatype);
            } catch (DbException ex) {
                logger.error(ex.getExraInfo(), ex);
                throw new OrMapException("QUERY DataContainer ERROR:" + ex.getMessage());
            }
            return dataobj;
        }
    }

    /**
     * @param obj IDataObj
     * @throws OrMapException
     */
    public void save(IDataObj obj) throws OrMapException {
        // Each call makes a new operate session from the metadata's operate type; see
        // getOperateSession.
        save(obj, getOperateSession());
    }

    public void save(IDataObj[] objs) throws OrMapException {
        save(objs, getOperateSession());
    }

    /**
     * Null or empty input is a no-op. Only objects whose status is NEWSAVED, MODIFYED or DELETED
     * are written; other statuses are skipped in both branches.
     */
    public void save(IDataObj[] objs, DBDAO dao) throws OrMapException {
        if (objs == null || objs.length <= 0)
            return;

        // In batch mode each statement is rendered to a full string with parameters inlined for
        // the DAO's database type, and all of them run in one batchExecuteSql call.
        if (dao.supportBatchUpdate()) {
            List list = new ArrayList();

            for (int i = 0; i < objs.length; i++) {
                int status = objs[i].getStatus();

                if (status == IModelData.STATUS_NEWSAVED || status == IModelData.STATUS_MODIFYED || status == IModelData.STATUS_DELETED) {
                    SqlHelper[] helper = genSql(objs[i], dao);

                    if (helper != null && helper.length > 0) {
                        for (int m = 0; m < helper.length; m++) {

                            list.add(helper[m].genFullString(dao.getDBType()));
                        }
                    }
                }
            }

            if (list.size() > 0) {
                try {
                    dao.batchExecuteSql((String[]) list.toArray(new String[0]));
                } catch (DbException ex) {
                    logger.error(ex.getExraInfo(), ex);
                    throw new OrMapException("BATCH EXECUTE DataContainer ERROR:" + ex.getMessage());
                }

                // Objects are reset to their default status only after the whole batch succeeds;
                // if the batch throws, none are reset, so a retry sees the same statuses.
                for (int i = 0; i < objs.length; i++) {
                    int status = objs[i].getStatus();

                    if (status == IModelData.STATUS_NEWSAVED || status == IModelData.STATUS_MODIFYED || status == IModelData.STATUS_DELETED) {
                        objs[i].setToDefault();
                    }
                }
            }
        } else {
            // Without batch support each object goes through save(IDataObj, DBDAO), which runs its
            // own statement or delete transaction and resets it.
            for (int i = 0; i < objs.length; i++) {
                int status = objs[i].getStatus();

                if (status == IModelData.STATUS_NEWSAVED || status == IModelData.STATUS_MODIFYED || status == IModelData.STATUS_DELETED) {
                    save(objs[i], dao);
                }
            }
        }
    }

    public SqlHelper[] genSql(IDataObj obj, DBDAO dao) throws OrMapException {
        // Runs first so a new object can get its sequence key and fail its not-null checks before
        // any SQL is built.
        checkOperateEnable(obj);

        int status = obj.getStatus();

        // status 32 inserts, 4 updates, 8 deletes
        if (status == IModelData.STATUS_NEWSAVED) {
            return new SqlHelper[]{genInsertSql(obj, dao)};
        } else if (status == IModelData.STATUS_MODIFYED) {
            return new SqlHelper[]{genUpdateSql(obj, dao)};
        } else if (status == IModelData.STATUS_DELETED) {
            return genDeleteSql(obj, dao);
        }
        // Any other status produces null, which the batch path treats as nothing to run.
        return null;
    }

    /**
     * @param obj IDataObj
     * @throws OrMapException
     */
    public void save(IDataObj obj, DBDAO dao) throws OrMapException {
        // Only table-backed metadata can be written; anything else fails before any status check.
        if (!(obj.getMetaData() instanceof TableMetaData))
            throw new OrMapException("It can't be save to database!");

        checkOperateEnable(obj);

        int status = obj.getStatus();

        if (status == IModelData.STATUS_NEWSAVED) {
            insert(obj, dao);
        } else if (status == IModelData.STATUS_MODIFYED) {
            update(obj, dao);
        } else if (status == IModelData.STATUS_DELETED) {
            delete(obj, dao);
        }
        // Called after any status, including ones that wrote nothing, so every object passed here
        // ends in its default state.
        obj.setToDefault();
    }

    /**
     * @param obj IDataObj
     * @throws OrMapException
     */
    public void checkOperateEnable(IDataObj obj) throws OrMapException {
        // Runs the checks each status needs before SQL is built. For a new object the keys are
        // handled first, then the not-null rules, so a key filled from the sequence counts as set.
        int status = obj.getStatus();

        if (status == IModelData.STATUS_NEWSAVED) {
            String[] name = obj.getMetaData().getFieldNames();

            KeyMetaData[] datas = obj.getMetaData().getKeyFields();

            if (datas != null && datas.length > 0) {
                for (int m = 0; m < datas.length; m++) {
                    String[] names = datas[m].getFileds();

                    // Only single-field keys with an empty value are filled; composite keys are
                    // never generated. The sequence manager comes from this container's own
                    // sequence setting and field metadata, not from the object's metadata.
                    if (names != null && names.length == 1 && StringUtil.isEmpty(obj.getFieldValue(names[0]))) {
                        Object o = SequenceManagerFactory.getInstance(_datatype.getApplicationContext()).createSequenceManager(
                                _datatype.getSequence()).
                                getUniqueValue(_datatype.getApplicationContext().getService(),
                                               obj.getMetaData(), getMetaData().getFieldMetaData(names[0]));

                        if (o != null) {
                            obj.setFieldValue(names[0], (String) o);
                        }
                    }
                }
            }

            for (int i = 0; i < name.length; i++) {
                FieldMetaData metadata = obj.getMetaData().getFieldMetaData(name[i]);

                // A non-nullable field fails only when its value is null; an empty string passes
                // this check.
                if (!metadata.isNullable() && obj.getFieldValue(name[i]) == null)
                    throw new OrMapException("The field :" + name[i] + " can not be null!");
            }
        } else if (status == IModelData.STATUS_MODIFYED) {
            // Updates and deletes find their row through a valid key, so both statuses need one.
            if (obj.getValidKey() == null)
                throw new OrMapException("No valid primary key field !");

        } else if (status == IModelData.STATUS_DELETED) {
            if (obj.getValidKey() == null)
                throw new OrMapException("No valid primary key field !");
        }
    }

    /**
     * Lists only the fields that have been set, with one ? per field and parallel type and value
     * arrays in the same order. Example: fields id and name give " insert into <alias>T (ID, NAME
     * ) values (?, ?)".
     */
    protected SqlHelper genInsertSql(IDataObj obj, DBDAO dao) throws OrMapException {
        String[] names = obj.getSettingFieldNames();
        StringBuffer sql = new StringBuffer(" insert into ");

        sql.append(dao.getDBAlias());

        sql.append(obj.getMetaData().getTableName());

        sql.append(" (");

        StringBuffer valuesql = new StringBuffer(" values (");

        int[] types = new int[names.length];
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            FieldMetaData field = obj.getMetaData().getFieldMetaData(names[i]);

            sql.append(field.getDBColumnName());
            valuesql.append("?");

            if (i == names.length - 1) {
                sql.append(" )");
                valuesql.append(")");
            } else {
                sql.append(", ");
                valuesql.append(", ");
            }

            types[i] = field.getType();
            values[i] = obj.getFieldValue(field.getName());
        }

        sql.append(valuesql);

        return new SqlHelper(sql.toString(), types, values);
    }

    /**
     * @param obj IDataObj
     * @throws OrMapException
     */
    protected void insert(IDataObj obj, DBDAO dao) throws OrMapException {
        // Runs the insert as a prepared statement; a database error is logged with its extra info
        // and rethrown as OrMapException.
        SqlHelper sql = genInsertSql(obj, dao);

        try {
            dao.execPreparedSql(sql.getSql(), sql.getTypes(), sql.getValues());
        } catch (DbException ex) {
            logger.error(ex.getExraInfo(), ex);
            throw new OrMapException("INSERT DataContainer ERROR:" + ex.getMessage());
        }
    }

    /**
     * SET uses the modified fields' current values; WHERE uses the key fields' old values, so a
     * row is still found after its key was edited. Example: name modified, key id gives "update T
     * set NAME=? where ID=?" with values [new name, old id]. Returns null when nothing was
     * modified.
     */
    protected SqlHelper genUpdateSql(IDataObj obj, DBDAO dao) throws OrMapException {
        String[] names = obj.getModifiedFieldNames();

        if (names != null && names.length > 0) {
            KeyMetaData key = obj.getValidKey();

            if (key == null)
                throw new OrMapException("No valid primary key field !");

            String[] keyfield = key.getFileds();

            StringBuffer sql = new StringBuffer(" update  ");

            sql.append(dao.getDBAlias());

            sql.append(obj.getMetaData().getTableName());

            sql.append(" set ");

            // Type and value arrays hold the SET parameters first, then the key parameters,
            // matching the order of the ? marks.
            int[] types = new int[names.length + keyfield.length];
            String[] values = new String[names.length + keyfield.length];

            for (int i = 0; i < names.length; i++) {
                FieldMetaData field = obj.getMetaData().getFieldMetaData(names[i]);

                sql.append(field.getDBColumnName() + "=?");

                if (i == names.length - 1) {
                    sql.append(" ");
                } else {
                    sql.append(", ");
                }

                types[i] = field.getType();
                values[i] = obj.getFieldValue(field.getName());
            }

            sql.append(" where ");

            for (int i = names.length; i < names.length + keyfield.length; i++) {
                FieldMetaData field = obj.getMetaData().getFieldMetaData(keyfield[i - names.length]);
                sql.append(field.getDBColumnName() + "=?");
                if (i == names.length + keyfield.length - 1) {
                    sql.append(" ");
                } else {
                    sql.append(" and ");
                }

                types[i] = field.getType();
                values[i] = obj.getFieldOldValue(field.getName());
            }

            return new SqlHelper(sql.toString(), types, values);
        }

        return null;
    }

    /**
     * @param obj IDataObj
     * @throws OrMapException
     */
    protected void update(IDataObj obj, DBDAO dao) throws OrMapException {
        // Executes whatever statement genUpdateSql produced; database errors are wrapped the same
        // way as in insert.
        SqlHelper sql = genUpdateSql(obj, dao);

        try {
            dao.execPreparedSql(sql.getSql(), sql.getTypes(), sql.getValues());
        } catch (DbException ex) {
            logger.error(ex.getExraInfo(), ex);
            throw new OrMapException("UPDATE DataContainer ERROR:" + ex.getMessage());
        }
    }

    /**
     * @param name String
     * @throws OrMapException
     * @return IDataContainer
     */
    public IDataContainer getRelatedDataContainer(String name) throws OrMapException {
        // Looks the container up by name in this metadata's application context.
        return DataContainerManager.getInstance(_datatype.getApplicationContext()).getDataContainer(name);
    }

    /**
     * @param obj IDataObj
     * @throws OrMapException
     */
    protected SqlHelper[] genDeleteSql(IDataObj obj, DBDAO dao) throws OrMapException {
        // Builds the main delete from the key's old values, then adds statements for read-only
        // relations. An expand relation without an agent gives one literal delete on the related
        // table. An expand relation with an agent deletes each related row by its key. A cascade
        // relation recurses into genDeleteSql for each related row.
        KeyMetaData key = obj.getValidKey();

        if (key == null)
            throw new OrMapException("No valid primary key field !");

        String[] keyfield = key.getFileds();
        StringBuffer sql = new StringBuffer(" delete from  ");
        sql.append(dao.getDBAlias());
        sql.append(obj.getMetaData().getTableName());

        int[] types = new int[keyfield.length];
        String[] values = new String[keyfield.length];

        sql.append(" where ");

        for (int i = 0; i < keyfield.length; i++) {
            FieldMetaData field = obj.getMetaData().getFieldMetaData(keyfield[i]);

            sql.append(field.getDBColumnName() + "=?");

            if (i == keyfield.length - 1) {
                sql.append(" ");
            } else {
                sql.append(" and ");
            }

            types[i] = field.getType();
            values[i] = obj.getFieldOldValue(field.getName());
        }

        Relation[] relations = obj.getMetaData().getRelations();

        SqlHelper[] allhelps = null;

        if (relations != null && relations.length > 0) {
            for (int i = 0; i < relations.length; i++) {
                if (relations[i].isReadonly()) {
                    if (relations[i].isExpand()) {
                        // The condition has each main-table-qualified item replaced by the
                        // object's value, formatted as a SQL literal for its type, and the related
                        // table prefix removed. Example: "ORDERS.CUST_ID=CUSTOMER.ID" with ID 5
                        // becomes "CUST_ID=5".
                        if (StringUtil.isEmpty(relations[i].getAgentObject())) {
                            StringBuffer asql = new StringBuffer(" delete from ");
                            String relatedTable = getRelatedDataContainer(relations[i].getRelatedObjectName()).
                                    getMetaData().
                                    getTableName();
                            asql.append(dao.getDBAlias() + relatedTable);
                            String condition = relations[i].getRelationCondition();
                            String[] items = relations[i].getAllMainRelationItems();

                            if (items != null && items.length > 0) {
                                for (int m = 0; m < items.length; m++) {
                                    String fieldname = obj.getMetaData().getFieldName(items[m]);
                                    String value = obj.getFieldValue(fieldname);

                                    // A null relation value cannot be turned into a literal, so
                                    // the delete is refused.
                                    if (value == null)
                                        throw new OrMapException("Reationship item:" + fieldname + " is null");

                                    int type = obj.getMetaData().getFieldMetaData(fieldname).getType();
                                    value = SqlGenerator.genSql(dao.getDBType(), type, value);
                                    condition = StringUtil.replace(condition,
                                                                   obj.getMetaData().getTableName() + "." +
                                                                   items[m], value, false);

                                    condition = StringUtil.replace(condition, relatedTable + ".", "", false);
                                }
                            }
                            asql.append(" where " + condition);
                            allhelps = (SqlHelper[]) ArrayUtil.merge(allhelps,
                                    new SqlHelper[]{new SqlHelper(asql.toString())}, SqlHelper.class);
                            logger.debug("expand related data object sql:" + asql.toString());
                        } else {
                            // Related rows are fetched with the query DAO, not the DAO passed in;
                            // enhanced rows are unwrapped with $get$Enhanced to reach the
                            // underlying data object.
                            IModelData[] datas = (IModelData[]) queryRelatedObj(relations[i].getRelatedObjectName(),
                                obj).
                                    toArray(new IModelData[0]);

                            if (datas != null && datas.length > 0) {
                                SqlHelper[] helps = new SqlHelper[datas.length];

                                for (int m = 0; m < datas.length; m++) {
                                    IDataObj current = null;

                                    if (datas[m] instanceof IDataObj)
                                        current = (IDataObj) datas[m];
                                    else
                                        current = (IDataObj) ((IEnhancer) datas[m]).$get$Enhanced();

                                    KeyMetaData key1 = current.getValidKey();

                                    // Each related row needs its own valid key, since its delete
                                    // matches on that key's old values.
                                    if (key1 == null)
                                        throw new OrMapException("Expand deletion failed: no valid primary key field");

                                    String[] keyfield1 = key1.getFileds();

                                    StringBuffer sql1 = new StringBuffer(" delete from  ");
                                    sql1.append(dao.getDBAlias());
                                    sql1.append(current.getMetaData().getTableName());

                                    int[] types1 = new int[keyfield1.length];
                                    String[] values1 = new String[keyfield1.length];

                                    sql1.append(" where ");

                                    for (int n = 0; n < keyfield1.length; n++) {
                                        FieldMetaData field = current.getMetaData().getFieldMetaData(keyfield1[n]);

                                        sql1.append(field.getDBColumnName() + "=?");

                                        if (n == keyfield1.length - 1) {
                                            sql1.append(" ");
                                        } else {
                                            sql1.append(" and ");
                                        }

                                        types1[n] = field.getType();
                                        values1[n] = current.getFieldOldValue(field.getName());
                                    }

                                    helps[m] = new SqlHelper(sql1.toString(), types1, values1);
                                }
                                allhelps = (SqlHelper[]) ArrayUtil.merge(allhelps, helps, SqlHelper.class);
                            }
                        }
                    } else if (relations[i].isCascade()) {
                        // Recursion means each cascaded row's own cascade and expand relations are
                        // followed too, and their statements are merged into this list.
                        IModelData[] datas = (IModelData[]) queryRelatedObj(relations[i].getRelatedObjectName(), obj).
                                toArray(new IModelData[0]);

                        if (datas != null && datas.length > 0) {
                            for (int m = 0; m < datas.length; m++) {
                                SqlHelper[] helps = null;

                                if (datas[m] instanceof IDataObj)
                                    allhelps = (SqlHelper[]) ArrayUtil.merge(allhelps, genDeleteSql((IDataObj) datas[m],
                                        dao), SqlHelper.class);
                                else
                                    allhelps = (SqlHelper[]) ArrayUtil.merge(allhelps,
                                            genDeleteSql((IDataObj) ((IEnhancer) datas[m]).$get$Enhanced(), dao),
                                            SqlHelper.class);
                            }
                        }
                    }
                }
            }
        }
        // The main row's delete is placed first, followed by every related statement in the order
        // the relations were visited.
        return (SqlHelper[]) ArrayUtil.merge(new SqlHelper[]{new SqlHelper(sql.toString(), types, values)}, allhelps,
                SqlHelper.class);
    }

    /**
     * @param obj IDataObj
     * @throws OrMapException
     */
    protected void delete(IDataObj obj, DBDAO dao) throws OrMapException {
        // No statements means nothing to delete.
        SqlHelper[] sql = genDeleteSql(obj, dao);

        if (sql == null || sql.length <= 0)
            return;

        String[] sqls = new String[sql.length];

        for (int i = 0; i < sqls.length; i++) {
            sqls[i] = sql[i].genFullString(dao.getDBType());
        }

        boolean blTransaction = false;

        try {
            // When the DAO is a Session not already in a transaction, the deletes run inside a
            // transaction begun here, so the main and related deletes commit together. Otherwise
            // they run in the caller's transaction or directly on the DAO.
            if (dao instanceof Session && !((Session) dao).inTransaction()) {
                Session session = (Session) dao;
                blTransaction = true;
                session.begin();
                session.batchExecuteSql(sqls);
                session.commit();
            } else {
                dao.batchExecuteSql(sqls);
            }
        } catch (DbException ex) {
            logger.error(ex.getExraInfo(), ex);
            try {
                // Rollback happens only for a transaction begun here; if rollback itself fails,
                // its exception replaces the original error.
                if (blTransaction)
                    ((Session) dao).rollback();
            } catch (Exception exx) {
                throw new OrMapException(exx);
            }
            throw new OrMapException("DELETE DataContainer ERROR:" + ex.getMessage());
        } catch (Exception ex) {
            try {
                if (blTransaction)
                    ((Session) dao).rollback();
            } catch (Exception exx) {
                throw new OrMapException(exx);
            }
            throw new OrMapException("DELETE DataContainer ERROR", ex);
        }
    }

    /**
     * @return boolean
     */
    public boolean needCache() {
        // Default is no caching; subclasses can override this.
        return false;
    }

    /**
     * Any save failure is logged and swallowed, so clear never throws.
     */
    public void clear() {
        try {
            save();
        } catch (Exception ex) {
            logger.error("SAVE DataContainer ERROR:", ex);
        }
    }

    public abstract IModelData[] loadDataObj(Map filter, DBDAO dao) throws OrMapException;

    /**
     * Filter keys without field metadata are ignored. Each remaining key adds an equality clause
     * from SqlGenerator, the first joined with " where " and the rest with " and ", followed by
     * the key ordering. Filter values are cast to String.
     */
    protected IModelData[] loadDataObjFromDB(Map filter, DBDAO dao) throws OrMapException {
        String sql = generateQuerySql(dao);

        String[] keys = (String[]) filter.keySet().toArray(new String[0]);

        boolean first = true;

        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                FieldMetaData field = getMetaData().getFieldMetaData(keys[i]);

                String value = (String) filter.get(keys[i]);

                if (field != null) {
                    if (first) {
                        first = false;
                        sql = sql + " where ";
                    } else {
                        sql = sql + " and ";
                    }
                    sql = sql + (SqlGenerator.genSql(dao.getDBType(), keys[i], field.getType(), value));
                }
            }
        }

        sql = sql + generateOrderBySql();

        try {
            return ORMapUtil.query(sql, dao, getMetaData());
        } catch (DbException ex) {
            logger.error(ex.getExraInfo(), ex);
            throw new OrMapException("QUERY DataContainer ERROR:" + ex.getMessage());
        }
    }

    /**
     * @param strategy RelationStrategy
     * @throws OrMapException
     * @return IModelData[]
     */
    public IModelData[] findDataObj(RelationStrategy strategy) throws OrMapException {
        return findDataObj(strategy, getQueryDAO());
    }

    /**
     *@param strategy RelationStrategy
     *@param dao DBDAO
     *@return IModelData[]
     *@throws OrMapException
     */
    public IModelData[] findDataObj(RelationStrategy strategy, DBDAO dao) throws OrMapException {
        // The strategy list holds a Boolean at index 0 and a filter Map at index 1; false sends
        // the filter to the subclass's loadDataObj, and true queries the database.
        List aList = strategy.getStrategy();

        boolean needLoadFromDb = ((Boolean) aList.get(0)).booleanValue();
        Map filter = (Map) aList.get(1);

        if (!needLoadFromDb)
            return loadDataObj(filter, dao);
        else
            return loadDataObjFromDB(filter, dao);
    }

    /**
     * @param objName String
     * @param mainObj IDataObj
     * @throws OrMapException
     */
    public List queryRelatedObj(String objName, IDataObj mainObj) throws OrMapException {
        return queryRelatedObj(objName, mainObj, getQueryDAO());
    }

    /**
     * @param objName String
     * @param mainObj IDataObj
     * @throws OrMapException
     */
    public List queryRelatedObj(String objName, IDataObj mainObj, DBDAO dao) throws OrMapException {
        // The relation comes from this container's metadata, but the query runs in the related
        // container, which receives the relation and this main object.
        Relation r = _datatype.getRelation(objName);

        if (r == null)
            throw new OrMapException("Can not find data object relationship!");

        IDataContainer container = DataContainerManager.getInstance(_datatype.getApplicationContext()).getDataContainer(
                objName);

        // Arrays.asList gives a fixed-size list backed by the returned array, so callers cannot
        // add or remove elements.
        if (container != null)
            return Arrays.asList(container.queryDataObj(r, mainObj, dao));
        else
            throw new OrMapException("The data object :" + objName + " doesn't exist!");
    }

    /**
     * Runs in the related container. It selects its own columns from its table and any agent
     * tables, each given a TableAlias alias. The relation condition has the main object's item
     * values inlined as literals.
     */
    public IModelData[] queryDataObj(Relation relation, IDataObj relatesObj, DBDAO dao) throws OrMapException {
        String sql = generateQuerySql(dao);

        StringBuffer sb = new StringBuffer(sql);
        TableAlias alias = new TableAlias();
        // This table's alias is registered first, so the replacement loop below also swaps this
        // table's name for its alias.
        sb.append(" " + alias.getTableAlias(_datatype.getTableName()));
        if (!StringUtil.isEmpty(relation.getAgentObject()))
        {
            String[] agents = StringUtil.split(relation.getAgentObject(), ",");
            for(int j=0;j<agents.length;j++)
            {
                sb.append(","+dao.getDBAlias() + agents[j]);
                sb.append(" " + alias.getTableAlias(agents[j]));
            }
        }
        sb.append(" where ");

        String relationsql = relation.getRelationCondition();

        String[] items = relation.getAllMainRelationItems();

        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                String fieldname = relatesObj.getMetaData().getFieldName(items[i]);

                // A relation item with no matching column in the main object's metadata cannot be
                // resolved, so the query is refused.
                if (fieldname == null)
                    throw new OrMapException("The Database column name:" + items[i] +
                                             " is not existed in metadata: " +
                                             relatesObj.getMetaData().getName());

                String value = relatesObj.getFieldValue(fieldname);

                if (value == null)
                    throw new OrMapException("Reationship item:" + fieldname + " is null");

                int type = relatesObj.getMetaData().getFieldMetaData(fieldname).getType();
                value = SqlGenerator.genSql(dao.getDBType(), type, value);
                relationsql = StringUtil.replace(relationsql, relatesObj.getMetaData().getTableName() + "." + items[i],
                                                 value, false);
            }
        }
        // replace table names in the condition with their aliases
        String[] tables = alias.getAllTables();
        // Values are substituted before table names are swapped for aliases. Main-table references
        // are already gone by then, and only the tables registered above are renamed.
        for(int i=0;i<tables.length;i++)
        {
            String alia = alias.getTableAlias(tables[i]);
            relationsql = StringUtil.replace(relationsql, tables[i],alia, false);
        }
        sb.append(relationsql);

        try {
            return ORMapUtil.query(sb.toString(), dao, getMetaData());
        } catch (DbException ex) {
            logger.error(ex.getExraInfo(), ex);
            throw new OrMapException("QUERY Data Object ERROR:" + ex.getMessage());
        }
    }

    public String getOperateType() {
        return _datatype.getOperateType();
    }

    /**
     * A new session is created on every call from the metadata's operate type. "user" and any
     * unknown type throw, and a FrameWorkException from the factory is wrapped.
     */
    public Session getOperateSession() throws OrMapException {
        try
        {
            if (StringUtil.compare("all", _datatype.getOperateType())) {
                return SessionFactory.createAllSession(_datatype.getApplicationContext().getService());
            }
            else if (StringUtil.compare("default", _datatype.getOperateType())) {
                return SessionFactory.createDefaultSession(_datatype.getApplicationContext().getService());
            }
            else if (StringUtil.compare("smp", _datatype.getOperateType())) {
                return SessionFactory.createSMPSession(_datatype.getApplicationContext().getService());
            }
            else if (StringUtil.compare("user", _datatype.getOperateType())) {
                throw new OrMapException("The user db connection can not be created!");
            }
            else if (StringUtil.compare("xbase", _datatype.getOperateType())) {
                return SessionFactory.createXBaseSession(_datatype.getApplicationContext().getService());
            }
            else
                throw new OrMapException("Invalid db operation type!");

        }
        catch(FrameWorkException ex)
        {
            throw new OrMapException("Create operation db connection error",ex);
        }
    }

    public void setQueryDAO(DBDAO dao) {
        this.querydao = dao;
    }

    /**
     * Returns the injected DAO when one is set; otherwise it builds a fresh DAO from the
     * metadata's query type, and any failure becomes an OrMapException.
     */
    public DBDAO getQueryDAO() throws OrMapException {
        if (this.querydao != null)
            return this.querydao;
        else
        {
            try
            {
                return DAOFactory.createDBDAO(_datatype.getApplicationContext().getService(),
                                              _datatype.getQueryType());
            }
            catch(Exception ex)
            {
               throw new OrMapException("Get operate dao error",ex);
            }
        }
    }
}
