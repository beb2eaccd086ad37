package com.talletia.tao.ormap.util;

import java.util.ArrayList;
import java.util.List;

/**
 * gives each table of one query its own alias
 */
public class TableAlias {

	private List tables = new ArrayList();

	public String getTableAlias(String table) {
		int i = tables.indexOf(table);
		if (i < 0) {
			tables.add(table);
			i = tables.size() - 1;
		}
		return "t" + i;
	}

	public String[] getAllTables() {
		return (String[]) tables.toArray(new String[tables.size()]);
	}
}
