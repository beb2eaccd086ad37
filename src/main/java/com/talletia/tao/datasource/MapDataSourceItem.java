/*
 * A data source row whose values are fetched by field name.
 */
package com.talletia.tao.datasource;

public interface MapDataSourceItem
{
    public Object getItem(String name);
}
