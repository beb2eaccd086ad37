/*
 * Declares a source of unique values for one field of a data object.
 */
package com.talletia.tao.ormap;

import com.talletia.tao.IService;

public interface ISequenceManager {
    public Object getUniqueValue(IService dao, DataMetaData metadata, FieldMetaData field)
            throws OrMapException;
}
