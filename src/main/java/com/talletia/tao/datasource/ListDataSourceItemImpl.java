/*
 * Positional row backed by the given LinkedList; getItem delegates to its get, so indexes start at
 * 0.
 */
package com.talletia.tao.datasource;

import java.util.LinkedList;

public class ListDataSourceItemImpl implements ListDataSourceItem
{
    private LinkedList item = new LinkedList();

    public ListDataSourceItemImpl(LinkedList value)
    {
        // The list passed in replaces the initial empty one and is kept, not copied.
        this.item = value;
    }

    public Object getItem(int index)
    {
        return item.get(index);
    }
}
