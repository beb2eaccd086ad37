/*
 * Holds the domain context and the array of model objects that a domain manager acts on, and
 * leaves command handling to subclasses.
 */
package com.talletia.tao.domain;

import com.talletia.tao.IModelData;

public abstract class AbstractDomainManage implements DomainManage {
	
	protected IModelData[] _domainobjs;
	
	protected DomainContext _context;
	
	public void setContext(DomainContext context){
		_context = context;
	}
	
	public DomainContext getContext(){
		return _context;
	}

public IModelData[] getDomainObject(){
	return _domainobjs;
}

/**
 * The array is stored as given, so later changes by the caller are seen here.
 */
public void setDominaObject(IModelData[] obj){
	_domainobjs = obj;
}

}
