/*
 * Runs IModelData queries either from a query string with its DataMetaData or from an
 * IDataContainer with an extra where condition, and can keep the full result in the shared
 * COMPONENT_CACHE. A negative start or end position means the whole result; otherwise only that
 * range is requested. On a cache miss the cached methods load and store the complete result, then
 * cut the requested range out of it in memory, so later calls with other ranges reuse the same
 * array.
 */
package com.talletia.tao.util;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.cache.Cache;
import com.talletia.tao.cache.CacheFactory;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.IDataContainer;
import com.talletia.tao.ormap.util.ORMapUtil;

/**
 * <p>Title: Tao框架</p>
 * <p>Description: 实现对数据库查询的封装。</p>
 */
public abstract class QueryUtil {

    /**
     * 执行查询，返回IModelData类形的结果集
     * @param rsdql rsdsql查询语句
     * @param startnum 查询起始位置从0计数
     * @param endnum    查询结束位置
     * @param dbdao     DBDAO对象，不能为空
     * @param metadata  DataMetaData对象，某个rsdql固定对应一种metadata
     */
    public static IModelData[] query(String rsdql, int startnum, int endnum, DBDAO dbdao, DataMetaData metadata) throws FrameWorkException {
        if (dbdao == null)
            throw new FrameWorkException("DBDAO can't be null");
        // Either position negative drops the range and fetches every row.
        if (startnum < 0 || endnum < 0)
            return ORMapUtil.query(rsdql, dbdao, metadata);
        else
            return ORMapUtil.query(rsdql, startnum, endnum, dbdao, metadata);

    }

    /**
     * 从数据库内进行查询，获得IModelData结果集
     * @param data    IDataContainer对象，直接从数据库内进行查询操作
     * @param wherecond 附加的查询条件
     * @param startnum 查询起始位置
     * @param endnum    查询结束位置
     * @param dbdao     为空时使用data的查询DAO
     */
    public static IModelData[] query(IDataContainer data, String wherecond, int startnum, int endnum, DBDAO dbdao) throws FrameWorkException {
        if (dbdao == null)
            dbdao = data.getQueryDAO();
        if (startnum < 0 || endnum < 0)
            return data.querybyExtraCondition(wherecond, dbdao);
        else
            return data.querybyExtraCondition(wherecond, startnum, endnum, dbdao);
    }

    public static IModelData[] query(IDataContainer data, String wherecond, IRequestCycle cycle, DBDAO dbdao) throws FrameWorkException {
        if (dbdao == null)
            dbdao = data.getQueryDAO();
        String tmpstartnum = cycle.getRequest().getParameter("$STARTNUM");
        String tmpendnum = cycle.getRequest().getParameter("$ENDNUM");
        // An absent or empty $STARTNUM or $ENDNUM becomes -1 and so selects the whole result; a
        // non-integer value makes Integer.parseInt throw NumberFormatException.
        int startnum = StringUtil.isEmpty(tmpstartnum) ? -1 : Integer.parseInt(tmpstartnum);
        int endnum = StringUtil.isEmpty(tmpendnum) ? -1 : Integer.parseInt(tmpendnum);

        if (startnum < 0 || endnum < 0)
            return data.querybyExtraCondition(wherecond, dbdao);
        else
            return data.querybyExtraCondition(wherecond, startnum, endnum, dbdao);
    }

