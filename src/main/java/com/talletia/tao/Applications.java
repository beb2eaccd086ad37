/*
 * Static registry of application contexts held in two maps, one keyed by servlet context and one
 * by application name. currentApp checks the servlet-context map first, falls back to the name
 * map, and throws if neither holds the key.
 */
package com.talletia.tao;

import java.util.HashMap;
import java.util.Map;

public abstract class Applications {
	
	private static Map applications = new HashMap(4);
	private static Map applicationsByName = new HashMap(4);
	
	public static IAppContext currentOnlyApp() throws FrameWorkException {
		// This method only works when exactly one context is registered by servlet context; zero,
		// two or more contexts cause a throw.
		if(applications.size() != 1){
			throw new FrameWorkException("This method is not avaliable.");
		}
		return (IAppContext)applications.values().iterator().next();
	}
	
	public static IAppContext currentApp(Object key) throws FrameWorkException {
		IAppContext app = (IAppContext)applications.get(key);
		if(app == null)
			app = (IAppContext)applicationsByName.get(key);
		if(app == null)
			throw new FrameWorkException("The request application is not existed in system.");
		return app;
	}
	
	public static void registerApp(Object servletContext, IAppContext iAppContext) {
		applications.put(servletContext, iAppContext);
	}
	
	public static void registerAppByName(Object appName, IAppContext iAppContext) {
		applicationsByName.put(appName, iAppContext);
	}
}
