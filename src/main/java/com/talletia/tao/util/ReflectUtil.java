/*
 * Creates objects by reflection, either from a class name loaded through the current thread's
 * context class loader or from a class. A null argument array means the no-argument constructor.
 * Otherwise the public constructors are scanned, and the first one whose parameters accept the
 * arguments is invoked, with primitives matched through their wrapper types.
 */
package com.talletia.tao.util;

import java.lang.reflect.Constructor;

public class ReflectUtil {

	public static Object constructObject(String className, Object[] args) throws Exception {
		return constructObject(Class.forName(className, true, Thread.currentThread().getContextClassLoader()), args);
	}

	/**
	 * creates clazz with the constructor that takes args, a null arg matching any reference type
	 */
	public static Object constructObject(Class clazz, Object[] args) throws Exception {
		if (args == null)
			return clazz.newInstance();
		Constructor[] constructors = clazz.getConstructors();
		for (int i = 0; i < constructors.length; i++) {
			Class[] types = constructors[i].getParameterTypes();
			if (types.length != args.length)
				continue;
			boolean match = true;
			for (int j = 0; j < types.length && match; j++)
				match = args[j] == null ? !types[j].isPrimitive() : wrap(types[j]).isInstance(args[j]);
			if (match)
				return constructors[i].newInstance(args);
		}
		// Reached when no public constructor has the same parameter count and compatible types.
		throw new NoSuchMethodException(clazz.getName() + ": no constructor for the arguments");
	}

	private static Class wrap(Class type) {
		if (!type.isPrimitive())
			return type;
		if (type == int.class)
			return Integer.class;
		if (type == long.class)
			return Long.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == double.class)
			return Double.class;
		if (type == float.class)
			return Float.class;
		if (type == short.class)
			return Short.class;
		if (type == byte.class)
			return Byte.class;
		// Only char is left here, since void cannot be a parameter type.
		return Character.class;
	}
}
