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
		ResourcePool.getInstance(context).registerResource(variablesClass == null ? (variablesClass = classForName("com.talletia.common.variable.Variables"))
				: variablesClass, variables);
		in = java.lang.Thread.currentThread()
		.getContextClassLoader().getResourceAsStream(
				"config/exception.properties");
		Properties p = new Properties();
		try{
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
	static Class variablesClass;
	static Class classForName(String name)  {
		try {
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException nf) {
				throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(nf);
			}
		} catch (Throwable t) {
			VariableTask.throwit(t);
			return null;
		}
	}
	private static <T extends Throwable> void throwit(Throwable t) throws T {
                throw (T)t;
        }
}
