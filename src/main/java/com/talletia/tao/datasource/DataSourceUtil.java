/*
 * Converts IModelData records into positional ListDataSourceItem rows, taking field values in the
 * order of the given names.
 */
package com.talletia.tao.datasource;

import com.talletia.tao.IModelData;

import java.util.LinkedList;

public abstract class DataSourceUtil
{
    public static ListDataSourceItem transfer(IModelData data, String[] names)
    {
        ListDataSourceItem item;
        LinkedList row = new LinkedList();

        // A null or empty names array means every field reported by getFieldNames, in that order.
        if (names == null || names.length <= 0)
            names = data.getFieldNames();

        for (int i = 0; i < names.length; i++)
        {
            row.add(data.getFieldValue(names[i]));
        }

        item = new ListDataSourceItemImpl(row);

        return item;
    }

    public static ListDataSourceItem[] transfer(IModelData[] datas, String[] names)
    {
        // A null input array yields an empty result rather than null.
        if (datas == null)
            return new ListDataSourceItem[0];

        ListDataSourceItem[] items = new ListDataSourceItemImpl[datas.length];

        for (int i = 0; i < datas.length; i++)
        {
            items[i] = (ListDataSourceItemImpl)transfer(datas[i], names);
        }

        return items;
    }
}
