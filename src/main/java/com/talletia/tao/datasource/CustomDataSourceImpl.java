/*
 * Adapts a configured IDataSource class to the caching base class: the constructor instantiates
 * the class named by the datasource's object setting through ReflectUtil, and realGetData forwards
 * each call to that instance's getData.
 */
package com.talletia.tao.datasource;

import com.talletia.tao.IAppContext;
import com.talletia.tao.IDataSource;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.config.Datasource;
import com.talletia.tao.util.ReflectUtil;

import java.util.List;

public class CustomDataSourceImpl extends DataSourceImpl
{
    private IDataSource instance = null;

    public CustomDataSourceImpl(Datasource datasource)
    {
        super(datasource);
        
        try
        {
			instance = (IDataSource)ReflectUtil.constructObject(this._datasource.getObject(), null);
        }
		catch(Exception e)
		{
		    // Construction errors are only logged, so instance stays null.
		    logger.fatal(e);
		}
    }

    public List realGetData(IAppContext appContext, IRequestCycle requestcycle, String condition)
    {
        return instance.getData(appContext, requestcycle, condition);
        
    }

}
