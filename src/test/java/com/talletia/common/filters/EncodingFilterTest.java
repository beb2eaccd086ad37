/*
 * Runs EncodingFilter once per URI with servlet objects built as dynamic proxies that all share
 * one call map. It then checks the charset set on the request and the content type set on the
 * response: paths under /tao/wap get the WML type, and other paths get the XML type.
 */
package com.talletia.common.filters;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * the encoding filter sets the request charset from encode, and WML for /wap paths
 */
public class EncodingFilterTest {

	/** a stand-in of the servlet type that records each setter call and answers the given getters */
	private static Object fake(Class type, final Map calls, final Map answers) {
		// Every method of a proxy returns the answer stored under its name, or null, so a method
		// the filter calls with a primitive return type needs an answer, since a null result
		// cannot be unboxed.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
			// Only the first argument is kept, and a later setter of the same name on any of the
			// four proxies replaces the earlier value.
			if (method.getName().startsWith("set"))
				calls.put(method.getName(), args[0]);
			return answers.get(method.getName());
		});
	}

	private Map filter(String uri) throws Exception {
		Map calls = new HashMap();
		Map answers = new HashMap();
		answers.put("getInitParameter", "UTF-8");
		answers.put("getRequestURI", uri);
		answers.put("getContextPath", "/tao");
		answers.put("getLocale", Locale.ENGLISH);
		EncodingFilter filter = new EncodingFilter();
		filter.init((FilterConfig) fake(FilterConfig.class, calls, answers));
		filter.doFilter((HttpServletRequest) fake(HttpServletRequest.class, calls, answers),
				(HttpServletResponse) fake(HttpServletResponse.class, calls, answers),
				(FilterChain) fake(FilterChain.class, calls, answers));
		return calls;
	}

	@Test
	public void setsTheCharsetAndTheWmlContentType() throws Exception {
		Map calls = filter("/tao/wap/index.jsp");
		assertEquals("UTF-8", calls.get("setCharacterEncoding"));
		assertEquals("text/vnd.wap.wml;charset=UTF-8", calls.get("setContentType"));
		assertEquals("text/xml; charset=UTF-8", filter("/tao/test.do").get("setContentType"));
	}
}
