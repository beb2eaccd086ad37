/*
 * Helpers for servlet requests and pages: reading values with fallbacks, re-decoding request text,
 * building paths and query strings, and formatting result messages. getSafeParameter tries the
 * request attribute, then the parameter, then the "~"-prefixed parameter. Only the two parameter
 * sources are re-decoded and trimmed; an attribute comes back as stored. The Unencode variants use
 * the same lookup order without decoding.
 */
package com.talletia.tao.util;

import com.talletia.tao.config.TaoUtil;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class JspUtil {
	
	/**
	 * Joins the scp and reason of every entry whose result is not "0".
	 */
	public static String generateResultList(List  list){
		if ((list != null) && (list.size() > 0)) {
			String msg = "";
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				// Every entry needs a "result" String, or the cast or equals call fails. Example:
				// result "1", scp "A", reason "busy" appends "SCP:A busy\n".
				if (!((String) map.get("result")).equals("0"))
					msg = msg + "SCP:" + (String) map.get("scp") + " " + (String) map.get("reason") + "\n";
			}

			return msg;
		}
		return "";
	}
	
	public static String getCurrentPath(HttpServletRequest request){
		String url = request.getRequestURL().toString();
		try{
			if (url == null)
				return "";
			url = url.replace('\\', '/');
			int index = url.lastIndexOf("/");
			// With no slash, or only one at the very start, the whole URL is returned.
			if (index <= 0)
				return url;
			return url.substring(0, index);
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	
	public static String getJavascriptStr(String str){
		if (str == null)
			return "";
		str = StringUtil.replace(str, "<br>","\n",false);
		// Example: "a<br>'b'" becomes "a\n\"b\"".
		str = StringUtil.replace(str, "'", "\"",false);
		return str;
	}
	
	public static String appendPath(String basePath,String path){
		// Example: "c:\web" plus "x.jsp" gives "c:/web/x.jsp".
		basePath = basePath.replace('\\', '/');
		if(basePath.endsWith("/"))
			return basePath + path;
		else
			return basePath + "/" + path;		
	}
	
	/**
	 * Builds a query string from a map of parameter arrays, using the first value of each.
	 */
	public static String buildURLQueryString(Map m){
		// The result always starts with "?" and ends each pair with "&". Example: {a:["1","2"],
		// b:null} gives "?a=1&b=&", and an empty map gives "?". Pair order follows the map's
		// iteration order.
		StringBuffer sb = new StringBuffer("?");
		Charset charset = Charset.forName(TaoUtil.getCharset("UTF-8"));
		for (Iterator i = m.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			String key = e.getKey().toString();
			String[] value = (String[]) e.getValue();
			if (value == null) {
				value = new String[]{""};
			}
			sb.append(URLEncoder.encode(key, charset));
			sb.append("=");
			// A null first value gives an empty value; each array must have at least one element.
			if (value[0] == null) {
				sb.append("");
			}else{
				sb.append(URLEncoder.encode(value[0], charset));
			}
			sb.append("&");
		}
		return sb.toString();
		
	}
	
	/**
	 * Looks the name up as request attribute, then as parameter, then as "~"-prefixed parameter.
	 */
	public static String getSafeParameter(String name,HttpServletRequest request){
		String result = (String)request.getAttribute(name);
		if(result != null)
			return result;
		result = request.getParameter(name);
		if(result == null)
			result = request.getParameter("~"+name);
		// getParameter turns a missing value into "".
		return getParameter(result);
		
	}
	
	public static String getSafeParameter(String name, HttpServletRequest request,String defValue){
		String value = getSafeParameter(name,request);
		// The one-argument form returns "" when nothing is found, so the default covers both
		// absent and empty values.
		if((value == null) || (value.length() == 0))
			value = defValue;
		return value;	
	}
	
	/**
	 * Re-decodes an ISO8859_1 string with the configured charset and trims it.
	 */
	public static String getParameter(String str){
		if(str == null)
			return "";
		try{
			// The string is turned back into bytes as ISO8859_1, one byte per char, and decoded
			// with the configured charset. Any failure, such as an unknown charset name, falls
			// back to the trimmed input.
			return new String(str.getBytes("ISO8859_1"),TaoUtil.getCharset("UTF-8")).trim();
		}catch(Exception e){
			return str.trim();
		}
	}
	
	public static String getParameterUncode(String str){
		if(str == null)
			return "";
		return str;
	}
	
	public static String getSafeParameterUnencode(String name,HttpServletRequest request){
		String result = (String)request.getAttribute(name);
		if(result != null)
			return result;
		result = request.getParameter(name);
		if(result == null)
			result = request.getParameter("~"+name);
		if(result == null)
			return "";
		return result;	
	}
	
	public static String getSafeParameterUnencode(String name, HttpServletRequest request,String defValue){
		String value = getSafeParameterUnencode(name,request);
		if((value == null) || (value.length() == 0))
			value = defValue;
		return value;	
	}
	
	
	public static String getContent(String str){
		if(str == null)
			return "";
		try{
			// Same re-decode as getParameter, but a successful result is not trimmed; only the
			// fallback is trimmed.
			return new String(str.getBytes("ISO8859_1"),TaoUtil.getCharset("UTF-8"));
		}catch(Exception e){
			return str.trim();
		}
	}
}
