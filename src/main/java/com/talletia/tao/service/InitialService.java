/*
 * Bootstraps the framework when the servlet container initializes this servlet. It parses
 * config/application.xml from the context class loader, sets up log4j and the charset and
 * language, creates and registers an ApplicationContext, and feeds the configuration to
 * processTao. It then adds WEB-INF/classes and the jar and zip files of WEB-INF/lib to the
 * TaoClassPool class path, processes each tao.xml resource found under WEB-INF/classes/config/
 * with the same context, runs the tasks of the main configuration and sets the default locale.
 * processTao registers sequence managers, data sources, data containers, actions, virtual actions
 * and domain commands in that order.
 */
package com.talletia.tao.service;

import com.talletia.tao.Applications;
import com.talletia.tao.ISequenceManager;
import com.talletia.tao.InitialTask;
import com.talletia.tao.TAOContainer;
import com.talletia.tao.config.Action;
import com.talletia.tao.config.Command;
import com.talletia.tao.config.ConfigParser;
import com.talletia.tao.config.Datasource;
import com.talletia.tao.config.Domain;
import com.talletia.tao.config.MetaData;
import com.talletia.tao.config.SequenceManager;
import com.talletia.tao.config.Tao;
import com.talletia.tao.config.TaoAppPara;
import com.talletia.tao.config.TaoUtil;
import com.talletia.tao.config.Task;
import com.talletia.tao.config.VirtualAction;
import com.talletia.tao.constant.ApplicationContext;
import com.talletia.tao.datasource.CustomDataSourceImpl;
import com.talletia.tao.datasource.DataSourceFactory;
import com.talletia.tao.datasource.MetadataDataSourceImpl;
import com.talletia.tao.datasource.SQLDataSourceImpl;
import com.talletia.tao.enhance.ModelEnhancer;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.JoiningMetaData;
import com.talletia.tao.ormap.QuerySqlMetaData;
import com.talletia.tao.ormap.SequenceManagerFactory;
import com.talletia.tao.ormap.TableMetaData;
import com.talletia.tao.ormap.impl.JoiningDataContainer;
import com.talletia.tao.ormap.impl.QuerySqlDataContainer;
import com.talletia.tao.ormap.impl.TransientDataContainer;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.ReflectUtil;
import com.talletia.tao.util.StringUtil;
import com.talletia.tao.util.resource.Resource;
import com.talletia.tao.util.resource.ResourceLoader;
import com.talletia.tao.util.resource.ResourceLoaderUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;

import javassist.TaoClassPool;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.PropertyConfigurator;

public class InitialService extends HttpServlet {

	private static final Logger logger = Logger
			.getLogger(InitialService.class);

	public InitialService() {
		super();
	}

