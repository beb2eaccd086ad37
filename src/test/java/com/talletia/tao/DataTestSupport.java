/*
 * Builds the sample application once per JVM from config/application.xml and
 * config/sample/sampletao.xml, registers it under DataTestSupport.class and runs the start-up
 * tasks; every later call returns that same context.
 */
package com.talletia.tao;

import com.talletia.tao.config.ConfigParser;
import com.talletia.tao.config.Tao;
import com.talletia.tao.config.Task;
import com.talletia.tao.constant.ApplicationContext;
import com.talletia.tao.service.InitialService;

/**
 * the sample application registered in this JVM the way InitialService registers it, on the database stand-in
 */
public class DataTestSupport {

	private static ApplicationContext app;

	/**
	 * Synchronized, so concurrent first calls build only one context.
	 */
	public static synchronized ApplicationContext app() throws Throwable {
		if (app != null)
			return app;
		final ClassLoader parent = DataTestSupport.class.getClassLoader();
		Tao tao = ConfigParser.parser(parent.getResourceAsStream("config/application.xml"));
		app = new ApplicationContext();
		app.setErrorPage(tao.getModule().getErrorPage());
		app.setHomePage(tao.getModule().getHomePage());
		app.setModuleName(tao.getModule().getName());
		app.setService(tao.getModule());
		// Registration comes before processTao and the tasks, which therefore receive a context
		// that is already registered.
		Applications.registerApp(DataTestSupport.class, app);
		new InitialService().processTao(ConfigParser.parser(parent.getResourceAsStream("config/sample/sampletao.xml")), app);
		Task[] tasks = tao.getTask();
		for (int i = 0; i < tasks.length; i++)
			((InitialTask) TAOContainer.create(tasks[i].getClassName(), false)).invokeTask(app, null);
		return app;
	}
}
