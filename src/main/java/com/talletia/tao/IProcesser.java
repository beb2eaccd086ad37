/*
 * Handles one servlet request together with its response and servlet context, and can break off
 * processing for a request cycle; IRequestCycle exposes this object through getProcesser.
 */
package com.talletia.tao;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IProcesser {

	public void process(HttpServletRequest request, HttpServletResponse response, ServletContext context) throws FrameWorkException;
    public void breakProcess(IRequestCycle requestCycle) throws FrameWorkException;
}
