/*
 * Creates instances of a class whose name is given at construction and loaded with Class.forName.
 * A call with arguments builds a new object. Without arguments, stateful mode builds a new object
 * on every call, while stateless mode returns one shared instance held in _instance.
 */
package com.talletia.tao.service;

import com.talletia.tao.ObjectEnhancer;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.ReflectUtil;

/**
 * @see com.talletia.tao.ObjectEnhancer
 */
public class NormalEnhancerProxy implements ObjectEnhancer {
	/**
	 * 委托的类名
	 */
	private String _proxyClassName;

	/**
	 * 委托的类
	 */
	private Class _proxyClass;

	/**
	 * 委托的方式
	 */
	private boolean blStateful = false;

	/**
	 * 委托类的实例
	 */
	private Object _instance;

	public static final Logger logger = Logger.getLogger(NormalEnhancerProxy.class);

	/**
	 * 是否需要进行委托对象初始化访问。
	 */
	private boolean blAccess = true;

	/**
	 * 构造函数
	 * 
	 * @param proxy
	 *            委托的类名
	 */
	public NormalEnhancerProxy(final String proxy) throws Throwable {
		this._proxyClassName = proxy;
		_proxyClass = Class.forName(this._proxyClassName);
		// This constructor leaves blStateful false and builds the shared instance up front, so
		// createInstance(null) later just returns it.
		this._instance = ReflectUtil.constructObject(_proxyClassName,null);
	}

	public NormalEnhancerProxy(final String proxy,boolean isStateful) throws Throwable {
		this._proxyClassName = proxy;
		blStateful = isStateful;
		init();
	}

	/**
	 * 实现接口的方法
	 * 
	 * @return void
	 */
	public void init() throws Throwable {
		_proxyClass = Class.forName(this._proxyClassName);
	}

	public Object createInstance() throws Throwable {
		return createInstance(null);
	}

	/**
	 * 创建委托类的实例
	 */
	public Object createInstance(Object[] args) throws Throwable {
		// Arguments bypass both modes: each call with non-null args constructs a fresh object.
		if(args != null) return ReflectUtil.constructObject(_proxyClass,args);
		if (blStateful)
			return _proxyClass.newInstance();
		else {
			// blAccess is checked again under the lock so that only the first caller that still
			// finds it true builds _instance. After that the flag stays false and the lock is
			// skipped.
			if(blAccess) {
			    synchronized(this) {
			    	if(blAccess) {
				        if (_instance == null) {
				            _instance = ReflectUtil.constructObject(_proxyClass,null);
				        }
				        blAccess = false;
			    	}
			    }
			}
			return _instance;
		}
	}

	public String getIdentifier() {
		return _proxyClassName;
	}
}
