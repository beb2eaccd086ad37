/*
 * A single shared OGNL evaluator. The constructor builds one OGNL context whose class resolver
 * first maps names through classAlias. It also registers a property accessor for Object targets
 * that turns $request, $response, $application, $session and $requestcycle into values drawn from
 * the OGNLRootObj root. getValue and setValue parse each expression text once, cache the tree, and
 * evaluate it against that one context. Any failure is rethrown as FrameWorkException carrying the
 * cause.
 */
package com.talletia.tao.util;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.core.RequestCycle;

import java.util.HashMap;
import java.util.Map;

import ognl.DefaultClassResolver;
import ognl.ObjectPropertyAccessor;
import ognl.Ognl;
import ognl.OgnlException;
import ognl.OgnlRuntime;

public class OGNLUtil {
		public static final Logger logger = Logger.getLogger(OGNLUtil.class);
		
		/**
		 * Maps an alias to a fully qualified class name; ClassResolver1 reads it.
		 */
		private Map classAlias = new HashMap();
		/**
		 * Keyed by raw expression text, and entries are never removed, so each distinct text stays
		 * cached.
		 */
		private Map expressions = new HashMap();
		private Map context = null;
		/**
		 * Created eagerly, so the constructor and its accessor registration run only once.
		 */
		private static OGNLUtil _instance = new OGNLUtil();

		public static OGNLUtil getInstance() {
			return _instance;
		}

		public static void say() {
			new Integer(7).toString();
		}

		public void addClassAlias(String alias, String name) {
			classAlias.put(alias, name);
		}

		// one evaluation at a time: the expressions and the OGNL context are shared
		public synchronized Object getValue(String expression, OGNLRootObj root) throws FrameWorkException {
			Object o = expressions.get(expression);
			try {
				if (o == null) {
					o = Ognl.parseExpression(expression);
					expressions.put(expression, o);
				}
				return Ognl.getValue(o, context, root);
			} catch (Exception e) {
				throw new FrameWorkException(e.getMessage(), e);
			}
		}

		public synchronized void setValue(String expression, OGNLRootObj root, Object value) throws FrameWorkException {
			Object o = expressions.get(expression);
			try {
				if (o == null) {
					o = Ognl.parseExpression(expression);
					expressions.put(expression, o);
				}
				Ognl.setValue(o, context, root, value);
			} catch (Exception e) {
				throw new FrameWorkException(e.getMessage(), e);
			}
		}

		private OGNLUtil() {
			this.context = Ognl.createDefaultContext(this, new ClassResolver1());
			// OgnlRuntime holds accessors globally, so this applies to every Object target
			// evaluated through OGNL, not only this context.
			OgnlRuntime.setPropertyAccessor(Object.class, new MemberAccer());
		}

		/**
		 * Resolves class names through the registered aliases first.
		 */
		class ClassResolver1 extends DefaultClassResolver {
			public Class classForName(String className, Map context) throws ClassNotFoundException {
				// Example: with alias "OGNLUtil" mapped to "com.talletia.tao.util.OGNLUtil",
				// "@OGNLUtil@say()" resolves to this class; names without an alias pass through
				// unchanged.
				String name = (String) OGNLUtil.this.classAlias.get(className);
				if (name != null) {
					return super.classForName(name, context);
				}
				return super.classForName(className, context);
			}
		}

		/**
		 * Exposes $request, $response, $application, $session and $requestcycle on the root object.
		 */
		class MemberAccer extends ObjectPropertyAccessor {
			/**
			 * The $ names are checked before normal lookup. The target is cast to OGNLRootObj, so
			 * asking any other object for these names throws ClassCastException.
			 */
			public Object getProperty(Map context, Object target, Object name) throws OgnlException {
				if ("$request".equals(name)) {
					return ((OGNLRootObj) target).getRequest();
				}
				if ("$response".equals(name)) {
					return ((OGNLRootObj) target).getResponse();
				}
				if ("$application".equals(name)) {
					return ((OGNLRootObj) target).getContext();
				}
				if ("$session".equals(name)) {
					OGNLRootObj rootobj = (OGNLRootObj) target;
					// getSession(true) creates a session if none exists.
					return rootobj.getRequest().getSession(true);
				}
				if("$requestcycle".equals(name)){
					try{
					OGNLRootObj rootobj = (OGNLRootObj) target;
					// A new RequestCycle is built on each access; a failure while building it is
					// logged and yields null.
					RequestCycle rc = new RequestCycle(rootobj.getRequest(),rootobj.getResponse());
					rc.setServletContext(rootobj.getContext());
					return rc;
					
					}catch(Exception e){
						logger.error(e);
						return null;
					} 
				}
				return super.getProperty(context, target, name);
			}
		}

		/**
		 * Times 100000 OGNL evaluations of a static call against 100000 direct calls. The first
		 * getValue fills the expression cache so that the timed loop skips parsing.
		 */
		public static void main(String[] args) {
			try {
				OGNLUtil o = getInstance();
				o.setValue("#tdd", null, new Integer(7));
				getInstance().addClassAlias("OGNLUtil", "com.talletia.tao.util.OGNLUtil");
				getInstance().getValue("@OGNLUtil@say()", new OGNLRootObj(null, null, null));
				long start = System.currentTimeMillis();
				for (int i = 0; i < 100000; i++) {
					getInstance().getValue("@OGNLUtil@say()", new OGNLRootObj(null, null, null));
				}
				long end = System.currentTimeMillis();
				// Milliseconds divided by 1000.0 give seconds; for example, 2350 ms prints 2.35 s.
				double waste = (end - start) / 1000.0D;
				System.out.println(waste + " s");
				start = System.currentTimeMillis();
				for (int i = 0; i < 100000; i++) {
					say();
				}
				end = System.currentTimeMillis();
				waste = (end - start) / 1000.0D;
				System.out.println(waste + " s");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
}
