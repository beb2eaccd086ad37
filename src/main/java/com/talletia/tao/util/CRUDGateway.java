/*
 * Sets a create, modify or delete status on each record and passes the whole array to Session.save
 * in one call. For updates, it also blanks the old value of every non-key field before saving.
 * Records that are IDataObj, directly or wrapped in an IEnhancer, use their valid key and their
 * set fields. Other records look up their web model's field list and skip fields flagged as
 * primary key. A null or empty array skips the marking but is still handed to the session.
 */
package com.talletia.tao.util;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IEnhancer;
import com.talletia.tao.IModelData;
import com.talletia.tao.IWebDBModel;
import com.talletia.tao.IWebModel;
import com.talletia.tao.impl.ModelDataImpl;
import com.talletia.tao.ormap.IDataObj;
import com.talletia.tao.ormap.KeyMetaData;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.transaction.Session;

public abstract class CRUDGateway {
	public static void create(IModelData[] data, Session session) throws FrameWorkException {
		if ((data != null) && (data.length > 0)) {
			for (int i = 0; i < data.length; i++) {
				data[i].setStatus(IModelData.STATUS_NEWSAVED);
			}
		}
		saveToDB(data, session);
	}

	public static void update(IModelData[] data, Session session) throws FrameWorkException {
		if ((data != null) && (data.length > 0)) {
			for (int i = 0; i < data.length; i++) {
				data[i].setStatus(IModelData.STATUS_MODIFYED);
				// True when the record is neither an IDataObj nor an IEnhancer wrapping one; such
				// a record is then taken as a ModelDataImpl, either itself or its wrapped object.
				if ((!(data[i] instanceof IDataObj))
						&& ((!(data[i] instanceof IEnhancer)) || (!(((IEnhancer) data[i]).$get$Enhanced() instanceof IDataObj)))) {

					ModelDataImpl obj = null;
					if ((data[i] instanceof ModelDataImpl)) {
						obj = (ModelDataImpl) data[i];
					} else if ((data[i] instanceof IEnhancer)) {
						obj = (ModelDataImpl) ((IEnhancer) data[i]).$get$Enhanced();
					}

					// The model comes from the controller registered under the record's model name
					// in its application context; the IWebDBModel cast below requires a DB model.
					IWebModel model = WebControllerService.getInstance(obj.getApplicationContext()).getController(obj.getModelName()).getModel();
					String[] fields = model.getFieldNames();
					// reset the old value of every non-key field
					for (int j = 0; j < fields.length; j++) {
						if (((IWebDBModel) model).getFieldProp(fields[j]).isPK())
							continue;
						obj.setFieldOldValue(fields[j], "");
					}
				} else {
					IDataObj obj = null;
					if ((data[i] instanceof IEnhancer)) {
						obj = (IDataObj) ((IEnhancer) data[i]).$get$Enhanced();
					} else {
						obj = (IDataObj) data[i];
					}

					KeyMetaData km = obj.getValidKey();
					// Throws before any save, with earlier records in the array already marked
					// modified.
					if (km == null) {
						throw new FrameWorkException("No valid primary key field");
					}
					String[] keyfields = km.getFileds();
					String[] setting = obj.getSettingFieldNames();
					// reset the old value of every set field that is not part of the key
					for (int j = 0; j < setting.length; j++) {
						boolean isPK = false;
						for (int k = 0; k < keyfields.length; k++) {
							if (!(StringUtil.compare(keyfields[k], setting[j])))
								continue;
							isPK = true;
							break;
						}

						if (isPK) {
							continue;
						}
						obj.setFieldOldValue(setting[j], "");
					}
				}
			}
		}

		saveToDB(data, session);
	}

	public static void delete(IModelData[] data, Session session) throws FrameWorkException {
		if ((data != null) && (data.length > 0)) {
			for (int i = 0; i < data.length; i++) {
				data[i].setStatus(IModelData.STATUS_DELETED);
			}
		}
		saveToDB(data, session);
	}

	public static void saveToDB(IModelData[] data, Session session) throws FrameWorkException {
		session.save(data);
	}
}
