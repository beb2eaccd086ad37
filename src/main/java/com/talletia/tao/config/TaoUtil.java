/*
 * Static front door to the shared settings and message lookup. It forwards charset and language
 * queries to TaoAppPara and text lookups to TaoLangInfo. It also turns "lang_COUNTRY" strings into
 * Locale objects and picks each request's locale from the language pool. At startup it copies the
 * default language's property files over the base ones.
 */
package com.talletia.tao.config;

import com.talletia.tao.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TaoUtil {
	public static String getConfig(HttpServletRequest request,String itemName,String sDefValue){
		String str = TaoLangInfo.getInstance().getConfig(request,itemName,"");
		if (StringUtil.isEmpty(str))
			return sDefValue;
		return str;
	}
	public static String getConfig(Locale locale,String itemName,String sDefValue){
		String str = TaoLangInfo.getInstance().getConfig(locale,itemName,"");
		if (StringUtil.isEmpty(str))
			return sDefValue;
		return str;
	}
	public static String getCharset(){
		return TaoAppPara.getInstance().getCharset();
	}
	public static String[] getLangPool(){
		return TaoAppPara.getInstance().getLangPool();
	}
	public static int getLangPoolNum(){
		return TaoAppPara.getInstance().getLangPoolNum();
	}
	public static String getCharset(String def){
		return TaoAppPara.getInstance().getCharset(def);
	}
	public static String getDefLang(){
		return TaoAppPara.getInstance().getDefLang();
	}
	public static Locale getDefLocale(){
		return StringToLocale(TaoAppPara.getInstance().getDefLang());
	}
	/**
	 * Splits on underscore: "zh_CN" gives Locale("zh","CN"), "en" gives Locale("en",""), and three
	 * or more parts give an empty locale. A null argument throws.
	 */
	public static Locale StringToLocale(String str){
		String langcountry[] = str.trim().split("_");
		int len = langcountry.length;
		if (len == 1){
			return new Locale(langcountry[0],"");
		}else if (len == 2){
			return new Locale(langcountry[0],langcountry[1]);
		}else{
			return new Locale("","");
		}
	}
	/**
	 *
	 * @function 将默认的国际化的配置文件替换为默认语言对应的配置文件。
	 */
	public static void setDefaultLocale(String path){
		String deflang = getDefLang();
		String fileps = "";
		int i = 0, num = 0;
		String srcFileStr = "";
		String dstFileStr = "";

		try{
			// Each pass handles one bundle base name. For default language "en",
			// taoinfo_en.properties is copied byte for byte over taoinfo.properties, so the base
			// bundle that ResourceBundle falls back to holds the default language.
			for(num = 0; num < 3; num++){

				if(num == 0){
					fileps = path + "/config/taoinfo";
				}else if(num == 1){
					fileps = path + "/com/talletia/i18nres/txtres/userjsp";
				}else if(num == 2){
					fileps = path + "/com/talletia/i18nres/txtres/javamsg";
				}

				srcFileStr = fileps + "_" + deflang + ".properties";
				dstFileStr = fileps + ".properties";

				File srcFile = new File(srcFileStr);
				File dstFile = new File(dstFileStr);

				// A missing source or a target that cannot be deleted stops the whole method, and
				// bundles already copied stay in place.
				if(!srcFile.exists()){
					System.out.println("setDefaultLocale Warning:" + srcFileStr + " does not exist! please check the lang configuration in application.xml.");
					return;
				}

				if(dstFile.exists()){
					if(!dstFile.delete()){
						System.out.println("setDefaultLocale Warning :delete file" + dstFileStr + "failure!");
						return;
					}
				}

				dstFile.createNewFile();
				FileInputStream fis = new FileInputStream(srcFile);
				FileOutputStream fos = new FileOutputStream(dstFile);

				byte[] buf = new byte[1024];
				i = 0;

				while((i = fis.read(buf)) != -1)
					fos.write(buf, 0, i);

				fis.close();
				fos.close();
			}
			System.out.println("setDefaultLocale success,  the current default locale is: " + deflang);
		}
		catch(IOException ie){
			System.out.println("setDefaultLocale exception,please check the application.xml file.");
		}
	}
	/**
	 * Tries, in order, a session locale that is in the pool, the request's full locale, its
	 * language alone, and then the default. With pool ["en","zh_CN"], a browser sending zh_TW
	 * finds "zh" unmatched and falls to "en".
	 */
	public static Locale getZteLocale(HttpServletRequest request){
		// getSession creates a session if none exists.
		HttpSession session = request.getSession();
		Locale locale = (Locale) session.getAttribute("ZteCrbtLocale");
		if (locale!=null){
			if (StringUtil.contains(getLangPool(),locale.toString())){
				return locale;
			}else{
				// A stored locale no longer in the pool is dropped so later requests skip it.
				session.removeAttribute("ZteCrbtLocale");
			}
		}

		//	U_LANG ，U_COUNTRY	============================================================
		locale = request.getLocale();
		if (StringUtil.contains(getLangPool(),locale.toString())){
			return locale;
		}

		//	U_LANG 	============================================================
		locale =new Locale(request.getLocale().getLanguage(),"");
		if (StringUtil.contains(getLangPool(),locale.toString())){
			return locale;
		}

		//	default language	============================================================
		locale = getDefLocale();
		return locale;
	}

}
