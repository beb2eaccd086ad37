/*
 * Serializable record with a status, current and old field values addressed by name, the list of
 * field names, related records looked up by relation name, and the owning application context.
 */
package com.talletia.tao;

import com.talletia.tao.dao.DBDAO;

import java.io.Serializable;

public interface IModelData extends Serializable {
	/**
	 * The status codes 1, 2, 4, 8 and 32 are distinct single bits, and 16 is not assigned.
	 */
	static public final int STATUS_BROWSER = 1;
	static public final int STATUS_NEW = 2;
	static public final int STATUS_MODIFYED = 4;
	static public final int STATUS_DELETED = 8;
	static public final int STATUS_NEWSAVED = 32;

	public int getStatus();

	public void setStatus(int status);

  /**
	 * 此方法是获得符合界面显示要求的数据，根据格式串等。
	 */
  public String getFieldValue(String fname);

	public void setFieldValue(String fname, String value);

	public void setFieldOldValue(String fname, String value);
	/**
	 * 返回对象中的字段名称,字段被定义在数据库中。
	 *
	 * @return String[]
	 */
	public String[] getFieldNames();

  public IModelData[] getRelationObject(String name) throws FrameWorkException;

	/**
	 * This overload takes an explicit DBDAO alongside the relation name, while the other overload
	 * takes only the name.
	 */
	public IModelData[] getRelationObject(String relation, DBDAO dao)
			throws FrameWorkException;

  public IAppContext getApplicationContext();

}
