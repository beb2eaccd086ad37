/*
 * Builds the action object for a configured virtual action and wraps it in the action package's
 * VirtualAction, initialised with the configured name and the success and failure pages. The
 * configured name, not the class name, is the identifier.
 */
package com.talletia.tao.service;

import com.talletia.tao.IAction;
import com.talletia.tao.config.VirtualAction;
import com.talletia.tao.util.ReflectUtil;

public class VirtualActionEnhancerProxy extends AbstractEnhancerProxy {
	private VirtualAction _action;

	/**
	 * 构造函数
	 * 
	 * @param action
	 *            虚拟动作的配置
	 */
	public VirtualActionEnhancerProxy(final VirtualAction action) {
		_action = action;
	}

	/**
	 * @see com.talletia.tao.ObjectEnhancer#getIdentifier()
	 */
	public String getIdentifier() {
		return _action.getName();
	}

	/**
	 * 获得委托的类名
	 */
	public String getProxyedName() {
		return _action.getClassName();
	}
	
	public Object realCreateInstance(Object[] args)
	throws Throwable {
		IAction action = null;
		// With no inner enhancer the action is constructed from its class name; otherwise
		// creation, with the same args, is handed to _enhancer.
		if(_enhancer ==null) {
			action = (IAction)ReflectUtil.constructObject(getProxyedName(),args);
		}
		else {
			action = (IAction)_enhancer.createInstance(args);
		}
		com.talletia.tao.action.VirtualAction va = new com.talletia.tao.action.VirtualAction(action);
		va.init(_action.getName(), _action.getSuccessedpage(), _action.getFailedpage());
		return va;
	}
}
