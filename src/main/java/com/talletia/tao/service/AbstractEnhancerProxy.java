/*
 * Base for proxies that create objects for a named target: init looks up, once, an enhancer
 * registered in the TAOContainer under getProxyedName. Without one, createInstance builds a single
 * instance through realCreateInstance and returns it on every call, so params only matter the
 * first time; with one, each call goes to realCreateInstance.
 */
package com.talletia.tao.service;

import com.talletia.tao.ObjectEnhancer;
import com.talletia.tao.TAOContainer;

public abstract class AbstractEnhancerProxy implements ObjectEnhancer {

	protected boolean _hasCheck = false;
	protected Object _instance;
	protected ObjectEnhancer _enhancer;

	public void init() {
		if (_hasCheck) {
			return;
		}
		synchronized (this) {
			if (_enhancer == null) {
				_enhancer = TAOContainer.getContainer()
						.getTarget(getProxyedName());
			}
			_hasCheck = true;
		}
	}

	public abstract String getProxyedName();

	public abstract Object realCreateInstance(Object[] params) throws Throwable;

	public Object createInstance() throws Throwable {
		return createInstance(null);
	}

	public Object createInstance(Object[] params) throws Throwable {
		init();
		if (this._enhancer == null) {
			if (blFirst) {
				synchronized (this) {
					if (this._instance == null) {
						this._instance = realCreateInstance(params);
					}
				}
				blFirst = false;
			}
			return this._instance;
		} else {
			return realCreateInstance(params);
		}
	}

	private boolean blFirst = true;
}
