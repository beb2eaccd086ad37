/*
 * Servlet front controller that overrides service, so every HTTP method goes to one processer,
 * which handles the request with the servlet context.
 */
package com.talletia.tao.service;

import com.talletia.tao.IProcesser;
import com.talletia.tao.core.HtmlProcesser;
import com.talletia.tao.core.XmlProcesser;
import com.talletia.tao.util.StringUtil;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * the front controller: hands each request to the XML or HTML processer
 */
public class ProcessService extends HttpServlet {

	protected void service(HttpServletRequest request, HttpServletResponse response) {
		// A content type containing xml in any case picks XmlProcesser. A missing one makes
		// containsIgnoreCase return false, so HtmlProcesser is picked. A new processer is built
		// for each request.
		IProcesser processer = StringUtil.containsIgnoreCase(request.getContentType(), "xml") ? new XmlProcesser() : new HtmlProcesser();
		processer.process(request, response, getServletContext());
	}
}
