/*
 * Keeps one manager per application context, each holding named data containers and handing them
 * out by name. A container's metadata is initialized on its first lookup, and the first container
 * registered under a name is the one kept.
 */
package com.talletia.tao.ormap;

import com.talletia.tao.IAppContext;
import com.talletia.tao.ormap.impl.QuerySqlDataContainer;
import com.talletia.tao.ormap.impl.TransientDataContainer;
import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;

public class DataContainerManager {
    /**
     * Maps each IAppContext to its manager. Its own monitor is held only while a new manager is
     * created.
     */
    private static Map _instances = new HashMap(4);

    private Map _data = new ConcurrentHashMap(10);

    private DataContainerManager() {
    }

    /**
     * 每个上下文对应一个DataContainerManager实例。
     */
    public static DataContainerManager getInstance(IAppContext context) {
        DataContainerManager instance = (DataContainerManager) _instances.get(context);
        if (instance == null) {
            synchronized (_instances) {
                // Looks again under the lock so that a thread that waited here returns the manager
                // another thread just stored, instead of replacing it.
                instance = (DataContainerManager) _instances.get(context);
                if (instance != null)
                    return instance;
                instance = new DataContainerManager();
                _instances.put(context, instance);
            }
        }
        return instance;
    }

    public void addDataContainer(IDataContainer container) {
        // A container whose name is already registered is ignored, so the first registration wins.
        if (!_data.containsKey(container.getName()))
            _data.put(container.getName(), container);
    }

    public void addTableDataContainer(TableMetaData metadata) {
        try {
            TransientDataContainer container = new TransientDataContainer(metadata);
            addDataContainer(container);
        } catch (Exception e) {
            // A failure while building the container is printed and swallowed. Nothing is
            // registered and the caller is not told.
            e.printStackTrace();
        }
    }

    public void addQuerySqlDataContainer(QuerySqlMetaData metadata) {
        QuerySqlDataContainer container = new QuerySqlDataContainer(metadata);
        addDataContainer(container);
    }

    public IDataContainer getDataContainer(String name) throws OrMapException {
        IDataContainer container = (IDataContainer) _data.get(name);
        if (container == null)
            throw new OrMapException("The data container does not exist");
        // Each container's metadata is initialized lazily, on its first lookup here.
        if (!container.hasInitialed())
            container.initMetaData();
        return container;
    }

    public boolean containsDataContainer(String objectName) {
        return _data.containsKey(objectName);
    }

    public static void main(String[] args) {
    }
}
