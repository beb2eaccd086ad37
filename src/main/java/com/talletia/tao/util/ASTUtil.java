/*
 * Parses three kinds of small string expression. A datasource spec is split into a name, an item
 * and a condition. A render spec becomes a name plus up to three arguments, where $request,
 * $response and $application are replaced by the live servlet objects. A function's @name@
 * placeholders are extracted into a list, and those lists are cached in a shared map keyed by the
 * exact function text, so repeat calls return the same list object.
 */
package com.talletia.tao.util;

import com.talletia.tao.FrameWorkException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ASTUtil {
	/**
	 * Maps function text to its placeholder list; it is static and reached from any thread, hence
	 * the synchronized wrapper.
	 */
	private static Map _matchers = Collections.synchronizedMap(new HashMap());

	/**
	 * Splits a datasource expression of the form name(item)@condition.
	 */
	public static String[] parseSelectTagDatasource(String datasource) throws FrameWorkException {
		int index = datasource.indexOf("(");
		if (index < 0)
			throw new FrameWorkException(new StringBuffer().append("Error datasource syntax:").append(datasource).toString());
		String dsName = datasource.substring(0, index);

		int index1 = datasource.indexOf(")");
		if (index1 < 0) {
			throw new FrameWorkException(new StringBuffer().append("Error datasource syntax:").append(datasource).toString());
		}
		// Example: "orders(id)@status=1" gives dsName "orders", item "id" and condition
		// "status=1"; without an "@" the condition stays "".
		String item = datasource.substring(index + 1, index1);
		index = datasource.indexOf("@");
		String condition = "";
		// An "@" at position 0 is treated like no "@" at all.
		if (index > 0) {
			condition = datasource.substring(index + 1);
		}
		return new String[] { dsName, item, condition };
	}

	/**
	 * Parses a render expression of the form name(p1,p2,p3); the result holds the
	 * render name followed by up to three resolved parameters.
	 */
	public static Object[] parseCellRender(String render, HttpServletRequest request, HttpServletResponse response, ServletContext context)
			throws FrameWorkException {
		if (StringUtil.isEmpty(render)) {
			throw new FrameWorkException("Invalid cell render:NULL");
		}
		int start = render.indexOf("(");
		int end = render.indexOf(")");
		String renderName = render.substring(0, start);
		// Example: "money(a,$request)" gives renderName "money" and paras ["a","$request"].
		String[] paras = StringUtil.split(render.substring(start + 1, end), ",");
		if ((paras != null) && (paras.length > 0)) {
			// The array has four fixed slots: the name plus three parameters. Parameters beyond
			// the third are dropped and missing ones stay null, so the example gives
			// ["money","a",request,null].
			Object[] paraValues = new Object[1 + 3];
			paraValues[0] = renderName;
			for (int i = 1; i < paraValues.length; i++) {
				if (i > paras.length) {
					paraValues[i] = null;
				} else {
					if ("$request".equals(paras[(i - 1)]))
						paraValues[i] = request;
					else if ("$response".equals(paras[(i - 1)]))
						paraValues[i] = response;
					else if ("$application".equals(paras[(i - 1)]))
						paraValues[i] = context;
					else
						paraValues[i] = paras[(i - 1)];
				}
			}
			return paraValues;
		}

		// Reached when the split returns null or no items; only the name is returned.
		return new Object[] { renderName };
	}

	/**
	 * Returns the @name@ placeholders found in the function, cached per function.
	 */
	public static List parseRegexFunciton(String function) throws FrameWorkException {
		List list = (List) _matchers.get(function);
		if (list == null) {
			String regex = "@[a-zA-Z0-9_$]+@";
			// Flag 2 is Pattern.CASE_INSENSITIVE. Each match keeps its @ delimiters, so
			// "sum(@price@,@qty@)" yields ["@price@","@qty@"].
			Pattern p = Pattern.compile(regex, 2);
			Matcher m = p.matcher(function);
			list = new ArrayList(2);
			while (m.find()) {
				String matched = m.group();
				list.add(matched);
			}
			// The get and the put are separate steps, so two first calls may both build a list;
			// the later put wins, and both lists hold the same matches.
			_matchers.put(function, list);
		}
		return list;
	}
}
