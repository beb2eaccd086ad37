/*
 * Startup task that parses config/errors.xml from the context class path and registers the
 * resulting Interpreter in the application's ResourcePool under Interpreter.class, where
 * InterpreterUtil looks it up.
 */
package com.talletia.common.interpret;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.InitialTask;
import com.talletia.tao.util.ResourcePool;

import java.io.InputStream;

import javax.servlet.ServletContext;

/**
 * <p>Description: 解释器的初始化任务</p>
 * 
 */
public class InterpreterTask implements InitialTask {
	
	/**
	 * 启动应用的解释器初始化任务
	 */
	public InterpreterTask()
	{
		
	}

	public void invokeTask(IAppContext appContext,
			ServletContext context) throws FrameWorkException {
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("config/errors.xml") ;
		Interpreter interpreter = InterpreterParser.parser(is) ;
		// A parse failure propagates as FrameWorkException, so nothing is registered.
		ResourcePool.getInstance(appContext).registerResource(Interpreter.class , interpreter ) ;
	}
}
