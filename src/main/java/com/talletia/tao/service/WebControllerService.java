package com.talletia.tao.service;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IWebController;
import com.talletia.tao.impl.WebDBControllerImpl;
import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 用组件名称为key把所有控制器保存起来。
 */
public class WebControllerService {

	/**
	 * Holds one service per IAppContext, keyed by the context object.
	 */
	private static Map _instances = new HashMap(4);

	/**
	 * 存放表格控制器的容器.never release.
	 */
	private Map _objs = new ConcurrentHashMap();

	private IAppContext appContext;

	private WebControllerService(IAppContext appContext) {
		this.appContext = appContext;
	}

	/**
	 * The context is checked again under the lock, so two threads racing here still end up with
	 * one service per context.
	 */
	public static WebControllerService getInstance(IAppContext appContext) {
		WebControllerService service = (WebControllerService) _instances
				.get(appContext);
		if (service == null) {
			synchronized (_instances) {
				service = (WebControllerService) _instances.get(appContext);
				if (service == null) {
					service = new WebControllerService(appContext);
					_instances.put(appContext, service);
				}
			}
		}
		return service;
	}

	public IAppContext getApplicationContext() {
		return appContext;
	}

	/**
	 * 将控制器对象保存到对象容器中。
	 * 
	 * @param controller
	 *            一个表格控制器
	 * @throws FrameWorkException
	 */
	public void registerController(String strName, IWebController controller)
			throws FrameWorkException {
		// The lock makes the containsKey check and the put one step. ConcurrentHashMap alone would
		// let two threads both pass the check.
		synchronized (this) {
			// A second controller with the same component name is rejected, and the first one
			// stays.
			if (_objs.containsKey(strName)) {
				throw new FrameWorkException("The component name has existed!");
			}
			_objs.put(strName, controller);
		}
	}

	/**
	 * 根据组件名称获得一个控制器（如果存在）
	 * 
	 * @param strName
	 *            组件的名称
	 * @return 控制器
	 */
	public IWebController getController(String strName) {
		// Returns null when no controller has been registered under strName.
		return (IWebController) _objs.get(strName);
	}

	/**
	 * 根据组件名称获得一个控制器（如果不存在，创建一个新控制器）
	 * 
	 * @param strName
	 *            控制器的名称
	 * @param strModel
	 *            模型的名称
	 * @param displayBean
	 *            显示设置信息
	 * @param relation
	 *            模型关系
	 * @param strCondition
	 *            查询条件
	 * @return 控制器
	 * @throws FrameWorkException
	 */
	public IWebController getController(String strName, String strModel,
			String displayBean, String relation, String strCondition)
			throws FrameWorkException {
		// A controller built here is returned but not stored in _objs. It is only kept once
		// registerController is called, as AbstractComponentTag.doEndTag does.
		synchronized (this) {
			IWebController controller = (IWebController) _objs.get(strName);
			if (controller == null) {
				controller = new WebDBControllerImpl(strName, strModel,
						displayBean, relation, strCondition, appContext);
			}
			return controller;
		}
	}

	/**
	 * 根据组件名称获得一个控制器（如果不存在，创建一个新控制器）
	 * 
	 * @param strName
	 *            控制器的名称
	 * @param strModel
	 *            模型的名称
	 * @param displayBean
	 *            显示设置信息
	 * @param relation
	 *            模型关系
	 * @param strCondition
	 *            查询条件
	 * @param dynamic
	 *            动态字段
	 * @param shareControl
	 *            共享的控制器
	 * @return 控制器
	 * @throws FrameWorkException
	 */
	public IWebController getController(String strName, String strModel,
			String displayBean, String relation, String strCondition,
			String dynamic, String shareControl) throws FrameWorkException {
		// Same rule as the five-argument overload: a newly built controller is not stored here.
		synchronized (this) {
			IWebController controller = (IWebController) _objs.get(strName);
			if (controller == null) {
				controller = new WebDBControllerImpl(strName, strModel,
						displayBean, relation, strCondition, dynamic,
						shareControl, appContext);
			}
			return controller;
		}
	}
}
