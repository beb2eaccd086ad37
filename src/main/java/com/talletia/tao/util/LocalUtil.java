/*
 * Looks up message text by key. The two-argument form reads exception_en.properties when the
 * service's local flag is "1", and otherwise reads exception.properties and re-decodes the value
 * through JspUtil.getParameter. The Locale form asks TaoUtil.getConfig for "ERRINF00" plus the
 * item.
 */
package com.talletia.tao.util;

import com.talletia.tao.Applications;
import com.talletia.tao.IService;
import com.talletia.tao.config.TaoUtil;

import java.util.Locale;
import java.util.Properties;

public class LocalUtil {
	public static String loadProperties(String item,IService service){
		if("1".equals(service.getLocal())){
		ResourcePool pool = ResourcePool.getInstance(Applications.currentOnlyApp());
		Properties p = (Properties)pool.getResource("exception_en.properties");
		 return p.getProperty(item);
		}else{
		ResourcePool pool = ResourcePool.getInstance(Applications.currentOnlyApp());
		Properties p = (Properties)pool.getResource("exception.properties");
		return JspUtil.getParameter(p.getProperty(item));
		}
	}
	
	
	public static String loadProperties(String item,IService service,Locale locale ){
		return TaoUtil.getConfig(locale,"ERRINF00"+item,"");
	}

}
