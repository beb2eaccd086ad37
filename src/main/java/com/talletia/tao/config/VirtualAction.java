/*
 * Plain holder of an action's name, implementing class name, and pages for success and failure.
 * The setters do no checking, so any field may be null until it is set.
 */
package com.talletia.tao.config;

public class VirtualAction {

	private String name;

	private String className;

	private String successedpage;

	private String failedpage;

	public void setName(String name) {
		this.name = name;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setSuccessedpage(String successedpage) {
		this.successedpage = successedpage;
	}

	public void setFailedpage(String failedpage) {
		this.failedpage = failedpage;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public String getSuccessedpage() {
		return successedpage;
	}

	public String getFailedpage() {
		return failedpage;
	}
}
