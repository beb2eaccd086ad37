/*
 * Holds one request's state: it wraps the servlet request, response, session and application, and
 * carries parameters, collected errors and messages, attached model data, and forwarding to
 * another page.
 */
package com.talletia.tao;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Because the interface extends Map, the cycle itself can hold arbitrary keyed values beside the
 * typed accessors.
 */
public interface IRequestCycle extends Map {
	public HttpServletRequest getRequest();

	public HttpServletResponse getResponse();

	public Map getParameters() ;

	public void setAttribute(String name, Object obj);

	public HttpSession getSession();

	public ServletContext getApplication();

	public IWriter getWriter();

	public Object getParameter(String name);

	/**
	 * Errors are added one at a time and read back as an array, and messages follow the same
	 * pattern.
	 */
	public void addError(String error);
	public String[] getErrors();

	public void addMessage(String message);
    public String[] getMessages();

    public IProcesser getProcesser();

	public void breakRequest()
			throws FrameWorkException;

    public void setAdditionalData(IModelData[] data);

	public void setComponentData(String componentID, IModelData[] data);

	public IModelData[] getAdditionalData();

	public void forwoard(String pageUrl)
			throws FrameWorkException;

	public void forwoardRedirect(String pageUrl)
			throws FrameWorkException;
}
