/*
 * Contract for saving one model data object, or an array of them, as a unit.
 */
package com.talletia.tao.transaction;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;

public interface Savepoint  {
    void save(IModelData data) throws FrameWorkException;
    void save(IModelData[] data) throws FrameWorkException;
    
}
