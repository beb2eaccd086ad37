/*
 * Evaluates "ognl:" expressions through the shared OGNLUtil, against a root built from the cycle's
 * request, response and application; any other text is returned unchanged. A null expression or a
 * null result becomes "". On any error the failure is logged and the original expression is
 * returned.
 */
package com.talletia.tao.util;

import com.talletia.tao.IRequestCycle;

public abstract class OGNLParser{
	public static final Logger logger = Logger.getLogger(OGNLParser.class);
	
	/**
	 * Evaluates an "ognl:"-prefixed expression; any other expression is returned as is.
	 */
	public static Object parseOGNLExpression(String expression,IRequestCycle cycle){
		try{
			if(expression==null)
				return "";
		   Object o =null;
		   if (expression != null && expression.startsWith("ognl:")) {
				OGNLRootObj obj = new OGNLRootObj(cycle.getRequest(), cycle.getResponse(), cycle.getApplication());
				o =  OGNLUtil.getInstance().getValue(expression.substring(5), obj);
		   }else{
			    o = expression;
		   }
		   if(o != null)
			   return o;
		   else
			   return "";
		}catch(Exception e){
		       logger.fatal("Parsing OGNL expression error:", e);
		}
		return expression;
	}
	
}
