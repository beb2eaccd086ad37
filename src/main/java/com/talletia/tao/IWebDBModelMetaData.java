/*
 * Model metadata for database-backed models: relation and condition SQL, field and data metadata
 * looked up by name, and a test for whether a field is a key.
 */
package com.talletia.tao;

import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.FieldMetaData;

public interface IWebDBModelMetaData extends IWebModelMetaData {
	
	String getRelationSql();

	String getConditonSql();

	FieldMetaData getFieldMetaData(String fieldName) throws FrameWorkException;

	DataMetaData getDataMetaData(String dataName) throws FrameWorkException;
	
	boolean isAKeyField(String fieldName);

}
