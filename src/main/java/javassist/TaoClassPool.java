/*
 * Lazily built, synchronized singleton javassist pool over the system class path. Its non-array
 * classes are created as TaoCtClass. Array names go to the base pool, and names that find cannot
 * locate give null.
 */
package javassist;

/**
 * the class pool of the generated classes: its classes are TaoCtClass
 */
public class TaoClassPool extends ClassPool {

	private static TaoClassPool _default;

	public static synchronized TaoClassPool getDefault1() {
		if (_default == null) {
			_default = new TaoClassPool();
			_default.appendSystemPath();
		}
		return _default;
	}

	protected CtClass createCtClass(String classname, boolean useCache) {
		if (classname.charAt(0) == '[' || classname.endsWith("[]"))
			return super.createCtClass(classname, useCache);
		if (find(classname) == null)
			return null;
		return new TaoCtClass(classname, this);
	}
}