	public void init() throws ServletException {
		ApplicationContext appContext = null;
		try {
			System.out.println("-----System initialization starting------");
			InputStream is = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("config/application.xml");
			Tao tao = ConfigParser.parser(is);

			// log4j is configured only when the configuration names a file; the file is looked up
			// as a class path resource.
			if ((tao.getLogger() != null)
					&& !StringUtil.isEmpty(tao.getLogger().getConfigfile())) {
				String log4j = tao.getLogger().getConfigfile();
				PropertyConfigurator.configure(Thread.currentThread()
						.getContextClassLoader().getResource(log4j));
			}
			// Without an app parameter element, the charset defaults to UTF-8 and the language to
			// "en".
			if (tao.getAppPara() == null) {
				TaoAppPara.getInstance().setCharset("UTF-8");
				TaoAppPara.getInstance().setLangPool("en");
			} else {
				TaoAppPara.getInstance().setCharset(
						tao.getAppPara().getCharset());
				TaoAppPara.getInstance().setLangPool(tao.getAppPara().getLang());
			}
			appContext = new ApplicationContext();
			appContext.setErrorPage(tao.getModule().getErrorPage());
			appContext.setHomePage(tao.getModule().getHomePage());
			appContext.setModuleName(tao.getModule().getName());
			appContext.setService(tao.getModule());
			// The context is registered for this servlet context and, right after, under the
			// module's application name.
			Applications.registerApp(getServletContext(), appContext);
			// 注册应用上下文
			Applications.registerAppByName(tao.getModule().getAppName(), appContext);
			// The main configuration is processed before the tao.xml resources below, which reuse
			// this context.
			processTao(tao, appContext);

			// 初始化其它资源文件
			String webappclasspath = getServletContext().getRealPath(
					"WEB-INF/classes/config/");
			TaoClassPool.getDefault1().appendClassPath(
					getServletContext().getRealPath("WEB-INF/classes"));
			String directory = getServletContext().getRealPath("WEB-INF/lib");
			// Only files whose names end in "jar" or "zip" are added.
			File[] jars = (new File(directory)).listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					if (((pathname != null)
							&& pathname.getName().endsWith("jar")) || pathname
									.getName().endsWith("zip")) {
						return true;
					} else {
						return false;
					}
				}
			});
			// listFiles gives null when the path isn't a readable directory.
			if ((jars != null) && (jars.length > 0)) {
				for (int i = 0; i < jars.length; i++) {
					TaoClassPool.getDefault1().appendClassPath(
							jars[i].getAbsolutePath());
				}
			}
			ResourceLoader loader = ResourceLoaderUtil.getResourceLoader(
					webappclasspath, webappclasspath);
			Resource[] resources = loader.listResources("tao.xml");
			if (resources != null && resources.length > 0) {
				for (int i = 0; i < resources.length; i++) {
					// Each listed resource is parsed and processed on its own; a failure is logged
					// and the remaining files are still processed.
					try {
						System.out.println(new StringBuffer().append(
								" Initial ").append(resources[i].getName())
								.toString());
						InputStream iss = loader.loadResource(resources[i]
								.getName());
						Tao resourceTao = ConfigParser.parser(iss);
						processTao(resourceTao, appContext);
						System.out
								.println(new StringBuffer().append(" Initial ")
										.append(resources[i].getName()).append(
												" successed!").toString());

					} catch (Exception e) {
						logger.error("System initialization error", e);
						System.out.println(new StringBuffer().append(
								" Initial ").append(resources[i].getName())
								.append(" error!").toString());
					}
				}
			}
			// 运行task
			Task[] tasks = tao.getTask();
			// Only tasks of the main application.xml run; tasks in the tao.xml resources are not
			// read. Each task is created through TAOContainer.create and cast to InitialTask, and
			// a Throwable from one task is logged so the next still runs.
			if (tasks != null) {
				for (int i = 0; i < tasks.length; i++) {
					try {
						((InitialTask) TAOContainer.create(tasks[i]
								.getClassName(), false)).invokeTask(appContext,
								getServletContext());
					} catch (Throwable t) {
						logger.fatal(new StringBuffer().append(
								"Invoke task[").append(tasks[i].getName())
								.append("] error:").toString(), t);
					}
				}
			}

			// Runs last, after every configuration and task above.
			TaoUtil.setDefaultLocale(getServletContext().getRealPath(
					"WEB-INF/classes"));
		} catch (Exception e) {
			// Errors not caught per resource or per task end here and fail the servlet's
			// initialization.
			logger.error("Initialization system error", e);
			throw new ServletException(e);
		}
		System.out.println("-----System initialization end------");

	}

	/**
	 * Registers everything one parsed configuration declares under appContext. Sequence managers,
	 * bean enhancers, actions, virtual actions and commands are each handled in their own try
	 * block, so one failure is logged and the loop goes on; data source and container registration
	 * have none, so an exception there leaves the method and skips all later sections.
	 */
	public void processTao(Tao tao, ApplicationContext appContext) {
		SequenceManager[] sm = tao.getSequenceManager();
		if (sm != null && sm.length > 0) {
			for (int i = 0; i < sm.length; i++) {
				try {
					ISequenceManager ism = (ISequenceManager) ReflectUtil
							.constructObject(sm[i].getClassName(), null);
					SequenceManagerFactory.getInstance(appContext)
							.registerSequenceManager(sm[i].getName(), ism);
					// A manager marked "default" is registered a second time under the name
					// "default".
					if (StringUtil.compare(sm[i].getDefault(), "default")) {
						SequenceManagerFactory.getInstance(appContext)
								.registerSequenceManager("default", ism);
					}
				} catch (Exception e) {
					// The message and then the exception are logged as separate fatal entries.
					logger.fatal(new StringBuffer().append(
							"Creating sequence manager occurs error: NAME[")
							.append(sm[i].getName()).append("] EXCEPTION[")
							.append(e.getMessage()).append("]").toString());
					logger.fatal(e);
				}
			}
		}

		//初始化DataSource
		Datasource[] ds = tao.getDatasource();
		if (ds != null && ds.length > 0) {
			for (int i = 0; i < ds.length; i++) {
				// The type picks the implementation: "sql", "metadata", and any other value a
				// custom data source.
				if (StringUtil.compare(ds[i].getType(), "sql")) {
					DataSourceFactory.getInstance(appContext)
							.registerDataSource(ds[i].getName(),
									new SQLDataSourceImpl(ds[i]));
				} else if (StringUtil.compare(ds[i].getType(), "metadata")) {
					DataSourceFactory.getInstance(appContext)
							.registerDataSource(ds[i].getName(),
									new MetadataDataSourceImpl(ds[i]));
				} else {
					DataSourceFactory.getInstance(appContext)
							.registerDataSource(ds[i].getName(),
									new CustomDataSourceImpl(ds[i]));
				}
			}

		}

		//初始数据容器
		MetaData[] metas = tao.getMetaData();
		if (metas != null && metas.length > 0) {
			for (int i = 0; i < metas.length; i++) {
				String name = metas[i].getName();
				String type = metas[i].getType();
				// Entries without a name are skipped before anything is registered for them.
				if (StringUtil.isEmpty(name)) {
					logger.error("The metadata name can't be null!");
					continue;
				}
				// A bean class is wrapped in a ModelEnhancer independently of the container; if
				// that fails, the container is still created.
				if (!StringUtil.isEmpty(metas[i].getBean())) {
					try {
						TAOContainer.getContainer().registerTarget(
								new ModelEnhancer(metas[i].getBean(), metas[i]));
					} catch (Throwable e) {
						logger.error("Register pojo class error", e);
					}
				}

				DataMetaData meta = null;
				// The type picks both the metadata class and the container class: "table", "query"
				// or "join".
				if (StringUtil.compare(type, "table")) {
					meta = new TableMetaData(metas[i]);
					TransientDataContainer container = new TransientDataContainer(
							meta);

					DataContainerManager.getInstance(appContext)
							.addDataContainer(container);
				} else if (StringUtil.compare(type, "query")) {
					meta = new QuerySqlMetaData(metas[i]);

					QuerySqlDataContainer container = new QuerySqlDataContainer(
							meta);

					//cache动态数据容器
					DataContainerManager.getInstance(appContext)
							.addDataContainer(container);
				} else if (StringUtil.compare(type, "join")) {
					meta = new JoiningMetaData(metas[i]);

					JoiningDataContainer container = new JoiningDataContainer(
							(JoiningMetaData) meta);

					//cache动态数据容器
					DataContainerManager.getInstance(appContext)
							.addDataContainer(container);
				} else {
					// An unknown type is logged and skipped, so meta is never null where the
					// context is set below.
					logger.error(new StringBuffer().append(
							"Invalid type :").append(type).toString());
					continue;
				}
				// The context is set after the container has already been added to the manager.
				meta.setApplicationContext(appContext);

			}
		}

		//初始化Action
		Action[] actions = tao.getActions();
		if (actions != null && actions.length > 0) {
			for (int i = 0; i < actions.length; i++) {
				try {
					ActionEnhancerProxy proxy = new ActionEnhancerProxy(
							actions[i]);
					TAOContainer.getContainer().registerTarget(proxy);
				} catch (Exception e) {
					logger.fatal(e.getMessage(), e);
				}
			}
		}

		//初始化virtual Action
		VirtualAction[] virtuals = tao.getVirtualActions();
		if (virtuals != null && virtuals.length > 0) {
			for (int i = 0; i < virtuals.length; i++) {
				try {
					VirtualActionEnhancerProxy proxy = new VirtualActionEnhancerProxy(
							virtuals[i]);
					TAOContainer.getContainer().registerTarget(proxy);
				} catch (Exception e) {
					logger.fatal(e.getMessage(), e);
				}
			}
		}

		//初始化command
		Domain[] commands = tao.getDomains();
		if (commands != null && commands.length > 0) {
			for (int i = 0; i < commands.length; i++) {
				// Each command takes its domain's context and class name before its proxy is
				// built, because the CommandEnhancerProxy constructor reads them and falls back to
				// the system defaults only when they are empty.
				Command[] cmds = commands[i].getCommand();
				if (cmds != null && cmds.length > 0) {
					for (int j = 0; j < cmds.length; j++) {
						try {
							cmds[j].setContextClass(commands[i].getContext());
							cmds[j]
									.setManageClass(commands[i].getClassName());
							CommandEnhancerProxy proxy = new CommandEnhancerProxy(
									cmds[j]);
							TAOContainer.getContainer().registerTarget(proxy);
						} catch (Exception e) {
							logger.fatal(e.getMessage(), e);
						}
					}
				}
			}
		}
	}

	/**
	 * Nothing registered during init is released here.
	 */
	public void destroy() {
	}

}
