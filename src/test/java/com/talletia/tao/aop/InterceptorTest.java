/*
 * Builds advised proxies by hand. proxy() wraps a class in a TargetImpl with one advice on one
 * method, registers it with TAOContainer and creates the instance through it. Recorder writes into
 * the static calls list, so each test clears the list just before the calls it checks and then
 * reads entries by position. The tests cover the INSTANCE, JVM and CLASS scopes, the AROUND,
 * BEFORE and AFTER kinds, stopped and failing calls, the cache interceptor, and actions created by
 * path.
 */
package com.talletia.tao.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.tao.IAction;
import com.talletia.tao.ReturnValue;
import com.talletia.tao.TAOContainer;
import com.talletia.tao.aop.impl.TargetImpl;
import com.talletia.tao.config.Action;
import com.talletia.tao.service.ActionEnhancerProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * generated proxies run the registered interceptors around their target's methods
 */
public class InterceptorTest {

	/**
	 * Shared by all tests and all Recorder instances. Each seen call adds two entries, its text
	 * and then the interceptor, so the texts sit at even indices.
	 */
	static List calls = new ArrayList();

	/** records each side of the calls it sees, and itself; stops the call of a method named stop */
	public static class Recorder implements Interceptor {
		public Object intercept(Object target, Invocation invocation, Object rtn) throws Throwable {
			String name = ((MethodInvocation) invocation).getMethod().getName();
			Object[] args = invocation.getArgments();
			String call = name + "(" + (args != null && args.length > 0 ? args[0] : "") + ")";
			// The before side is told apart by identity with ReturnValue._before; on the after
			// side, rtn is the target's result.
			calls.add(rtn == ReturnValue._before ? "before " + call : "after " + call + "=" + rtn);
			calls.add(this);
			if ("stop".equals(name)) {
				// Turning invokeNext off keeps the target from running and replaces its result;
				// anInterceptorCanStopTheCall shows this by a count of 0 and only two entries,
				// with no after side.
				invocation.setInvokeNext(false);
				return "stopped";
			}
			return rtn;
		}
	}

	/** refuses every call */
	public static class Refuser implements Interceptor {
		public Object intercept(Object target, Invocation invocation, Object rtn) throws Throwable {
			throw new IllegalStateException("refused");
		}
	}

	public static class Greeter {
		public int count;

		public String greet(String name) {
			count++;
			return "hello " + name;
		}

		public String stop() {
			count++;
			return "ran";
		}
	}

	public static class Bye {
		public String bye(String name) {
			return "bye " + name;
		}
	}

	public static class Welcome {
		public String welcome(String name) {
			return "welcome " + name;
		}
	}

	public static class Counter {
		public int next;

		public Integer next(String key) {
			return Integer.valueOf(++next);
		}
	}

	/**
	 * The joinpoint signature is the method name followed by "&" and the class name of each
	 * parameter, for example "greet&java.lang.String", or the bare name when there are no
	 * parameters. Registering first means create by class name returns the generated proxy.
	 */
	private static Object proxy(Class target, String method, Class[] types, String scope, String kind, Class interceptor) throws Throwable {
		TargetImpl impl = new TargetImpl(new ClassProperties(target, false));
		AdviceRuntime runtime = new AdviceRuntime(interceptor.getName(), new AdviceRuntimeConfig(scope, kind));
		String signature = method;
		for (int i = 0; i < types.length; i++)
			signature += "&" + types[i].getName();
		impl.addAdvice(runtime, new MethodJoinpoint(target.getMethod(method, types), signature));
		TAOContainer.getContainer().registerTarget(impl);
		return TAOContainer.create(target.getName());
	}

	@Test
	public void theHandRunStartPrintsItsTrace() {
		String printed = com.talletia.tao.enhance.EnhancementTest.printed(() -> com.talletia.tao.aop.test.Main.main(new String[0]));
		// The number after $Proxy and the platform's line separator are replaced, so the
		// comparison depends on neither.
		String trace = printed.replaceAll("\\$Proxy\\d+", "\\$Proxy").replace(System.lineSeparator(), "\n");
		assertTrue(trace, trace.startsWith("start invoke metyhod:com.talletia.tao.aop.test.Test$Proxy.say()\n"
				+ "end invoke metyhod:com.talletia.tao.aop.test.Test$Proxy.say()\nhello world!\n"));
		assertTrue(trace.endsWith("end invoke metyhod:com.talletia.tao.aop.test.Test$Proxy.equals(Sam Sample)\n"));
	}

