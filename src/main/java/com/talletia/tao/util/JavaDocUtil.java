package com.talletia.tao.util;

public abstract class JavaDocUtil {
	public static void generateJavaDoc(String path,String sourcepath,String packageName,String author){
		Runtime rn = Runtime.getRuntime();
		StringBuffer cmd = new StringBuffer("javadoc -d ");
		cmd.append(path);
		if(!StringUtil.isEmpty(author))
			cmd.append(" -author "+author);
		cmd.append(" -sourcepath "+sourcepath);
		cmd.append(" -subpackages "+packageName);
		System.out.println(cmd.toString());
		try{
		Process p = rn.exec(cmd.toString());
		p.waitFor();
		}catch(Exception e){
		e.printStackTrace();
		}
	}
		
		public static void main(String[] args){
		generateJavaDoc("e:/project/tao/javadoc","e:/project/tao/src/","com","Alex Sample");
	}
}
