/*
 * Per-application context holding a module name, home and error pages with defaults, and the bound
 * service.
 */
package com.talletia.tao.constant;

import com.talletia.tao.IAppContext;
import com.talletia.tao.IService;

public class ApplicationContext implements IAppContext {
	
	private String appName;
	
	private String module = "";
	private String successed = "/index.jsp";
	private String failed = "/base/error.jsp";
	
	private IService service;
	
	public String getAppName(){
		return appName;
	}
	
	public void setModuleName(String name) {
		module = name;
	}

	public String getModuleName() {
		return module;
	}
	
	/**
	 * The application name comes from the service key, so it stays null until this is called, and
	 * a null service throws here.
	 */
	public void setService(IService service){
	 this.service=service;	
	 appName = service.getServiceKey();
	}
	
	public IService getService(){
		return this.service;
	}

	public void setHomePage(String name) {
		successed = name;
	}

	public String getHomePage() {
		return successed;
	}

	public void setErrorPage(String name) {
		failed = name;
	}

	public String getErrorPage() {
		return failed;
	}
}
