/*
 * Holds one row of an object described by DataMetaData as string field values, along with a status
 * code and the earlier value of each changed field. Setters record the value a field had before
 * its first change and move a STATUS_BROWSER object to STATUS_MODIFYED. setToDefault returns saved
 * or modified objects to STATUS_BROWSER. Equality uses the first key whose fields are all filled.
 * Saving and related-object lookups go to the data container registered under the metadata name
 * via DataContainerManager.
 */
package com.talletia.tao.ormap.impl;

import com.talletia.tao.AbstractModelData;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IModelData;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.FieldMetaData;
import com.talletia.tao.ormap.IDataObj;
import com.talletia.tao.ormap.KeyMetaData;
import com.talletia.tao.ormap.OrMapException;
import com.talletia.tao.ormap.util.FieldUtil;
import com.talletia.tao.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataObj extends AbstractModelData implements IDataObj {
    

    private DataMetaData _metadata;

    private Map _values; //field-value

    /**
     * Holds each changed field's value from before its first change since the last setToDefault;
     * its keys are what getModifiedFieldNames returns.
     */
    private Map _oldValues;//field-value

    private int rowindex = 0;

    /**
     * Starts at -1, a state in which checkFieldValueChanged reports no changes.
     */
    private int _status = -1;
    
    public DataObj(DataMetaData metadata){
        _metadata = metadata;
        _values = new HashMap(_metadata.getFieldCount());
        _oldValues = new HashMap(_metadata.getFieldCount());
    }

    public IAppContext getApplicationContext() {
         return _metadata.getApplicationContext();
    }
    
    /**
     * A deleted object never matches. Otherwise each map entry is compared with the current value
     * using its field type, so an empty map matches. Keys must have field metadata and values must
     * be strings.
     */
    public boolean equals(Map _keynvalues){
        if(_status == STATUS_DELETED)
            return false;

        String[] keys = (String[]) _keynvalues.keySet().toArray(new String[0]);
        for(int i = 0;i < keys.length;i++){
            String keyValue = (String) _keynvalues.get(keys[i]);
            String currentValue = (String) _values.get(keys[i]);
            boolean equal = FieldUtil.equals(keyValue, currentValue, getMetaData().getFieldMetaData(keys[i]).getType());
            if(!equal)
                return false;
        }
        return true;
    }
    
    public String getFieldValue(String name) {        
        return ((String)_values.get(name));
    }

    public String[] getFieldNames(){
        return getMetaData().getFieldNames();
    }

    public String getFieldOldValue(String name) {
        String oldValue = (String)_oldValues.get(name);
        if(oldValue == null) {
            // 如果旧值不存在，说明没进行过修改，那么旧值即为当前值
            oldValue = getFieldValue(name);
        }
        return oldValue;
    }

    public DataMetaData getMetaData(){
        return _metadata;
    }
    
    public void setRowIndex(int index){
        rowindex = index;
    }
    
    public int getRowIndex(){
        return rowindex;
    }

    /**
     * On a real change only the first prior value is kept: setting a from "1" to "2" and then to
     * "3" leaves old value "1". The new value is stored even when nothing changed.
     */
    public void setFieldValue(FieldMetaData field,String value){
    	if(checkFieldValueChanged(field.getName(),value)){
            if(!_oldValues.containsKey(field.getName()))
                _oldValues.put(field.getName(), _values.get(field.getName()));       
        	if(getStatus() == STATUS_BROWSER)
        		setStatus(STATUS_MODIFYED);
        }
        _values.put(field.getName(), value);
    }
    
    public void setFieldOldValue(String name,String value){
        _oldValues.put(name, value);
    }
    
    public String[] getModifiedFieldNames(){
        return (String[])_oldValues.keySet().toArray(new String[0]);
    }
    
    /**
     * Reports a change only when the field already has an entry that StringUtil.compare finds
     * different. The first assignment of a field, or any assignment while no values exist, counts
     * as no change.
     */
    private boolean checkFieldValueChanged(String name,String newValue) {     
        if(_values != null && _values.size() > 0) {
            //初始状态(-1)及状态2的对象不判断是否变更
            if(getStatus() == -1 || getStatus() == STATUS_NEW) {
                return false;
            }
            String oldValue = (String)_values.get(name);
            if(_values.containsKey(name) && !StringUtil.compare(oldValue, newValue)) {
               return true;
            }
        }
        return false;
    }

    /**
     * The enhancer, when set, is notified before the value is stored; setFieldValue1 skips it.
     * Names without field metadata are ignored.
     */
    public void setFieldValue(String name,String value){
        if($_enhancer != null)
            $_enhancer.$enhancer$setFieldValue(name, value);
        setFieldValue1(name,value);
    }

    public void setFieldValue1(String name,String value){
        FieldMetaData meta = _metadata.getFieldMetaData(name);
        if(meta != null)
            setFieldValue(meta, value);        
    }

    public String[] getSettingFieldNames(){
        return (String[])_values.keySet().toArray(new String[0]);
    }

    /**
     * Returns the first key in metadata order whose fields are all non-empty, or null if none is.
     * With keys pk(id) and uk(code), an empty id and a set code, uk is chosen.
     */
    public KeyMetaData getValidKey(){
        KeyMetaData[] keys = _metadata.getKeyFields();
        if(keys != null && keys.length > 0){
            for(int i = 0;i < keys.length;i++){
                String[] names = keys[i].getFileds();
                boolean flag = true;
                for(int j = 0;j < names.length;j++){
                    if(StringUtil.isEmpty(getFieldValue(names[j]))){
                        flag = false;
                        break;
                    }
                }
                if(flag)
                    return keys[i];
            }
        }
        return null;
    }

    public int getStatus() {
        // Status reads and writes lock on this, the same lock setToDefault holds while it updates
        // both status and old values.
        synchronized(this) {
            return _status;
        }
    }

    public void setStatus(int status) {
        synchronized(this) {
            this._status = status;
        }
    }
    
    /**
     * STATUS_NEWSAVED and STATUS_MODIFYED both become STATUS_BROWSER, and only STATUS_MODIFYED
     * also clears the old values. Any other status is left as it is.
     */
    public void setToDefault(){
        synchronized(this) {
            if(_status == STATUS_NEWSAVED)
                _status = STATUS_BROWSER;
            else if(_status == STATUS_MODIFYED){
                _oldValues.clear();
                _status = STATUS_BROWSER;
            }
        }
    }
            
    public List findRelatedObj(String objName,DBDAO dao) throws OrMapException{
        return DataContainerManager.getInstance(getMetaData().getApplicationContext()).getDataContainer(getMetaData().getName()).queryRelatedObj(objName, this,dao);
    }

    public List findRelatedObj(String objName) throws OrMapException{
        return DataContainerManager.getInstance(getMetaData().getApplicationContext()).getDataContainer(getMetaData().getName()).queryRelatedObj(objName, this);
    }

    /**
     * A null or empty lookup result becomes an empty array, so callers never receive null.
     */
    public IModelData[] getRelationObject(String name) throws FrameWorkException {    	
        List templist = this.findRelatedObj(name);
        if(templist == null || templist.isEmpty()) {
        	return new IModelData[0];
        }
        return (IModelData[])templist.toArray(new IModelData[0]);
    }

    public IModelData[] getRelationObject(String name,DBDAO dao) throws FrameWorkException {    	
        List templist = this.findRelatedObj(name,dao);
        if(templist == null || templist.isEmpty()) {
        	return new IModelData[0];
        }
        return (IModelData[])templist.toArray(new IModelData[0]);
    }
    
    public void save() throws OrMapException{
        DataContainerManager.getInstance(getMetaData().getApplicationContext()).getDataContainer(_metadata.getName()).save(this);       
    }
    
    /**
     * An object with no valid key equals only itself. Otherwise both objects must pick the very
     * same KeyMetaData instance, compared by reference, and each of its fields must compare equal
     * for its type.
     */
    public boolean equals(Object o){
    	if(this == o)
            return true;
    	
        KeyMetaData key = getValidKey();
        if(key == null)
            //如果对象本身没有数据，则肯定不等
            return false;

        if(o instanceof IDataObj){
            IDataObj other = (IDataObj)o;
            KeyMetaData otherKey = other.getValidKey();
            if(otherKey == null)
                return false;
            if(otherKey == key){
                String[] fields = otherKey.getFileds();
                if(fields != null && fields.length > 0){
                    for(int i = 0;i < fields.length;i++){
                        FieldMetaData meta = getMetaData().getFieldMetaData(fields[i]);
                        String value1 = getFieldValue(fields[i]);
                        String value2 = other.getFieldValue(fields[i]);
                        // Field metadata is looked up in this object's metadata, so the type used
                        // for comparison is this side's type.
                        boolean equal = FieldUtil.equals(value1,value2, meta.getType());
                        if(!equal)
                            return false;
                    }
                    return true;
                }else                  
                    //如果关键字没有字段，则不相等
                    return false;
            }else
                //如果两者关键字不同，则不相等
                return false;
        }else
            return false;
    }
}
