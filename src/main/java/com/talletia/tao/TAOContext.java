/*
 * Holds per-request framework state: the application context, the request cycle and a transaction
 * that is created lazily and then reused. It looks up data containers and web controllers through
 * the application context. It also derives a database session from the model data attached to the
 * request. Both setters must run before createContextOperateSession, which reads from both.
 */
package com.talletia.tao;

import com.talletia.tao.enhance.EnhancerUtil;
import com.talletia.tao.impl.ModelDataImpl;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.IDataContainer;
import com.talletia.tao.ormap.IDataObj;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.transaction.Session;
import com.talletia.tao.transaction.TAOTransaction;
import com.talletia.tao.transaction.TransactionFactory;
import com.talletia.tao.util.Logger;

public class TAOContext implements Context {
	public static final Logger logger = Logger.getLogger(TAOContext.class);


	private TAOTransaction _currentTransaction;

	private IRequestCycle _requestcycle;
	private IAppContext appContext;

	public TAOContext() {

	}

	public void setApplicationContext(IAppContext appContext){
		this.appContext = appContext;
	}

	public IAppContext getApplicationContext(){
		return this.appContext;
	}
	
	public void setRequestInfo(IRequestCycle requestcycle) {
		this._requestcycle = requestcycle;
	}

	public IRequestCycle getRequestInfo(){
		return this._requestcycle;
	}

	/**
	 * Reads the user from the request session's "USER_INFO" attribute and leaves the id null when
	 * it is absent. It then takes the operation type from the container of the first additional
	 * data item only. Null or empty data throws.
	 */
	public Session createContextOperateSession() throws	FrameWorkException {
		String userid = null;
		Userable user = (Userable) this.getRequestInfo().getSession().getAttribute("USER_INFO");
		if(user!=null){
			userid = user.getUserID();
		}
		String operatetype = null;
		IModelData[] data = this.getRequestInfo().getAdditionalData();
		if( data!=null && data.length>0){
			if(data[0] instanceof ModelDataImpl){
				// A ModelDataImpl is mapped through its controller's model metadata to the main
				// model name, and that model's container supplies the type.
				String main = this.getController(((ModelDataImpl)data[0]).getModelName()).getModel().getMetaData().getMainModel();
				operatetype = getContainer(main).getOperateType();
			}else if(data[0] instanceof IDataObj){
				IDataContainer ic = this.getContainer(((IDataObj) data[0]).getMetaData().getName());
				operatetype = ic.getOperateType();
			}else 	{
				// Any other item must be an IEnhancer whose enhanced object is an IDataObj;
				// otherwise the casts throw ClassCastException.
				IDataContainer ic = this
						.getContainer(((IDataObj) ((IEnhancer) data[0])
								.$get$Enhanced()).getMetaData().getName());
				operatetype = ic.getOperateType();
			}
			return getTransaction(null).createSession(appContext.getService(),
					operatetype,userid);
		} else {
			throw new FrameWorkException(
					"There are no model data in the current context");
		}
	}

	/**
	 * The id argument is not used. The first call creates the transaction, and every later call on
	 * this context returns that same one.
	 */
	public TAOTransaction getTransaction(String id) throws FrameWorkException {
		if (_currentTransaction == null) {
			_currentTransaction = TransactionFactory
					.createTransaction();
		}

		return _currentTransaction;
	}

	public IDataContainer getContainer(String name)
			throws FrameWorkException {
		return DataContainerManager.getInstance(this.getApplicationContext()).getDataContainer(name);
	}

	public IWebController getController(String name)
			throws FrameWorkException {
		return WebControllerService.getInstance(appContext).getController(name);
	}

	public Object[] retrieve(IModelData[] data, String name)
			throws FrameWorkException {
		return EnhancerUtil.retrieve(data, name);
	}

	public Object[] retrieve(IModelData[] data, Class _class)
			throws FrameWorkException {
		// A FrameWorkException passes through unchanged, and any other Exception is wrapped in a
		// FrameWorkException.
		try {
			return retrieve(data, _class.getName());
		} catch (FrameWorkException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new FrameWorkException(ex);
		}
	}

	public Object retrieve(IModelData data, String name)
			throws FrameWorkException {
		
		return EnhancerUtil.retrieve(data, name);
	}

	public Object retrieve(IModelData data, Class _class)
			throws FrameWorkException {
		return retrieve(data, _class.getName());
	}
}
