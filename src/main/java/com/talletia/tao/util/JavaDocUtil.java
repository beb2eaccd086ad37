package com.talletia.tao.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class JavaDocUtil {
	public static void generateJavaDoc(String path,String sourcepath,String packageName,String author){
		// an argument list: a path or name with spaces stays one argument
		List cmd = new ArrayList(Arrays.asList(new String[] { "javadoc", "-d", path }));
		// -author takes no value: it writes the @author tags
		if(!StringUtil.isEmpty(author))
			cmd.add("-author");
		cmd.addAll(Arrays.asList(new String[] { "-sourcepath", sourcepath, "-subpackages", packageName }));
		// Echoes the argument list before javadoc runs.
		System.out.println(cmd.toString());
		try{
		// javadoc writes to this console, so it never waits on a full pipe
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		// Blocks until javadoc exits. Any failure is only printed, and the caller gets no signal.
		p.waitFor();
		}catch(Exception e){
		e.printStackTrace();
		}
	}
		
		public static void main(String[] args){
		generateJavaDoc("e:/project/tao/javadoc","e:/project/tao/src/","com","Alex Sample");
	}
}
