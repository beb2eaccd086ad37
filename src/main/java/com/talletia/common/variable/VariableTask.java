/*
 * Runs at application start and loads three classpath resources in order: config/variables.xml,
 * config/exception.properties and config/exception_en.properties. Each one is registered in the
 * application's ResourcePool, the Variables under its class and the two property sets under their
 * file names. The first failure stops the remaining steps with a FrameWorkException.
 */
package com.talletia.common.variable;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.InitialTask;
import com.talletia.tao.util.ResourcePool;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

public class VariableTask implements InitialTask {

	public void invokeTask(IAppContext context, ServletContext sc) throws FrameWorkException {
		InputStream in = java.lang.Thread.currentThread()
				.getContextClassLoader().getResourceAsStream(
						"config/variables.xml");
		Variables variables = VariableParser.parser(in);
		// The key is the class object, so later lookups use Variables.class rather than a string.
		ResourcePool.getInstance(context).registerResource(Variables.class, variables);
		in = java.lang.Thread.currentThread()
		.getContextClassLoader().getResourceAsStream(
				"config/exception.properties");
		Properties p = new Properties();
		try{
			// A missing resource gives a null stream, which makes load throw, and the catch
			// reports that as a missing or malformed file.
			p.load(in);
			ResourcePool.getInstance(context).registerResource("exception.properties", p);
		}catch(Exception err){
			throw new FrameWorkException("exception.properties is not existed in directory CLASSPATH/config or not correct.");
		}
		in = java.lang.Thread.currentThread()
		.getContextClassLoader().getResourceAsStream(
				"config/exception_en.properties");
		p = new Properties();
		try{
			p.load(in);
			ResourcePool.getInstance(context).registerResource("exception_en.properties", p);
		}catch(Exception err){
			throw new FrameWorkException("exception.properties is not existed in directory CLASSPATH/config or not correct.");
		}
		
	}
}
