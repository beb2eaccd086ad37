/*
 * Wraps database queries that return IModelData rows selected by a start and end position.
 * Uncached methods fetch the rows directly through ORMapUtil or an IDataContainer and pass the
 * range straight to the query layer. Cached methods look up or create one PageTable per query key
 * in the shared COMPONENT_CACHE, clamp the end position to the table's size and let the table load
 * rows through the given DBDAO. The request-cycle overloads read the range from the $STARTNUM and
 * $ENDNUM parameters, with a missing or empty value meaning -1.
 */
package com.talletia.tao.util;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.cache.Cache;
import com.talletia.tao.cache.CacheFactory;
import com.talletia.tao.cache.DBDataLoader;
import com.talletia.tao.cache.HitsRemoveStrategy;
import com.talletia.tao.cache.PageTable;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.IDataContainer;
import com.talletia.tao.ormap.util.ORMapUtil;

/**
 * <p>Title: Tao框架</p>
 * <p>Description: 实现对数据库查询的封装。</p>
 */
public abstract class PageQueryUtil {

    public PageQueryUtil() {
    }

    /**
     * Throws FrameWorkException when dbdao is null. With both positions zero or above, the range
     * goes to ORMapUtil.query; if either is negative, the whole result is read through
     * ORMapUtil.virtualQuery instead.
     */
    public static IModelData[] pageQuery(String rsdql, int startnum, int endnum, DBDAO dbdao, DataMetaData metadata) throws FrameWorkException {
        if (dbdao == null) {
            throw new FrameWorkException("DBDAO can't be null");
        } else if (startnum >= 0 && endnum >= 0) {
            return ORMapUtil.query(rsdql, startnum, endnum, dbdao, metadata);
        } else {
            // The last argument 100 is passed to virtualQuery as given. The result array is sized
            // by the VirtualArray's reported length, which can exceed the number of objects
            // getData returns.
            VirtualArray va = ORMapUtil.virtualQuery(rsdql, dbdao, metadata, 100);
            int length = va.length();
            IModelData[] rs = new IModelData[length];
            Object[] objs = va.getData();
            int length1 = objs == null?0:objs.length;
            System.arraycopy(va.getData(), 0, rs, 0, length1);
            // Slots past the copied objects are filled with the first returned object: with length
            // 5 and 2 objects, rs[2], rs[3] and rs[4] all refer to objs[0]. When getData returns
            // an empty array they stay null.
            if (length > length1 && objs != null && objs.length > 0) {
                for (int i = length1; i < length; ++i) {
                    rs[i] = (IModelData) objs[0];
                }
            }

            return rs;
        }
    }

    /**
     * Falls back to the container's own query DAO when dbdao is null and hands the positions to
     * querybyExtraCondition unchanged, negative values included.
     */
    public static IModelData[] pageQuery(IDataContainer data, String wherecond, int startnum, int endnum, DBDAO dbdao) throws FrameWorkException {
        if (dbdao == null) {
            dbdao = data.getQueryDAO();
        }

        return data.querybyExtraCondition(wherecond, startnum, endnum, dbdao);
    }

    public static IModelData[] pageQuery(IDataContainer data, String wherecond, IRequestCycle cycle, DBDAO dbdao) throws FrameWorkException {
        if (dbdao == null) {
            dbdao = data.getQueryDAO();
        }

        String startnum1 = cycle.getRequest().getParameter("$STARTNUM");
        String endnum1 = cycle.getRequest().getParameter("$ENDNUM");
        // A missing or empty parameter becomes -1; any other value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        int startnum = StringUtil.isEmpty(startnum1)?-1:Integer.parseInt(startnum1);
        int endnum = StringUtil.isEmpty(endnum1)?-1:Integer.parseInt(endnum1);
        return data.querybyExtraCondition(wherecond, startnum, endnum, dbdao);
    }

