/*
 * Keeps one process-wide registry from identifier to ObjectEnhancer and creates objects through
 * those enhancers. The plain and stateful create paths register a NormalEnhancerProxy for an
 * identifier on first use. The argument-taking path works only for identifiers already registered.
 * registerTarget adds enhancers explicitly and links a TargetImpl with a ModelEnhancer that shares
 * its identifier.
 */
package com.talletia.tao;

import com.talletia.tao.aop.impl.TargetImpl;
import com.talletia.tao.enhance.ModelEnhancer;
import com.talletia.tao.service.NormalEnhancerProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TAOContainer{
	/**
	 * The constructor is private, so this eager instance is the only container, and every static
	 * or instance entry point ends up on it.
	 */
	private static TAOContainer _instance = new TAOContainer();
	protected Map _enhancers = Collections.synchronizedMap(new HashMap());

	public static TAOContainer getContainer(){
		return _instance;
	}

	private TAOContainer(){

	}
	
	public static Object create(String identifier)throws java.lang.Throwable{
		return _instance.createObject(identifier);
	}
	public static Object create(String identifier,boolean isStateful)throws java.lang.Throwable{
		return _instance.createObject(identifier,isStateful);
	}
	
	public Object create(String identifier,Object[] args)throws java.lang.Throwable{
		return _instance.createObject(identifier,args);
	}

	
	public Object createObject(String identifier)throws java.lang.Throwable{
		
		ObjectEnhancer target = (ObjectEnhancer)this._enhancers.get(identifier);
		if(target == null){
			// The proxy is built before taking the lock. The re-check inside the lock makes
			// concurrent first callers share whichever enhancer was stored first, and a losing
			// proxy is discarded.
			NormalEnhancerProxy _proxy = new NormalEnhancerProxy(identifier);
			
			synchronized(_enhancers){
					// another request may have put it meanwhile
					target = (ObjectEnhancer)this._enhancers.get(identifier);
					if(target == null)
						_enhancers.put(identifier,target = _proxy);
				 }
			 
			 return target.createInstance();
			}
		return target.createInstance();
	}
	
	/**
	 * isStateful matters only when this call registers the proxy. Once an identifier is present,
	 * its stored enhancer is used whatever flag is passed.
	 */
	public Object createObject(String identifier,boolean isStateful)throws java.lang.Throwable{
		
		ObjectEnhancer target = (ObjectEnhancer)this._enhancers.get(identifier);
		if(target == null){
			NormalEnhancerProxy _proxy = new NormalEnhancerProxy(identifier,isStateful);
			
			synchronized(_enhancers){
					// another request may have put it meanwhile
					target = (ObjectEnhancer)this._enhancers.get(identifier);
					if(target == null)
						_enhancers.put(identifier,target = _proxy);
				 }
			 
			 return target.createInstance();
			}
		
		return target.createInstance();
	}

	public Object createObject(String identifier,Object[] args)throws java.lang.Throwable{
		ObjectEnhancer target = (ObjectEnhancer)this._enhancers.get(identifier);
		if(target != null){
			return target.createInstance(args);
		}else{
			throw new FrameWorkException("The enhancer class:"+identifier+" does not exist in container!");
		}
	}
	
	
	public void registerTarget(ObjectEnhancer target)throws FrameWorkException{

		synchronized (_enhancers) {
		    // When the identifier exists, a TargetImpl replaces a stored ModelEnhancer and is then
		    // linked to it. A new ModelEnhancer over a stored TargetImpl stays out of the map but
		    // is linked into that target. Any other pairing leaves the map unchanged.
		    if (_enhancers.containsKey(target.getIdentifier())) {
		      ObjectEnhancer mainobj = getTarget(target.getIdentifier());
		      if (target instanceof TargetImpl) {
			    if (mainobj instanceof ModelEnhancer) {
			    _enhancers.put(target.getIdentifier(), target);
					((TargetImpl) target).setRelatedEnhancer((ModelEnhancer)
			   mainobj);
				}
		      } 
			   else {
				if (target instanceof ModelEnhancer && mainobj instanceof TargetImpl) {
				    ((TargetImpl)mainobj).setRelatedEnhancer((ModelEnhancer) target);
				}
				}
			}  else {
			    _enhancers.put(target.getIdentifier(), target);
			   }
		}
	}

	public ObjectEnhancer getTarget(String identifier){
		
		return (ObjectEnhancer)this._enhancers.get(identifier);
		
	}
	
}
