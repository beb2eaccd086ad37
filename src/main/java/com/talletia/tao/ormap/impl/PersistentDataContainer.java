/*
 * Keeps an in-memory copy of a table, loaded from the database when the container is built. Filter
 * lookups run against that copy. Objects made with create are held in _newData until save merges
 * them with the loaded rows and writes the whole set through the operate session. query and clear
 * reload the cache and drop objects that are still unsaved.
 */
package com.talletia.tao.ormap.impl;

import com.talletia.tao.IModelData;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.IDataObj;
import com.talletia.tao.ormap.OrMapException;
import com.talletia.tao.ormap.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PersistentDataContainer extends AbstractDataContainer {
	/**
	 * Loaded rows; query replaces this list with a new one each time.
	 */
	private List _data = new ArrayList();
	/**
	 * Objects from create; only those still in new status are dropped by clear.
	 */
	private List _newData = new ArrayList();

	public PersistentDataContainer(DataMetaData _metadata) {
		super(_metadata);
		// OrMapException can be thrown here without a throws clause, so it is unchecked, and a
		// failed initial load fails the construction.
		try{
			this.query();
		}catch(Exception e){
			e.printStackTrace();
			throw new OrMapException(e);
		}
	}

	public IModelData[] loadDataObj(Map filter,DBDAO dao)	throws OrMapException{
		return this.findByFilter(filter);
	}
	
	public IModelData create() throws OrMapException{
		IModelData obj = super.create();
		synchronized (_newData) {
			_newData.add(obj);
		}
		return obj;
	}
	
	public IModelData create(Map _initialValue) throws OrMapException{
		IModelData obj = super.create(_initialValue);
		synchronized (_newData) {
			_newData.add(obj);
		}
		return obj;
	}

	/**
	 * Runs the cache clear and the reload together under one lock, so rows added during a reload
	 * are not lost between the two steps.
	 */
	public IModelData[] query(DBDAO dao) throws OrMapException {
		IModelData[] objs;
		// 做线程同步,防止在query时有新的数据加入清缓存数据或者在保存的时候有新的数据加入
		synchronized (_data) {
			clear();
			objs = super.query(dao);
			_data = new ArrayList(Arrays.asList(objs));
		}
		return objs;
	}

	public IModelData[] querybyExtraCondition(String wheresql)	throws OrMapException {
		throw new OrMapException("Persistent data container doesn't support the method!");
	}

	public IDataObj[] getDataObj() {
		return (IDataObj[]) _data.toArray(new IDataObj[0]);
	}

	/**
	 * Works only on the cached rows, never the database, and returns an empty array when the cache
	 * is empty.
	 */
	public IModelData[] findByFilter(Map _parameters) throws OrMapException {
		IModelData[] dataobjs = this.getDataObj();
		if (dataobjs != null && dataobjs.length > 0) {
			List aList = new ArrayList();
			for (int i = 0; i < dataobjs.length; i++) {
				if (dataobjs[i].equals(_parameters))
					aList.add(dataobjs[i]);
			}
			return (IModelData[]) aList.toArray(new IModelData[0]);
		}
		return new IModelData[0];
	}

	/**
	 * Counts loaded rows only; pending created objects are not included.
	 */
	public int rowCount() {
		return _data.size(); 
	}

	/**
	 * New objects come before the cached rows in the merged array, and the array save writes each
	 * one according to its status.
	 */
	public void save() throws OrMapException {
		IDataObj[] objs = (IDataObj[]) _newData.toArray(new IDataObj[0]);
		IDataObj[] total = (IDataObj[]) ArrayUtil.merge(objs, this.getDataObj());
		this.save(total, this.getOperateSession());
	}
	public boolean needCache(){
		return true;
	}
	public void clear(){
		super.clear();
		_data.clear();
		IDataObj[] objs =(IDataObj[]) _newData.toArray(new IDataObj[0]);
		if (objs != null && objs.length > 0) {
			for (int i = 0; i < objs.length; i++) {
				// drop objects that are still new (status 32)
				if(objs[i].getStatus() == IModelData.STATUS_NEWSAVED){
					this._newData.remove(objs[i]);
				}
			}
		}
	}
}
