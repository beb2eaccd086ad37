/*
 * A data source row whose column values are fetched by position.
 */
package com.talletia.tao.datasource;

public interface ListDataSourceItem extends IDataSourceItem
{
    public Object getItem(int index);
}
