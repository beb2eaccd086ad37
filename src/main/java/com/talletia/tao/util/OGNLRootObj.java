/*
 * Holds one request's servlet request, response and context. All three are set once in the
 * constructor and exposed only through getters. OGNL expressions evaluated against this object
 * reach them as the request, response and context properties.
 */
package com.talletia.tao.util;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * the root object of the OGNL expressions
 */
public class OGNLRootObj {

	private HttpServletRequest request;

	private HttpServletResponse response;

	private ServletContext context;

	public OGNLRootObj(HttpServletRequest request, HttpServletResponse response, ServletContext context) {
		this.request = request;
		this.response = response;
		this.context = context;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public ServletContext getContext() {
		return context;
	}
}
