/*
 * Keeps process-wide settings in static fields with built-in defaults, so a setter changes the
 * value that every caller later reads. Each setting is a plain getter and setter pair.
 */
package com.talletia.tao.constant;

public class SystemConfig {
	
	private static int poolsize = 10; 
	
	private static String module = "";
	private static String successed = "/colorring/main.jsp";
	private static String failed = "/colorring/testcase/error.jsp";
	/**
	 * Stored only as a class name string; nothing here loads it.
	 */
	private static String serviceClass = "com.talletia.tao.dao.imp.ZXINService";
	
	public static void setPoolsize(int size){
		poolsize = size;
	}
	
	public static int getPoolsize() {
		return poolsize;
	}
	
	public static void setModuleName(String name) {
		module = name;
	}

	public static String getModuleName() {
		return module;
	}
	
	
	public static void setServiceClassName(String name){
		serviceClass = name;
	}
	
	public static String getServiceClassName(){
		return serviceClass;
	}
	

	/**
	 * These names are fixed and have no setter, unlike the other settings. The message name is
	 * taken from IAppContext.
	 */
	public static String getConditionName() {
		return "CONDITION-PARAMETERS";
	}

	public static String getMessageName() {
		return com.talletia.tao.IAppContext.MESSAGE_NAME;
	}

	public static void setHomePage(String name) {
		successed = name;
	}

	public static String getHomePage() {
		return successed;
	}

	public static void setErrorPage(String name) {
		failed = name;
	}

	public static String getErrorPage() {
		return failed;
	}
}
