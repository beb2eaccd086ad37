/*
 * Builds metadata for every Test property and registers a ModelEnhancer for Test with the
 * container. It then registers an advised target for the same class, with one around advice on
 * setTitle and on each primitive and array setter. Finally it creates an instance through
 * TAOContainer.create and calls each advised setter. It prints "ok" when all calls return;
 * otherwise any Throwable is printed.
 */
package com.talletia.tao.enhance;

import com.talletia.tao.IModelData;
import com.talletia.tao.TAOContainer;
import com.talletia.tao.aop.AdviceRuntime;
import com.talletia.tao.aop.AdviceRuntimeConfig;
import com.talletia.tao.aop.ClassProperties;
import com.talletia.tao.aop.Joinpoint;
import com.talletia.tao.aop.MethodJoinpoint;
import com.talletia.tao.aop.impl.TargetImpl;
import com.talletia.tao.config.Field;
import com.talletia.tao.config.MetaData;

import java.lang.reflect.Method;

public class TestCase {
	public static void main(String[]args) {
		try {
			IModelData[] datas = new IModelData[0];
			if(datas!=null&&datas.length>0){
				Test atest = (Test)datas[0];
			}			
			// Each Field carries only a name, which must match a Test getter and setter pair once
			// its first letter is capitalized.
			MetaData metadata = new MetaData();
			Field afield = new Field();
			afield.setName("name");
			metadata.addFiled(afield);
			
			afield = new Field();
			afield.setName("title");
			metadata.addFiled(afield);
			
			afield = new Field();
			afield.setName("years");
			metadata.addFiled(afield);
			
			afield = new Field();
			afield.setName("eee");
			metadata.addFiled(afield);
			
			afield = new Field();
			afield.setName("fff");
			metadata.addFiled(afield);
			
			afield = new Field();
			afield.setName("bbb");
			metadata.addFiled(afield);
			
			afield = new Field();
			afield.setName("ggg");
			metadata.addFiled(afield);
			
			afield = new Field();
			afield.setName("xxx");
			metadata.addFiled(afield);
			
			afield = new Field();
			afield.setName("eere");
			metadata.addFiled(afield);
			
			afield = new Field();
			afield.setName("ttt");
			metadata.addFiled(afield);
			
			afield = new Field();
			afield.setName("qqq");
			metadata.addFiled(afield);
			
			afield = new Field();
			afield.setName("sssss");
			// The mapped value has ".*" after its first character, so getSssss becomes a relation
			// getter, and setSssss is neither overridden nor reachable through the dispatcher.
			afield.setMapped("s5wantedring.*");
			metadata.addFiled(afield);
			// ModelEnhancer only stores the name and metadata here; the subclass is generated on
			// the first createInstance or createEnhancerClass call.
			ModelEnhancer enhancer = new ModelEnhancer("com.talletia.tao.enhance.Test",metadata);
			TAOContainer.getContainer().registerTarget(enhancer);
			Class targetClass = Class.forName("com.talletia.tao.enhance.Test");
			ClassProperties prop = new ClassProperties(targetClass, false);
			TargetImpl target = new TargetImpl(prop);
			
			AdviceRuntimeConfig config = new AdviceRuntimeConfig("JVM", "AROUND");
			AdviceRuntime runtime = new AdviceRuntime("com.talletia.tao.aop.test.Debug", config);
			// Integer.TYPE selects setYears(int); Integer.class would not match the primitive
			// parameter, and getMethod would throw NoSuchMethodException.
			Method method = targetClass.getMethod("setYears", new Class[] { Integer.TYPE });
			// Each joinpoint label joins the method name and its parameter type with '&', matching
			// the reflected method above it.
			Joinpoint jp = new MethodJoinpoint(method, "setYears&int");
			target.addAdvice(runtime, jp);

			Method method2 = targetClass.getMethod("setTitle", new Class[] { String.class });
			Joinpoint jp2 = new MethodJoinpoint(method2, "setTitle&java.lang.String");
			target.addAdvice(runtime, jp2);	
			
			method2 = targetClass.getMethod("setBbb", new Class[] { boolean[].class });
			jp2 = new MethodJoinpoint(method2, "setBbb&boolean[]");
			target.addAdvice(runtime, jp2);	
			
			method2 = targetClass.getMethod("setEee", new Class[] { int[].class });
			jp2 = new MethodJoinpoint(method2, "setEee&int[]");
			target.addAdvice(runtime, jp2);	

			method2 = targetClass.getMethod("setEere", new Class[] { double[].class });
			jp2 = new MethodJoinpoint(method2, "setEere&double[]");
			target.addAdvice(runtime, jp2);	
			
			method2 = targetClass.getMethod("setFff", new Class[] { Boolean.TYPE});
			jp2 = new MethodJoinpoint(method2, "setFff&boolean");
			target.addAdvice(runtime, jp2);	
			
			method2 = targetClass.getMethod("setGgg", new Class[] { byte[].class });
			jp2 = new MethodJoinpoint(method2, "setGgg&byte[]");
			target.addAdvice(runtime, jp2);	
			
			method2 = targetClass.getMethod("setQqq", new Class[] { short[].class });
			jp2 = new MethodJoinpoint(method2, "setQqq&short[]");
			target.addAdvice(runtime, jp2);	
			
			method2 = targetClass.getMethod("setTtt", new Class[] { float[].class });
			jp2 = new MethodJoinpoint(method2, "setTtt&float[]");
			target.addAdvice(runtime, jp2);	
			
			method2 = targetClass.getMethod("setXxx", new Class[] { long[].class });
			jp2 = new MethodJoinpoint(method2, "setXxx&long[]");
			target.addAdvice(runtime, jp2);	
			
			TAOContainer.getContainer().registerTarget(target);
 
			// The cast to Test holds for the enhanced subclass as well as for Test itself.
			Test obj = (Test)TAOContainer.create("com.talletia.tao.enhance.Test");	
			// setYears writes the static field, so the value is shared with every other Test
			// instance.
			obj.setYears(3);
			obj.setTitle("hehe");
			obj.setBbb(new boolean[]{false});
			obj.setEee(new int[]{});
			obj.setEere(new double[]{1.2});
			obj.setFff(false); 
			obj.setGgg(new byte[]{0});
			obj.setQqq(new short[]{22}); 
			obj.setTtt(new float[] {34}); 
			obj.setXxx(new long[] {11});
			System.out.println("ok");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
