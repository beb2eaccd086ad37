package javassist;

/**
 * a class of TaoClassPool, whose methods can be looked up by name alone
 */
public class TaoCtClass extends CtClassType {

	public TaoCtClass(String name, ClassPool cp) {
		super(name, cp);
	}

	public CtMethod getMethod(String name) throws NotFoundException {
		for (CtClass c = this; c != null; c = c.getSuperclass()) {
			CtMethod[] methods = c.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++)
				if (methods[i].getName().equals(name))
					return methods[i];
		}
		throw new NotFoundException(name);
	}
}
