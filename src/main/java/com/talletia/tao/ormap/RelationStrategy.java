/*
 * Holds a flag for whether the database must be queried and a name-to-value filter map.
 * getStrategy returns a new list with the flag at index 0 and the same filter map at index 1;
 * adding a filter under an existing name overwrites it.
 */
package com.talletia.tao.ormap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 范型检索策略
 */
public class RelationStrategy implements Strategy {
	private Map _filter = new HashMap(); //过滤条件的MAP，面向更细的纬度
	
	private Boolean needQueryDB = new Boolean(false);
	/**
	 * 构造器
	 */
	public RelationStrategy() {
		super();
	}
	
	/**
	 * 
	 * 返回所有检索策略
	 *
	 * @return 是否需要查询数据库及过滤条件
	 */
	public List getStrategy(){
		List aList = new ArrayList();
		
		aList.add(needQueryDB);
		aList.add(_filter);
		
		return aList;
	}
	
	public void addFilter(String name, String value){
		_filter.put(name, value);
	}
	
	public void setNeedQueryDB(boolean bl){
		this.needQueryDB = new Boolean(bl);
	}

}