	@Test
	public void aroundAdviceSeesBothSidesAndCanStopTheCall() throws Throwable {
		Greeter greeter = (Greeter) proxy(Greeter.class, "greet", new Class[] { String.class }, "INSTANCE", "AROUND", Recorder.class);
		calls.clear();
		assertEquals("hello Li", greeter.greet("Li"));
		// Entries 0 and 2 are the before and after texts, and entries 1 and 3 are the interceptors
		// that wrote them.
		assertEquals("before greet(Li)", calls.get(0));
		assertEquals("after greet(Li)=hello Li", calls.get(2));
		assertNotSame("an INSTANCE interceptor is made for each call", calls.get(1), calls.get(3));
		assertTrue(greeter.getClass().getName().contains("$Proxy"));
	}

	/**
	 * A subclass of its own, so this test's advice is registered on a class that no other test
	 * uses; Refused below does the same.
	 */
	public static class Stopped extends Greeter {
	}

	@Test
	public void anInterceptorCanStopTheCall() throws Throwable {
		Stopped stopped = (Stopped) proxy(Stopped.class, "stop", new Class[0], "JVM", "AROUND", Recorder.class);
		calls.clear();
		assertEquals("stopped", stopped.stop());
		assertEquals(0, stopped.count);
		assertEquals(2, calls.size());
	}

	public static class Refused extends Greeter {
	}

	public static class Copier {
		public String copy() throws CloneNotSupportedException {
			return "copied";
		}
	}

	@Test
	public void anInterceptorsFailureReachesTheCaller() throws Throwable {
		// A BEFORE interceptor's exception reaches the caller as thrown, and the target never
		// runs, which leaves count at 0.
		Refused refused = (Refused) proxy(Refused.class, "greet", new Class[] { String.class }, "JVM", "BEFORE", Refuser.class);
		try {
			refused.greet("Li");
			fail();
		} catch (IllegalStateException e) {
			assertEquals("refused", e.getMessage());
		}
		assertEquals(0, refused.count);
		// a declared exception with no constructor taking the cause
		assertEquals("copied", ((Copier) proxy(Copier.class, "copy", new Class[0], "JVM", "AROUND", Recorder.class)).copy());
	}

	@Test
	public void beforeAndAfterAdvicesSeeTheirSideOnlyAndShareAJvmInterceptor() throws Throwable {
		// Bye records only its before side and Welcome only its after side, four entries in all;
		// with JVM scope, one Recorder instance serves both proxies.
		Bye bye = (Bye) proxy(Bye.class, "bye", new Class[] { String.class }, "JVM", "BEFORE", Recorder.class);
		Welcome welcome = (Welcome) proxy(Welcome.class, "welcome", new Class[] { String.class }, "JVM", "AFTER", Recorder.class);
		calls.clear();
		assertEquals("bye Li", bye.bye("Li"));
		assertEquals("welcome Li", welcome.welcome("Li"));
		assertEquals("before bye(Li)", calls.get(0));
		assertEquals("after welcome(Li)=welcome Li", calls.get(2));
		assertEquals(4, calls.size());
		assertSame(calls.get(1), calls.get(3));
	}

	@Test
	public void cacheInterceptorServesARepeatedCallFromTheCache() throws Throwable {
		// The cached result depends on the argument. The repeated "a" call returns the cached 1
		// without reaching the target, so next ends at 2 after three calls.
		Counter counter = (Counter) proxy(Counter.class, "next", new Class[] { String.class }, "JVM", "AROUND", com.talletia.tao.cache.CacheInterceptor.class);
		assertEquals(Integer.valueOf(1), counter.next("a"));
		assertEquals(Integer.valueOf(1), counter.next("a"));
		assertEquals(Integer.valueOf(2), counter.next("b"));
		assertEquals(2, counter.next);
	}

	@Test
	public void anActionWithARegisteredTargetIsCreatedThroughIt() throws Throwable {
		Class save = com.talletia.tao.test.SaveAction.class;
		// A CLASS-scoped advice is put on SaveAction first. An action target is then registered
		// under /aop/save.do, and creating by that path gives a SaveAction that still carries the
		// recorder.
		proxy(save, "getSuccessedView", new Class[0], "CLASS", "AROUND", Recorder.class);
		Action config = new Action();
		config.setName("/aop/save.do");
		config.setClassName(save.getName());
		TAOContainer.getContainer().registerTarget(new ActionEnhancerProxy(config));
		IAction action = (IAction) TAOContainer.create("/aop/save.do");
		calls.clear();
		assertEquals("/testcase/test1.jsp", action.getSuccessedView());
		assertTrue(action instanceof com.talletia.tao.test.SaveAction);
		assertEquals("after getSuccessedView()=/testcase/test1.jsp", calls.get(2));
	}
}