    public static IModelData[] cachedPageQuery(String rsdql, int startnum, int endnum, DBDAO dbdao, DataMetaData metadata) throws FrameWorkException {
        if (dbdao == null) {
            throw new FrameWorkException("DBDAO can't be null");
        } else {
            // One PageTable per rsdql text is kept in the shared cache. The second lookup inside
            // the lock on metadata stops two threads that both missed from each creating and
            // storing a table.
            Cache pagetable1 = CacheFactory.getCache("COMPONENT_CACHE");
            PageTable pagetable = (PageTable) pagetable1.get(rsdql);
            if (pagetable == null) {
                synchronized (metadata) {
                    pagetable = (PageTable) pagetable1.get(rsdql);
                    if (pagetable == null) {
                        // The leading "0" in the loader arguments goes with the metadata and rsdql
                        // form, while the container overloads pass "1" with the container and
                        // where condition.
                        pagetable = new PageTable(IModelData.class, new Object[]{"0", metadata, rsdql}, new HitsRemoveStrategy(), new DBDataLoader());
                        pagetable1.put(rsdql, pagetable);
                    }
                }
            }

            if (startnum >= 0 && endnum >= 0) {
                int begin = startnum < 0?0:startnum;
                // The end is clamped to the last row the table reports: with size 50 and endnum
                // 80, the request 0..80 becomes 0..49. While the size is 0 the end is passed on
                // unchanged.
                int end = pagetable.getSize() > 0 && endnum >= pagetable.getSize() - 1?pagetable.getSize() - 1:endnum;
                return (IModelData[]) pagetable.getData(begin, end, dbdao);
            } else {
                // Either position negative asks the table for all its rows with -1, -1.
                return (IModelData[]) pagetable.getData(-1, -1, dbdao);
            }
        }
    }

    public static IModelData[] cachedPageQuery(IDataContainer data, String wherecond, int startnum, int endnum, DBDAO dbdao) throws FrameWorkException {
        if (dbdao == null) {
            dbdao = data.getQueryDAO();
        }

        Cache pagetable1 = CacheFactory.getCache("COMPONENT_CACHE");
        // The cache key joins the metadata name, a dollar sign and the where condition, so name
        // ORDER with condition a=1 gives ORDER$a=1. The same key is built again for the locked
        // lookup and for the put.
        PageTable pagetable = (PageTable) pagetable1.get((new StringBuffer(String.valueOf(data.getMetaData().getName()))).append("$").append(wherecond).toString());
        if (pagetable == null) {
            synchronized (data) {
                pagetable = (PageTable) pagetable1.get((new StringBuffer(String.valueOf(data.getMetaData().getName()))).append("$").append(wherecond).toString());
                if (pagetable == null) {
                    pagetable = new PageTable(IModelData.class, new Object[]{"1", data, wherecond}, new HitsRemoveStrategy(), new DBDataLoader());
                    pagetable1.put((new StringBuffer(String.valueOf(data.getMetaData().getName()))).append("$").append(wherecond).toString(), pagetable);
                }
            }
        }

        if (startnum >= 0 && endnum >= 0) {
            int begin = startnum < 0?0:startnum;
            int end = pagetable.getSize() > 0 && endnum >= pagetable.getSize() - 1?pagetable.getSize() - 1:endnum;
            return (IModelData[]) pagetable.getData(begin, end, dbdao);
        } else {
            return (IModelData[]) pagetable.getData(-1, -1, dbdao);
        }
    }

    public static IModelData[] cachedPageQuery(IDataContainer data, String wherecond, IRequestCycle cycle, DBDAO dbdao) throws FrameWorkException {
        if (dbdao == null) {
            dbdao = data.getQueryDAO();
        }

        String startnum1 = cycle.getRequest().getParameter("$STARTNUM");
        String endnum1 = cycle.getRequest().getParameter("$ENDNUM");
        // The range comes from the request as in pageQuery; the rest follows the positional
        // cachedPageQuery for containers.
        int startnum = StringUtil.isEmpty(startnum1)?-1:Integer.parseInt(startnum1);
        int endnum = StringUtil.isEmpty(endnum1)?-1:Integer.parseInt(endnum1);
        Cache pagetable1 = CacheFactory.getCache("COMPONENT_CACHE");
        PageTable pagetable = (PageTable) pagetable1.get((new StringBuffer(String.valueOf(data.getMetaData().getName()))).append("$").append(wherecond).toString());
        if (pagetable == null) {
            synchronized (data) {
                pagetable = (PageTable) pagetable1.get((new StringBuffer(String.valueOf(data.getMetaData().getName()))).append("$").append(wherecond).toString());
                if (pagetable == null) {
                    pagetable = new PageTable(IModelData.class, new Object[]{"1", data, wherecond}, new HitsRemoveStrategy(), new DBDataLoader());
                    pagetable1.put((new StringBuffer(String.valueOf(data.getMetaData().getName()))).append("$").append(wherecond).toString(), pagetable);
                }
            }
        }

        if (startnum >= 0 && endnum >= 0) {
            int begin = startnum < 0?0:startnum;
            int end = pagetable.getSize() > 0 && endnum >= pagetable.getSize() - 1?pagetable.getSize() - 1:endnum;
            return (IModelData[]) pagetable.getData(begin, end, dbdao);
        } else {
            return (IModelData[]) pagetable.getData(-1, -1, dbdao);
        }
    }
}
