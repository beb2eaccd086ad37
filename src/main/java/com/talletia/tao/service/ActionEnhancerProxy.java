/*
 * Proxy for a configured action, identified by the action name: it builds the action class by
 * reflection, or through the enhancer registered under that class name when one exists.
 */
package com.talletia.tao.service;

import com.talletia.tao.config.Action;
import com.talletia.tao.util.ReflectUtil;

public class ActionEnhancerProxy extends AbstractEnhancerProxy {
	protected Action _action;

	public ActionEnhancerProxy(Action action) {
		this._action = action;
	}

	public String getProxyedName() {
		return _action.getClassName();
	}

	public Object realCreateInstance(Object[] params) throws Throwable {
		if (_enhancer == null) {
			return ReflectUtil.constructObject(getProxyedName(), params);
		} else {
			return _enhancer.createInstance(params);
		}
	}

	public String getIdentifier() {
		return _action.getName();
	}

}
