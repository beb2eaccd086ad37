/*
 * Wraps model data in an enhancer object that TAOContainer creates from a model name. An input
 * that is already an enhancer of the same class is returned unchanged. An enhancer of another
 * class is unwrapped to its underlying data first. The new enhancer is bound to the data,
 * optionally given a DAO, and given each non-null field value. It is then registered on the data
 * with setEnhancer.
 */
package com.talletia.tao.enhance;

import com.talletia.tao.AbstractModelData;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IEnhancer;
import com.talletia.tao.IModelData;
import com.talletia.tao.TAOContainer;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.util.StringUtil;

public abstract class EnhancerUtil {
    /**
     * Same as the three-argument form, with no DAO set on the enhancer.
     */
    public static Object retrieve(IModelData mdata , String eModelName) throws FrameWorkException {
        return retrieve(mdata, eModelName, null);
    }
    public static Object retrieve(IModelData mdata , String eModelName, DBDAO dbDao) throws FrameWorkException {
        try {
            Object e = TAOContainer.create(eModelName);
            if(mdata instanceof IEnhancer) {
                // Equal class names mean the data is already this enhancer type, so no field copy
                // or rebinding happens.
                if(StringUtil.compare(e.getClass().getName(), mdata.getClass().getName())) {
                    return mdata;
                } else {
                    // Unwrapping makes the new enhancer wrap the plain data rather than another
                    // enhancer.
                    mdata = ((IEnhancer)mdata).$get$Enhanced();
                }
            }
            ((IEnhancer)e).$set$Enhanced(mdata);
            if(dbDao != null) {
                ((IEnhancer)e).$setQueryDAO(dbDao);
            }
            // Values are copied after $set$Enhanced, so any buffered values have already been
            // replayed, and null values are skipped.
            String[] fieldNames = mdata.getFieldNames();
            for(int i = 0; i < fieldNames.length; i ++) {
                String fName = fieldNames[i];
                String value = mdata.getFieldValue(fName);
                if(value != null) {
                    ((IEnhancer)e).$enhancer$setFieldValue(fName,value);
                }
                
            }
            ((AbstractModelData)mdata).setEnhancer((IEnhancer)e);
            return e;        
        } catch(FrameWorkException e1) {
            throw e1;
        } catch (Throwable e2) {
            throw new FrameWorkException(e2);
        }
    }
    /**
     * Like the single form but without a DAO. Unwrapped data is written back into the caller's
     * array. An empty array gives an empty result. A null array fails inside the try and is
     * wrapped in FrameWorkException.
     */
    public static Object[] retrieve(IModelData[] mdatas , String eModelName) throws FrameWorkException {
        try {
            Object[] result = new Object[mdatas.length];
            for(int n = 0; n < mdatas.length; n ++) {
                result[n] = TAOContainer.create(eModelName);
                if(mdatas[n] instanceof IEnhancer) {
                    if(StringUtil.compare(result[n].getClass().getName(), mdatas[n].getClass().getName())) {
                        // Reusing the element skips binding and setEnhancer for it.
                        result[n] = mdatas[n];
                        continue;
                    } else
                        mdatas[n] = ((IEnhancer)mdatas[n]).$get$Enhanced();
                }
                ((IEnhancer)result[n]).$set$Enhanced(mdatas[n]);
                String[] fieldNames = mdatas[n].getFieldNames();
                for(int i = 0; i < fieldNames.length; i ++) {
                    String fName = fieldNames[i];
                    String value = mdatas[n].getFieldValue(fName);
                    if(value != null) {
                        ((IEnhancer)result[n]).$enhancer$setFieldValue(fName,value);
                    }
                }
                
                ((AbstractModelData)mdatas[n]).setEnhancer((IEnhancer)result[n]);
            }
            return result;
        } catch(FrameWorkException e1) {
            throw e1;
        } catch (Throwable e2) {
            throw new FrameWorkException(e2);
        }
    }

}
