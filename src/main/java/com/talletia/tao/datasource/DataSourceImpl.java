/*
 * Base for data sources, adding an optional result cache and condition placeholder substitution
 * around the subclass query. getData returns the cached list when the cacheable setting is exactly
 * "true", otherwise calls realGetData and, if cacheable, stores the result. Subclasses call
 * parseConditionSQL from realGetData to turn a condition with $ items into SQL text.
 */
package com.talletia.tao.datasource;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IDataSource;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.cache.Cache;
import com.talletia.tao.cache.CacheFactory;
import com.talletia.tao.config.Datasource;
import com.talletia.tao.util.DBUtil;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

import java.util.List;

public abstract class DataSourceImpl implements IDataSource
{
    protected Datasource _datasource;

    public static final Logger logger = Logger.getLogger(DataSourceImpl.class);

    public DataSourceImpl(Datasource datasource)
    {
        this._datasource = datasource;
    }

    public String parseConditionSQL(String condition, IRequestCycle requestcycle) throws FrameWorkException
    {
        // A null or empty condition yields "", which the SQL subclass treats as no extra filter.
        if (StringUtil.isEmpty(condition))
            return "";

        List initValue = (List)requestcycle.getRequest().getAttribute(_datasource.getName());
        String[] items = StringUtil.findSepcialItem(condition, "$");

        // The first pass is positional: the i-th $ item takes the i-th string from the request
        // attribute named after this datasource, stopping at the shorter of the two, each value
        // passed through DBUtil.filterToDB.
        if (items != null && items.length > 0 && initValue != null && initValue.size() > 0)//buildin parameters
        {
            for (int i = 0; i < items.length && i < initValue.size(); i++)
            {
                String name = items[i];
                String val = DBUtil.filterToDB((String)initValue.get(i));

                condition = StringUtil.replace(condition, name, val, false);
            }
        }

        // Items are found again so only those the first pass left unreplaced are filled from
        // request parameters.
        items = StringUtil.findSepcialItem(condition, "$");

        if (items != null && items.length > 0)
        {
            Object value;

            for (int i = 0; i < items.length; i++)
            {
                // The parameter name is the item minus its first character, so in "dept = $dept"
                // the text $dept is replaced by the filtered value of parameter dept.
                value = requestcycle.getParameter(items[i].substring(1));

                if (value == null)
                    throw new FrameWorkException(
                        "The condition is not correct: not specify value for " + items[i]);
                String val = DBUtil.filterToDB(value.toString());//any parameters
                condition = StringUtil.replace(condition, items[i], val, false);
            }
        }

        return condition;
    }

    public List getData(IAppContext appContext, IRequestCycle requestcycle, String condition)
    {
        //fetch from cache if cacheable is true
        if ("true".equals(_datasource.getCacheable()))
        {
            Cache cache;

            try
            {
                cache = CacheFactory.getCache("$DATASOURCECACHE");
                // The key is the app name followed by the datasource name; the condition is not
                // part of it, so a cached list is returned for any condition.
                List list = (List)cache.get(appContext.getAppName() + _datasource.getName());
                if (list != null)
                    return list;
            }
            catch(Exception e1)
            {
                logger.fatal(e1);
            }
        }
        
		// Errors in the cache lookup are logged and fall through to a fresh query here.
		List data = realGetData(appContext, requestcycle, condition);
		
        if ("true".equals(_datasource.getCacheable()))
        {
            Cache cache;

            try
            {
                cache = CacheFactory.getCache("$DATASOURCECACHE");
                cache.put(appContext.getAppName() + _datasource.getName(), data);
            }
            catch(Exception e1)
            {
                logger.fatal(e1);
            }
        }
        
        return data;
        
    }
    
    public abstract List realGetData(IAppContext appContext, IRequestCycle requestcycle, String condition);
}
