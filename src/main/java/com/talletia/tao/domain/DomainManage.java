/*
 * Contract for command listeners that carry a domain context and an array of model objects to act
 * on.
 */
package com.talletia.tao.domain;

import com.talletia.tao.IModelData;
import com.talletia.tao.command.CommandListener;

public interface DomainManage extends CommandListener {

	public void setContext(DomainContext context);
	public DomainContext getContext();
	public IModelData[] getDomainObject();
	public void setDominaObject(IModelData[] obj);			
}