    public static IModelData[] cachedQuery(String rsdql, int startnum, int endnum, DBDAO dbdao, DataMetaData metadata) throws FrameWorkException {
        if (dbdao == null)
            throw new FrameWorkException("DBDAO can't be null");
        // The full result is cached under the rsdql text. A null query result is stored as an
        // empty array, so the value kept for the key is not null.
        Cache tt = CacheFactory.getCache("COMPONENT_CACHE");
        IModelData[] ts = (IModelData[]) tt.get(rsdql);
        if (ts == null) {
            synchronized (metadata) {
                if (ts == null) {
                    ts = query(rsdql, -1, -1, dbdao, metadata);
                    if (ts == null) ts = new IModelData[0];
                    tt.put(rsdql, ts);
                }
            }
        }
        // With a negative position, the array obtained from the cache is returned as is instead of
        // a sliced copy.
        if (startnum < 0 || endnum < 0) return ts;
        else {
            // Out-of-range ends are clamped before the range is copied. With 10 cached rows, 3..20
            // becomes 3..9 and returns 7 rows, while 12..20 gives begin 12 above end 9 and an
            // empty array.
            int begin = startnum < 0 ? 0 : startnum;
            int end = endnum >= ts.length - 1 ? ts.length - 1 : endnum;
            if (begin > end) return new IModelData[0];
            IModelData[] temp = new IModelData[end - begin + 1];
            System.arraycopy(ts, begin, temp, 0, end - begin + 1);
            return temp;
        }
    }

    public static IModelData[] cachedQuery(IDataContainer data, String wherecond, int startnum, int endnum, DBDAO dbdao) throws FrameWorkException {
        if (dbdao == null)
            dbdao = data.getQueryDAO();
        Cache tt = CacheFactory.getCache("COMPONENT_CACHE");
        // The key joins the container's metadata name, "$" and the where condition, for example
        // ORDER$a=1 for name ORDER and condition a=1.
        IModelData[] ts = (IModelData[]) tt.get(data.getMetaData().getName()+"$"+wherecond);
        if (ts == null) {
            synchronized (data) {
                if (ts == null) {
                    // Loads every row through the positional query with -1, -1, so the cache holds
                    // the complete result for this key.
                    ts = query(data, wherecond, -1, -1, dbdao);
                    if (ts == null) ts = new IModelData[0];
                    tt.put(data.getMetaData().getName()+"$"+wherecond, ts);
                }
            }
        }
        if (startnum < 0 || endnum < 0) return ts;
        else {
            int begin = startnum < 0 ? 0 : startnum;
            int end = endnum >= ts.length - 1 ? ts.length - 1 : endnum;
            if (begin > end) return new IModelData[0];
            IModelData[] temp = new IModelData[end - begin + 1];
            System.arraycopy(ts, begin, temp, 0, end - begin + 1);
            return temp;
        }
    }

    public static IModelData[] cachedQuery(IDataContainer data, String wherecond, IRequestCycle cycle, DBDAO dbdao) throws FrameWorkException {
        if (dbdao == null)
            dbdao = data.getQueryDAO();
        String tmpstartnum = cycle.getRequest().getParameter("$STARTNUM");
        String tmpendnum = cycle.getRequest().getParameter("$ENDNUM");
        // The request range is read as in query; the cached lookup and slicing then match the
        // positional cachedQuery.
        int startnum = StringUtil.isEmpty(tmpstartnum) ? -1 : Integer.parseInt(tmpstartnum);
        int endnum = StringUtil.isEmpty(tmpendnum) ? -1 : Integer.parseInt(tmpendnum);

        Cache tt = CacheFactory.getCache("COMPONENT_CACHE");
        IModelData[] ts = (IModelData[]) tt.get(data.getMetaData().getName()+"$"+wherecond);
        if (ts == null) {
            synchronized (data) {
                if (ts == null) {
                    ts = query(data, wherecond, -1, -1, dbdao);
                    if (ts == null) ts = new IModelData[0];
                    tt.put(data.getMetaData().getName()+"$"+wherecond, ts);
                }
            }
        }
        if (startnum < 0 || endnum < 0) return ts;
        else {
            int begin = startnum < 0 ? 0 : startnum;
            int end = endnum >= ts.length - 1 ? ts.length - 1 : endnum;
            if (begin > end) return new IModelData[0];
            IModelData[] temp = new IModelData[end - begin + 1];
            System.arraycopy(ts, begin, temp, 0, end - begin + 1);
            return temp;
        }
    }

}
