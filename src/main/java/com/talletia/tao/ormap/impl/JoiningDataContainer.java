/*
 * Presents a view built from several joined models as one container, and splits each joined object
 * back into per-model objects when it is written. genMultiDataObj groups the set fields by model
 * and copies the main model's relation keys into the related objects. insert, update and delete
 * then build SQL through each model's own container and run it as one batch. synDataObjs copies
 * the written values back into the joined object. Single-table views skip all of this and use the
 * base class directly.
 */
package com.talletia.tao.ormap.impl;

import com.talletia.tao.IModelData;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.IDataContainer;
import com.talletia.tao.ormap.IDataObj;
import com.talletia.tao.ormap.JoiningMetaData;
import com.talletia.tao.ormap.KeyMetaData;
import com.talletia.tao.ormap.OrMapException;
import com.talletia.tao.ormap.Relation;
import com.talletia.tao.ormap.util.SqlHelper;
import com.talletia.tao.transaction.Session;
import com.talletia.tao.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoiningDataContainer extends AbstractDataContainer {
	/**
	 * Kept as a second, typed reference to the same metadata passed to the base class, so the
	 * joining methods can be called without casts.
	 */
	private JoiningMetaData _projectionMetadata;
	public JoiningDataContainer(JoiningMetaData _metadata) {
		super(_metadata);
		_projectionMetadata = _metadata;
	}

	/**
	 * Looks up the relation on the main metadata and runs the query through the named part's
	 * container; the returned list wraps that container's result array.
	 */
	public List queryRelatedObj(String objName, IDataObj mainObj, DBDAO dao) throws OrMapException {
		Relation relation = _datatype.getRelation(objName);
		if (relation == null) throw new OrMapException("Can not find data object relationship!");
		IDataContainer container = _projectionMetadata.getContainer(objName);
		if (container != null) {
			return Arrays.asList(container.queryDataObj(relation, mainObj, dao));
		} else 
			throw new OrMapException("The data object :" +objName+" does not exist!");
	}
	
	/**
	 * Joined views cannot load through a filter here; findByFilter is the loading path.
	 */
	public IModelData[] loadDataObj(Map filter,DBDAO dao)throws OrMapException{
			throw new OrMapException("Joining data container doesn't support the method!");
	}

	/**
	 * The setToDefault call always runs, even when the status matches none of the three branches
	 * and nothing is written.
	 */
	public void save(IDataObj obj, DBDAO dao) throws OrMapException {
		int status = obj.getStatus();
		// 32 = new, 4 = modified, 8 = removed
		if(status == IModelData.STATUS_NEWSAVED) this.insert(obj, dao);
		else if (status == IModelData.STATUS_MODIFYED) this.update(obj, dao);
		else if (status == IModelData.STATUS_DELETED) this.delete(obj, dao);
		obj.setToDefault();
	}
	
	protected String generateQuerySql(DBDAO dao) throws OrMapException { 
		return _projectionMetadata.getQuerySql(dao);
	}

	public IDataContainer getRelatedDataContainer(String name) throws OrMapException {
		return _projectionMetadata.getContainer(name);
	}

	/**
	 * Built once and cached in _orderbysql, with an empty string cached when there are no keys;
	 * only the first key definition is used and each column is prefixed with the main model's
	 * alias. For example, alias m and key columns a and b give " order by m.a, m.b desc ", so desc
	 * is attached only to the last column.
	 */
	protected String generateOrderBySql() {
		if (_orderbysql != null) return _orderbysql;
		KeyMetaData[] keys = _projectionMetadata.getKeyFields();
		if (keys == null || keys.length <= 0) {
			_orderbysql = "";
			return _orderbysql;
		}
		StringBuffer orderby = new StringBuffer(" order by ");
		String[] keyfield = keys[0].getFileds();
		for (int i = 0; i < keyfield.length; i++) {
			orderby.append(_projectionMetadata.getMainMetaData().getAlias() + "." + _projectionMetadata.getMainMetaData().getFieldMetaData(keyfield[i]).getDBColumnName());
			if (i == keyfield.length - 1)
				orderby.append(" desc ");
			else
				orderby.append(", ");
		}
		_orderbysql = orderby.toString();
		return _orderbysql;
	}

	/**
	 * Returns null when no fields were set, and callers treat that as nothing to write. Each part
	 * object takes the joined object's status, so a modified joined row yields modified part rows.
	 */
	private IDataObj[] genMultiDataObj(IDataObj obj) throws OrMapException {
		String[] setting = obj.getSettingFieldNames(); 
		if (setting == null) return null; 
		HashMap hData = new HashMap();
		String[] models = _projectionMetadata.getModels();
		for (int i = 0; i < setting.length; i++) {
			String newValue = obj.getFieldValue(setting[i]);
			String oldValue = obj.getFieldOldValue(setting[i]);
			// models[0] is the main model. Fields with no model are skipped, and so are fields of
			// read-only related models, so editing such a field never causes a write to that
			// table.
			String model = _projectionMetadata.getFieldModel(setting[i]);
			//只读关联变量如果修改值后不能做增删改操作
			if(model == null ||(!StringUtil.compare(model, models[0]) && _projectionMetadata.isReadOnlyRelatedModel(model)))
				continue;
			String mapped = _projectionMetadata.getMappedField(setting[i]); 
			// One part object per model, created the first time one of its fields is seen.
			IDataObj aObj = (IDataObj) hData.get(model);
			if (aObj == null) {
				aObj = new DataObj(_projectionMetadata.getContainer(model).getMetaData());
				hData.put(model, aObj);
				aObj.setStatus(obj.getStatus());
			}
			// The old value is written before the new value, and only when it exists.
			if(oldValue != null)
				aObj.setFieldValue(mapped,oldValue);
			aObj.setFieldValue(mapped, newValue); 
		}
		IDataObj[] objs = (IDataObj[]) hData.values().toArray(new IDataObj[0]);
		// Only the main part is checked with its container's checkOperateEnable before any SQL is
		// built; related parts are not checked here.
		IDataObj mainobj = null;
		for (int i=0;i<objs.length;i++){
			if(StringUtil.compare(objs[i].getMetaData().getName(),models[0])){
				AbstractDataContainer container = (AbstractDataContainer)_projectionMetadata.getContainer(models[0]);
				container.checkOperateEnable(objs[i]);
				mainobj = objs[i];
				break;
			}
		}
		// With no main part among the set fields, the related parts get no key values copied in.
		if(mainobj != null){
			for (int i=0;i<objs.length;i++){
				if(objs[i] != mainobj){
					String relatedName = objs[i].getMetaData().getName(); 
					Relation relation = mainobj.getMetaData().getRelation(relatedName);
					if(relation != null){
						String[] relatesItem = relation.getRelatesItem();
						for (int j=0;j<relatesItem.length;j++){
							String relatedItem = relation.getRelatedItem(relatesItem[j]);
							// Relation items with no counterpart on the related side are skipped
							// rather than written to an empty field name.
							if(StringUtil.isEmpty(relatedItem)) continue;
							String value = mainobj.getFieldValue(mainobj.getMetaData().getFieldName(relatesItem[j])); 
							objs[i].setFieldValue(objs[i].getMetaData().getFieldName(relatedItem),value);
						}
					}
				}
			}
		}
		return (IDataObj[]) hData.values().toArray(new IDataObj[0]);
	}

	/**
	 * For each field of the joined object, it finds the part for that field's model and copies the
	 * mapped value back, but only when that value is non-null. A deleted object keeps its status;
	 * every other object is marked as browsed.
	 */
	public void synDataObjs(IDataObj[] objs, IDataObj obj) {
		String[] names = obj.getFieldNames();
		for (int i = 0; i < names.length; i++) {
			String model = _projectionMetadata.getFieldModel(names[i]);
			String mapped = _projectionMetadata.getMappedField(names[i]);
			for (int j = 0; j < objs.length; j++) {
				if (StringUtil.compare(objs[j].getMetaData().getName(), model)) {
					if(objs[j].getFieldValue(mapped) != null)
						obj.setFieldValue(names[i], objs[j].getFieldValue(mapped));
					break;
				}
			}
		}
		// 8 = removed, 1 = original
		if (obj.getStatus() != IModelData.STATUS_DELETED)
			obj.setStatus(IModelData.STATUS_BROWSER);
	}
	/**
	 * Single-table views go straight to the base insert after the permission check.
	 */
	protected void insert(IDataObj obj, DBDAO dao) throws OrMapException {
		if (!_projectionMetadata.isMultiTable()){
			this.checkOperateEnable(obj);
			super.insert(obj, dao);
			return;
		}
		// All insert statements are generated before anything runs, so an error while generating
		// leaves the database untouched.
		IDataObj[] objs = this.genMultiDataObj(obj);
		if (objs == null || objs.length <= 0) return;
		String[] sqls = new String[objs.length];
		for (int i = 0; i < objs.length; i++) {
			SqlHelper sql = ((AbstractDataContainer) _projectionMetadata.getContainer(objs[i].getMetaData().getName())).genInsertSql(objs[i], dao);
			sqls[i] = sql.genFullString(dao.getDBType());
		}
		// A local transaction is opened only when the DAO is a Session that is not already in one.
		// Otherwise the batch joins the caller's transaction, and rollback is left to the caller.
		boolean blTransaction = false;
		try {
			if (dao instanceof Session && !((Session) dao).inTransaction()) {
				Session session = (Session) dao;
				blTransaction = true;
				session.begin();
				session.batchExecuteSql(sqls);
				session.commit();
			} else
				dao.batchExecuteSql(sqls);
			// Runs only after the batch succeeds, so a failed write never updates the joined
			// object.
			this.synDataObjs(objs, obj);
		} catch (Exception e) {
			logger.error(e);
			// If the rollback itself fails, that exception is thrown in place of the original
			// error.
			try {
				if (blTransaction) ((Session) dao).rollback();
			} catch (Exception e1) {
				throw new OrMapException(e1);
			}
			throw new OrMapException("INSERT Data Object ERROR:" + e.getMessage());
		}
	}

	/**
	 * Same split-and-batch flow as insert, but parts for which genUpdateSql returns null are left
	 * out of the batch.
	 */
	protected void update(IDataObj obj, DBDAO dao) throws OrMapException {
		if (!_projectionMetadata.isMultiTable()){
			this.checkOperateEnable(obj);
			super.update(obj, dao);
			return;
		}
		IDataObj[] objs = this.genMultiDataObj(obj);
		if (objs == null || objs.length <= 0) return;
		ArrayList list = new ArrayList();
		for (int i = 0; i < objs.length; i++) {
			SqlHelper sql = ((AbstractDataContainer) _projectionMetadata.getContainer(objs[i].getMetaData().getName())).genUpdateSql(objs[i], dao);
			if (sql != null)
				list.add(sql.genFullString(dao.getDBType()));
		}
		boolean blTransaction = false;
		try {
			if (dao instanceof Session && !((Session) dao).inTransaction()) {
				Session session = (Session) dao;
				blTransaction = true;
				session.begin();
				session.batchExecuteSql((String[]) list.toArray(new String[0]));
				session.commit();
			} else 
				dao.batchExecuteSql((String[]) list.toArray(new String[0]));
			this.synDataObjs(objs, obj);
		} catch (Exception e) {
			logger.error(e);
			try {
				if (blTransaction) ((Session) dao).rollback();
			} catch (Exception e1) {
				throw new OrMapException(e1);
			}
			throw new OrMapException("Update Data Object ERROR:" + e.getMessage());
		}
	}

	/**
	 * Same flow as insert, but one part may produce several delete statements, and all of them are
	 * flattened into one batch.
	 */
	protected void delete(IDataObj obj, DBDAO dao) throws OrMapException {
		if (!_projectionMetadata.isMultiTable()){
			this.checkOperateEnable(obj);
			super.delete(obj, dao);
			return;
		}
		IDataObj[] objs = this.genMultiDataObj(obj);
		if (objs == null || objs.length <= 0) return;
		ArrayList list = new ArrayList();
		String[] sqls = null;
		for (int i = 0; i < objs.length; i++) {
			SqlHelper[] sql = ((AbstractDataContainer) _projectionMetadata.getContainer(objs[i].getMetaData().getName())).genDeleteSql(objs[i], dao);
			if (sql != null && sql.length > 0){
				for(int m=0;m<sql.length;m++)
					list.add(sql[m].genFullString(dao.getDBType()));
			}
		}
		sqls = (String[]) list.toArray(new String[0]);
		boolean blTransaction = false;
		try {
			if (dao instanceof Session && !((Session) dao).inTransaction()) {
				Session session = (Session) dao;
				blTransaction = true;
				session.begin();
				session.batchExecuteSql(sqls);
				session.commit();
			} else
				dao.batchExecuteSql(sqls);
			this.synDataObjs(objs, obj);
		} catch (Exception e) {
			logger.error(e);
			try {
				if (blTransaction) ((Session) dao).rollback();
			} catch (Exception e1) {
				throw new OrMapException(e1);
			}
			throw new OrMapException("Delete Data Object ERROR:" + e.getMessage());
		}
	}
	
	/**
	 * Objects in any status other than new, modified or deleted are skipped, so setToDefault is
	 * not called on them.
	 */
	public void save(IDataObj[] objs, DBDAO dao) throws OrMapException {
		if (objs == null || objs.length <= 0) return;
		for (int i = 0; i < objs.length; i++) {
			int status = objs[i].getStatus();
			if (status == IModelData.STATUS_NEWSAVED || status == IModelData.STATUS_MODIFYED || status == IModelData.STATUS_DELETED)
				this.save(objs[i], dao);
		}
	}

	/**
	 * Joined views hold no pending objects of their own, so there is nothing to flush here.
	 */
	public void save()
			throws OrMapException {
	}

	/**
	 * Always queries through the container's query DAO, not through a caller-supplied one.
	 */
	public IModelData[] findByFilter(Map _parameters)
			throws OrMapException {
		return super.loadDataObjFromDB(_parameters, this.getQueryDAO());
	}
}
