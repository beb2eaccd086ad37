/*
 * Runs an action as a fixed sequence of overridable hooks on a shared request cycle:
 * checkPermission, dataValidity, doExecute, then afterExecute. After each hook the cycle is
 * checked, and the sequence stops early if a hook recorded a redirect, a forward path or an error.
 * Subclasses override only the hooks they need; the others do nothing.
 */
package com.talletia.tao.action;

import com.talletia.tao.ActionAdapter;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.TAOContext;
import com.talletia.tao.core.RequestCycle;
import com.talletia.tao.util.StringUtil;

public class BaseActionTemplate extends ActionAdapter {

	public void checkPermission(TAOContext taocontext) throws FrameWorkException {

	}


	public void dataValidity(TAOContext taocontext) throws FrameWorkException {
	}

	public void doExecute(TAOContext taocontext) throws FrameWorkException {
	}
	
	public void afterExecute(TAOContext taocontext) throws FrameWorkException {
	}
	
	/**
	 * Final so subclasses cannot change the hook order. A non-empty redirect or forward path
	 * simply returns, while errors also call breakRequest. Example: if dataValidity adds an error,
	 * doExecute and afterExecute never run.
	 */
	public final void execute(TAOContext taocontext) throws FrameWorkException {
		IRequestCycle requestcycle = taocontext.getRequestInfo();
		String errors[] = requestcycle.getErrors();
		// Errors already on the cycle before any hook runs stop the action before permission
		// checking.
		if (errors != null && errors.length > 0) {
			requestcycle.breakRequest();
			return;
		}
		checkPermission(taocontext);
		// The cast needs the cycle to be a RequestCycle, since only that type exposes the redirect
		// and forward getters. Any other implementation fails here with a ClassCastException,
		// after checkPermission has already run.
		RequestCycle cycle = (RequestCycle) requestcycle;
		String forwoardRedirect = cycle.getForwoardRedirect();
		if (!StringUtil.isEmpty(forwoardRedirect)) {
			return;
		}
		String sForward = cycle.getForwoardPath();
		if (!StringUtil.isEmpty(sForward)) {
			return;
		}
		errors = requestcycle.getErrors();
		if (errors != null && errors.length > 0) {
			requestcycle.breakRequest();
			return;
		}
		dataValidity(taocontext);

		forwoardRedirect = cycle.getForwoardRedirect();
		if (!StringUtil.isEmpty(forwoardRedirect)) {
			return;
		}
		sForward = cycle.getForwoardPath();
		if (!StringUtil.isEmpty(sForward)) {
			return;
		}
		errors = requestcycle.getErrors();
		if (errors != null && errors.length > 0) {
			requestcycle.breakRequest();
			return;
		}
		doExecute(taocontext);

		forwoardRedirect = cycle.getForwoardRedirect();
		if (!StringUtil.isEmpty(forwoardRedirect)) {
			return;
		}
		sForward = cycle.getForwoardPath();
		if (!StringUtil.isEmpty(sForward)) {
			return;
		}
		errors = requestcycle.getErrors();
		if (errors != null && errors.length > 0) {
			requestcycle.breakRequest();
			return;
		}
		afterExecute(taocontext);	
	}

}
