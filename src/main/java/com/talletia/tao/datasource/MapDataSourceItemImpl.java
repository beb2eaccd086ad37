/*
 * Named-field row backed by one IModelData record; getItem returns that record's getFieldValue for
 * the name.
 */
package com.talletia.tao.datasource;

import com.talletia.tao.IModelData;

public class MapDataSourceItemImpl implements MapDataSourceItem
{
    private IModelData data;

    public MapDataSourceItemImpl(IModelData row)
    {
        this.data = row;
    }

    public Object getItem(String name)
    {
        return data.getFieldValue(name);
    }
}
