/*
 * Produces a unique value for one field of a data object within a service, and throws
 * OrMapException when it cannot.
 */
package com.talletia.tao;

import com.talletia.tao.ormap.FieldMetaData;
import com.talletia.tao.ormap.IDataMetaData;
import com.talletia.tao.ormap.OrMapException;

public interface ISequenceManager {
	public Object getUniqueValue(IService service, IDataMetaData dmd, FieldMetaData fmd) throws OrMapException;
}
