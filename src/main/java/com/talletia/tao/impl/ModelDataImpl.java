/*
 * Holds one web model's form values as strings, keeps the value each field had before its first
 * change, and tracks a status, then writes them to the database through per-table data objects.
 * save(DBDAO, boolean) resolves each field's mapped "table.field" name and builds one data object
 * per table. It copies relation key values from the main model's object into the others, collects
 * the SQL each data container generates, and runs it as one batch. It then reads the stored values
 * back into this object. The field maps and status are shared by the setters and save.
 */
package com.talletia.tao.impl;

import com.talletia.tao.AbstractModelData;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IEnhancer;
import com.talletia.tao.IModelData;
import com.talletia.tao.IWebModel;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.IDataObj;
import com.talletia.tao.ormap.Relation;
import com.talletia.tao.ormap.impl.AbstractDataContainer;
import com.talletia.tao.ormap.util.SqlHelper;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.transaction.Session;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModelDataImpl extends AbstractModelData {
    public static final Logger logger = Logger.getLogger(ModelDataImpl.class);

    /**
     * Current value of each field; setFieldValue1 stores null as "", so present keys hold strings.
     */
    protected Map _data;

    /**
     * Value a field held just before its first overwrite; later overwrites leave the entry alone,
     * and nothing shown here clears it.
     */
    protected Map _old;

    /**
     * Starts as STATUS_NEW, is copied onto every per-table object in save, and becomes
     * STATUS_BROWSER after a save unless it is STATUS_DELETED.
     */
    protected int status;

    protected String modelName;
    
    protected IAppContext appContext;
    public ModelDataImpl(String modelName, IAppContext context) {
        super();
        this._data = new HashMap();
        this._old = new HashMap();
        this.status = STATUS_NEW;
        this.modelName = modelName;
        this.appContext = context;
    }

    public IAppContext getApplicationContext(){
    	return appContext;
    }
    /**
     * Both getRelationObject overloads always throw, so relations cannot be reached through this
     * class.
     */
    public IModelData[] getRelationObject(String relationName,
            DBDAO operatedao) throws FrameWorkException {
        throw new FrameWorkException("Not support this method");
    }

    public IModelData[] getRelationObject(String relationName)
            throws FrameWorkException {
        throw new FrameWorkException("Not support this method");
    }

    public String getModelName() {
        return this.modelName;
    }

    /**
     * Returns null for a field that was never set.
     */
    public String getFieldValue(String fieldName) {
        return (String) _data.get(fieldName);
    }

    public int getStatus() {
        return status;

    }

    /**
     * When an enhancer is set, it sees the same name and value first; the value is then stored
     * through setFieldValue1.
     */
    public void setFieldValue(String name, String value) {
		if ($_enhancer != null){
			$_enhancer.$enhancer$setFieldValue(name,value);
		}
		setFieldValue1(name,value);
	}
    
    
    /**
     * The old value is captured only when the field already exists and has none recorded yet; for
     * example, setting "a" to "1", "2", then "3" leaves _old a="1" and _data a="3".
     */
    public void setFieldValue1(String fieldname, String fieldvalue) {
        if (fieldvalue == null) {
            fieldvalue = "";
        }
        if (_data.containsKey(fieldname) && !_old.containsKey(fieldname)) {
            this._old.put(fieldname, this._data.get(fieldname));
        }
        this._data.put(fieldname, fieldvalue);
    }

    /**
     * Writes _old directly, replacing any recorded first value, unlike setFieldValue1.
     */
    public void setFieldOldValue(String name, String value) {
        this._old.put(name, value);
    }

    /**
     * Order follows the HashMap key set and is not defined.
     */
    public String[] getFieldNames() {
        return (String[]) this._data.keySet().toArray(new String[] {});
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void save(DBDAO dao, boolean blTransation)
            throws FrameWorkException {
        try {
            IWebModel webmodel = WebControllerService.getInstance(appContext).getController(this.modelName).getModel();
            // This local modelName is the metadata's main model and shadows the field; it picks
            // the master data object below.
            String modelName = webmodel.getMetaData().getMainModel();
            Map dataobjMap = new HashMap();
            Iterator ite = this._data.keySet().iterator();
            while (ite.hasNext()) {
                String fieldName = (String) ite.next();
                String mappedName = webmodel.getMappedName(fieldName);
                // A mapped name such as "CUSTOMER.NAME" gives tableField {"CUSTOMER", "NAME"}: the
                // table selects the data object and the second part names its field.
                String[] tableField = StringUtil.split(mappedName, ".");
                IModelData dataobj = (IModelData) dataobjMap.get(tableField[0]);
                // One data object per table is created on first use and takes this object's
                // status.
                if (dataobj == null) {
                    dataobj = DataContainerManager.getInstance(appContext)
                            .getDataContainer(tableField[0]).create();
                    dataobjMap.put(tableField[0], dataobj);
                    dataobj.setStatus(this.getStatus());
                }
                String propertyValue = (String) this._data.get(fieldName);
                String oldValue = (String) this._old.get(fieldName);

                // The old value, when present, is written before the current one, so the data
                // object receives both in the order they occurred.
                if (oldValue != null)
                    dataobj.setFieldValue(tableField[1], oldValue);
                dataobj.setFieldValue(tableField[1], propertyValue);
            }
            IDataObj dataobjs[] = new IDataObj[] {};
            IModelData[] dbdataobjs = (IModelData[]) dataobjMap.values().toArray(new IModelData[] {});
            if (dbdataobjs.length>0){
            	dataobjs = new IDataObj[dbdataobjs.length];
            	for (int i=0;i<dbdataobjs.length;i++){
            		// Objects that are not IDataObj are unwrapped from their enhancer, so later
            		// steps always work on IDataObj.
            		if (dbdataobjs[i] instanceof IDataObj){
            			dataobjs[i] = (IDataObj) dbdataobjs[i];
            		}else{
            			dataobjs[i] = (IDataObj) ((IEnhancer) dbdataobjs[i]).$get$Enhanced();
            		}
            	}
            }

            IDataObj masterObj = null;
            // The master is the first object whose table is the main model; checkOperateEnable
            // runs on it before any SQL is generated.
            for (int i = 0; i < dataobjs.length; i++) {
                if (StringUtil.compare(dataobjs[i].getMetaData().getName(),
                        modelName)) {
                    AbstractDataContainer helper = (AbstractDataContainer) DataContainerManager
                            .getInstance(appContext).getDataContainer(modelName);
                    helper.checkOperateEnable(dataobjs[i]);
                    masterObj = dataobjs[i];
                    break;
                }
            }
            if (masterObj != null) {
                // For every other object related to the master, each relates item with a non-empty
                // related item copies the master's value into the other object. For example, item
                // "ID" related to "ORDER_ID" writes the master's ID into the detail's ORDER_ID.
                for (int i = 0; i < dataobjs.length; i++) {
                    if (dataobjs[i] != masterObj) {
                        String modelReName = dataobjs[i].getMetaData().getName();
                        Relation re = masterObj.getMetaData().getRelation(modelReName);
                        if (re != null) {
                            String[] relatesItem = re.getRelatesItem();
                            for (int j = 0; j < relatesItem.length; j++) {
                                String relatedItem = re.getRelatedItem(relatesItem[j]);
                                if (!StringUtil.isEmpty(relatedItem)) {
                                    String fName = masterObj.getFieldValue(masterObj.getMetaData().getFieldName(relatesItem[j]));
                                    dataobjs[i].setFieldValue(dataobjs[i].getMetaData().getFieldName(relatedItem), fName);
                                }
                            }
                        }
                    }
                }
            }
            DBDAO operatedao = dao;
            ArrayList<String> sqls = new ArrayList<String>();
            for (int i = 0; i < dataobjs.length; i++) {
                AbstractDataContainer container =(AbstractDataContainer) DataContainerManager
                        .getInstance(appContext).getDataContainer(
                                dataobjs[i].getMetaData().getName());
                // Each container generates SQL for its own object; the statements are rendered for
                // dao's database type and gathered into one batch.
                SqlHelper[] helper = container.genSql(dataobjs[i], operatedao);
                if (helper != null && helper.length > 0) {
                    for (int m = 0; m < helper.length; m++) {
                        sqls.add(helper[m].genFullString(dao.getDBType()));
                    }
                }
            }
            if (sqls.size()>0){
                // If the caller already has a transaction, or the DAO is not a Session, the batch
                // runs directly. Otherwise it runs between begin and commit, and any failure rolls
                // back before the exception is rethrown.
                if(blTransation||!(operatedao instanceof Session)){
                	operatedao.batchExecuteSql(sqls.toArray(new String[] {}));
                }else{
                	Session session = (Session)operatedao;
                	try{
	                	session.begin();
	                	session.batchExecuteSql(sqls.toArray(new String[] {}));
	                	session.commit();
                	}catch(Exception e){
                		session.rollback();
                		throw e;
                	}
                }
            }
            // Each web-model field is refreshed from the matching table field, through
            // setFieldValue, so the enhancer hook and old-value capture apply again.
            String[] names = webmodel.getFieldNames();
            for (int i = 0; i < names.length; i++) {
                String tempstr = webmodel.getMappedName(names[i]);
                String[] args = StringUtil.split(tempstr, ".");
                for (int j = 0; j < dataobjs.length; j++)
                    if (StringUtil.compare(dataobjs[j].getMetaData().getName(),args[0])) {
                        setFieldValue(names[i], dataobjs[j].getFieldValue(args[1]));
                    }
            }
            if (this.getStatus() != STATUS_DELETED)
                this.setStatus(STATUS_BROWSER);
        } catch (Exception e) {
            logger.error("ModelDataImpl:save()", e);
            throw new FrameWorkException(e);
        }
    }

    /**
     * Uses the operate session of the main model's container and passes false, so a Session gets
     * its own begin/commit around the batch.
     */
    public void save() throws FrameWorkException {
        IWebModel webmodel = WebControllerService.getInstance(appContext).getController(modelName).getModel();
        String modelName = webmodel.getMetaData().getMainModel();
        DBDAO operaedao = ((AbstractDataContainer) DataContainerManager.getInstance(appContext).getDataContainer(
                        modelName)).getOperateSession();
        this.save(operaedao, false);
    }
}
