/*
 * Pairs a model class name with its metadata and with a JavassistEnhancer, which calls back
 * getTarget and getMetaData, and creates instances of the generated subclass. The subclass is
 * built on first use, either by createEnhancerClass, which wraps failures in FrameWorkException,
 * or by createInstance, and is then cached.
 */
package com.talletia.tao.enhance;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.ObjectEnhancer;
import com.talletia.tao.config.MetaData;
import com.talletia.tao.util.ReflectUtil;

/** 代理生成类 */
public class ModelEnhancer implements ObjectEnhancer {
	/** 原始目标类 */
	private String originClass;
	/** Javassist增强插件 */
	private JavassistEnhancer _enhancer;
	/** 目标代理类 */
	private Class _enhancedClass;
	/** 配置信息 */
	private MetaData _metadata;

	public ModelEnhancer(String originalClass, MetaData metadata) throws Throwable {
		originClass = originalClass;
		_enhancer = new JavassistEnhancer(this);
		this._metadata = metadata;
	}

	/** 原始目标类 */
	public String getTarget() {
		return originClass;
	}

	public MetaData getMetaData() {
		return _metadata;
	}

	public String getIdentifier() {
		return originClass;
	}

	public Object createInstance() throws Throwable {
		return createInstance(null);
	}

	public Class createEnhancerClass() throws FrameWorkException {
		try {
			if (_enhancedClass == null) {
				_enhancedClass = _enhancer.createProxyTarget();
			}
			return _enhancedClass;
		} catch (Throwable e) {
			throw new FrameWorkException(e);
		}
	}

	private boolean blFirst = true;

	/** 创建对象 */
	public Object createInstance(Object[] args) throws Throwable {
		// After the first call, blFirst skips the lock. Null args use the no-argument constructor
		// through newInstance; any other array, even an empty one, goes to
		// ReflectUtil.constructObject, because obj stays null only in that case.
		if (blFirst) {
			synchronized (this) {
				if (_enhancedClass == null) {
					_enhancedClass = _enhancer.createProxyTarget();
				}
			}
			blFirst = false;
		}
		Object obj = null;
		if (args == null) {
			obj = _enhancedClass.newInstance();
		}
		if (obj == null) {
			obj = ReflectUtil.constructObject(_enhancedClass, args);
		}
		return obj;
	}
}
