/*
 * Wraps another action and passes every execute call to it, adding a name and success and failure
 * view names that init assigns.
 */
package com.talletia.tao.action;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAction;
import com.talletia.tao.TAOContext;

public class VirtualAction implements IAction {

	public void execute(TAOContext taocontext) throws FrameWorkException {
			_bridge.execute(taocontext);
	}

	private IAction _bridge;
	private String name;
	private String successedPage;
	private String failedPage;

	/**
	 * Until init is called, the name and both view getters return null. Calling init again
	 * overwrites all three values.
	 */
	public void init(String actionName,String successed,String failed){
		this.name = actionName;
		this.successedPage = successed;
		this.failedPage = failed;
	}
	
	public String getName() {
		return name;
	}

	public String getSuccessedView() {
		return successedPage;
	}

	public String getFailedView() {
		return failedPage;
	}

	public VirtualAction(IAction bridge) {
		_bridge = bridge;
	}

}
