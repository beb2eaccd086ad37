/*
 * Looks up localized text in the config.taoinfo resource bundle, taking the locale from the
 * request or from the caller. Blank or missing entries fall back to a default the caller supplies.
 */
package com.talletia.tao.config;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class TaoLangInfo{

	private static TaoLangInfo instance = new TaoLangInfo();

	/**
	 * Copied once from TaoAppPara when this singleton is created, so a later setCharset call there
	 * is not seen here.
	 */
	private String charset;

	private TaoLangInfo()
	{
		try
		{
			charset = TaoAppPara.getInstance().getCharset();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static TaoLangInfo getInstance(){
		return instance;
	}

	public String getCharset()
	{
		return charset;
	}


	/**
	 * Values made only of whitespace count as blank too.
	 */
	public String getConfig(HttpServletRequest request,String name,String def){
		String itemvalue = getMessage(request,name);
	  if (itemvalue==null||itemvalue.trim().length()==0)
		 itemvalue =  def;
	  return itemvalue;
	}
	
	public String getConfig(Locale locale,String name,String def){
		String itemvalue = getMessage(locale,name);
	  if (itemvalue==null||itemvalue.trim().length()==0)
		 itemvalue =  def;
	  return itemvalue;
	}

	public String getMessage(HttpServletRequest request, String key)
	{
		Locale reqlang = TaoUtil.getZteLocale(request);

		String value = getMessage(reqlang,key);

		return value;
	}

	/**
	 * A null locale means English. A missing bundle or key is logged and yields an empty string,
	 * which getConfig then replaces with its default.
	 */
	public String getMessage(Locale locale, String key)
	{
		String value = "";
		 Locale reqlang = new Locale("","");

		 if (locale==null){
			 reqlang = new Locale("en", "");
		 }else{
			 reqlang = locale;
		 }

		try
		{
			String taoBaseLib = "config.taoinfo";
			ResourceBundle rblib = ResourceBundle.getBundle(taoBaseLib, reqlang);
			value = rblib.getString(key);
		} catch (Exception e)
		{
			System.out.println("TaoLangInfo, getMessage exception, language=" + reqlang + " key=" + key);
		}

		return value;
	}
	

	private String setEncode(String str){
		try{
			return (new String(str.getBytes("ISO8859_1"), charset)).trim();
		}catch(Exception ex){
			ex.printStackTrace();
			return "";
		}
	}



}
