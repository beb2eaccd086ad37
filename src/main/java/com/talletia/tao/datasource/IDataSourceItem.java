/*
 * Marker type with no members, extended by the positional ListDataSourceItem.
 */
package com.talletia.tao.datasource;

public interface IDataSourceItem
{
}
