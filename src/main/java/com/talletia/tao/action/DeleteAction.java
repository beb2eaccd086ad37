/*
 * Deletes the request's model records through CRUDGateway.delete with a fresh operate session,
 * then clears the records from the request after a successful run.
 */
package com.talletia.tao.action;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.TAOContext;
import com.talletia.tao.util.CRUDGateway;

public class DeleteAction extends BaseActionTemplate {
	public void doExecute(TAOContext taocontext) throws FrameWorkException {
		IRequestCycle requestcycle = taocontext.getRequestInfo();
		IModelData data[] = requestcycle.getAdditionalData();
		if (data != null && data.length > 0) {
			CRUDGateway.delete(data, taocontext.createContextOperateSession());
			requestcycle.addMessage("Operation successed!");
		} else {
			requestcycle.addError("Invalid request");
		}

	}
	/**
	 * Runs only when doExecute left no error, redirect or forward path. Clearing the additional
	 * data leaves none of the deleted records on the request for later steps.
	 */
	@Override
	public void afterExecute(TAOContext taocontext) throws FrameWorkException {
		IRequestCycle requestcycle = taocontext.getRequestInfo();
		requestcycle.setAdditionalData(null);
	}
}
