/*
 * Keeps one DataSourceFactory per application context, each with its own name-to-IDataSource
 * registry that callers fill and query after getInstance. Loading the class also creates the
 * shared "$DATASOURCECACHE" cache that DataSourceImpl.getData reads and writes.
 */
package com.talletia.tao.datasource;

import com.talletia.tao.IAppContext;
import com.talletia.tao.IDataSource;
import com.talletia.tao.cache.CacheFactory;

import java.util.HashMap;
import java.util.Map;

public class DataSourceFactory
{
    private static Map _instances = new HashMap(4);
    
    private Map _datasources = new HashMap(4);
    
    private DataSourceFactory()
    {
    
    }

    static
    {
        try
        {
            CacheFactory.createCache("$DATASOURCECACHE");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
	
	public static DataSourceFactory getInstance(IAppContext context)
	{
		DataSourceFactory instance = (DataSourceFactory)_instances.get(context);
		
		if (instance == null)
		{
			synchronized(_instances)
			{
				// The map is checked again under the lock so two threads that miss at once still
				// store only one factory per context.
				instance = (DataSourceFactory)_instances.get(context);
				if (instance != null)
				    return instance;
				    
				instance = new DataSourceFactory();
				_instances.put(context, instance);
				
			}
		}

		return instance;
	}
	
	public void registerDataSource(String name, IDataSource datasource)
	{
	    // Registering an existing name replaces the earlier source.
	    _datasources.put(name, datasource);
	}
	
	public IDataSource getDataSource(String name)
	{
	    return (IDataSource)_datasources.get(name);
	}
}
