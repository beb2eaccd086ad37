/*
 * Helper attached to model data that holds its query DAO and the enhanced object, sets field
 * values, and exposes the error stack that AbstractModelData reads.
 */
package com.talletia.tao;

import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.util.ObjectStack;

public interface IEnhancer {

  void $setQueryDAO(DBDAO dao);

  void $set$Enhanced(IModelData data);

  IModelData $get$Enhanced();

  void $enhancer$setFieldValue(String fname, String value);

  ObjectStack $getErrorStack();
}
