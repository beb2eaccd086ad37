/*
 * Wraps one IModelData and forwards status, field, relation and context calls to it. Property
 * changes fired before the wrapped object is set are kept in a map. $set$Enhanced replays them
 * onto the object. $set$Enhanced must therefore come before any forwarding method, which otherwise
 * throws NullPointerException. Each call to $set$Enhanced also replaces the error stack.
 */
package com.talletia.tao.enhance;

import com.talletia.tao.AbstractModelData;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IModelData;

public class EnhancerTemplate {
    

  public static final com.talletia.tao.util.Logger $logger = com.talletia.tao.util.Logger.getLogger(EnhancerTemplate.class);
  
    private IModelData _$enhanced;
  
    private com.talletia.tao.util.ObjectStack $error$stack;
  
    public static final String $metadataName = "";
    
    public void getRelation() {
    }
  
    private com.talletia.tao.dao.DBDAO $querydao;
  
    // Field values fired before the enhanced object is set; applied by $init().
    private java.util.Map _$waitting = new java.util.HashMap(5, 1);
  

    public void $setQueryDAO(com.talletia.tao.dao.DBDAO dao) {
        this.$querydao = dao;
    }
  
    /**
     * The error stack is created before $init runs, so buffered values are replayed only after the
     * new target and a fresh stack are in place.
     */
    public void $set$Enhanced(IModelData e) {
        this._$enhanced = e;
        // The stack is built with String's class, taken from a string literal.
        this.$error$stack = new com.talletia.tao.util.ObjectStack("".getClass());
        this.$init();
    }
  
    public IModelData $get$Enhanced() {
        return this._$enhanced;
    }
  
    /**
     * This method is empty in this template, so the field copy made by EnhancerUtil has no effect
     * here.
     */
    public void $enhancer$setFieldValue(String name, String newValue) {}

    public com.talletia.tao.util.ObjectStack $getErrorStack() {
        return this.$error$stack;
    }
  
    /**
     * This and the following forwarding methods fail with NullPointerException if no enhanced
     * object has been set.
     */
    public int getStatus() {
        return this._$enhanced.getStatus();
    }
  
    public void setStatus(int status) {
        this._$enhanced.setStatus(status);
    }
  
    public String getFieldValue(String field) {
        return this._$enhanced.getFieldValue(field);
    }
  
    public void setFieldValue(String field, String value) {
        this._$enhanced.setFieldValue(field, value);   
    }

    public IModelData[] getRelationObject(String relationName) throws FrameWorkException {
        return this._$enhanced.getRelationObject(relationName);
    }

    public IModelData[] getRelationObject(String relationName, com.talletia.tao.dao.DBDAO dao) throws FrameWorkException{
        return this._$enhanced.getRelationObject(relationName, dao);
    }

    public IAppContext getApplicationContext() {
        return this._$enhanced.getApplicationContext();
    }

    public String[] getFieldNames() {
        return this._$enhanced.getFieldNames();
    }

    public void setFieldOldValue(String field, String value) {
        this._$enhanced.setFieldOldValue(field, value);
    }

    
    /**
     * Replays buffered values in HashMap key order, which is unspecified. The map is not cleared,
     * so setting a second target replays the same values onto it.
     */
    private void $init() {
        if(this._$waitting == null) {
            this._$waitting = new java.util.HashMap(5, 1);
        }
        if(this._$waitting.isEmpty()) return;
        String[] fn = (String[])this._$waitting.keySet().toArray(new String[0]);
        for(int i = 0; i < fn.length; i ++) {
            this.$firePropertyChanged(fn[i],(String)this._$waitting.get(fn[i]));
        }
    }
    
    /**
     * With no target, the value is buffered by name and a later value for the same name replaces
     * it: firing "a"="1" then "a"="2" replays only "2". With a target, the target must be an
     * AbstractModelData or the cast fails.
     */
    public void $firePropertyChanged(String name, String newValue) {
        if(this._$enhanced == null) {
            if(this._$waitting == null) {
                this._$waitting = new java.util.HashMap(5,1);
            }
            this._$waitting.put(name, newValue);
        } else {
          ((AbstractModelData)this._$enhanced).setFieldValue1(name, newValue);
        }
    }
}
