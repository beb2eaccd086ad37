/*
 * Holds the one shared charset and language pool for the application. It is built eagerly at class
 * load with an empty charset and the pool ["en"], and other classes reach it through getInstance.
 */
package com.talletia.tao.config;

import com.talletia.tao.util.StringUtil;

public  class TaoAppPara
{
	private String charset; //字符集

	private String[]  langPool; //语言池

	private int langNum;  //语言个数

	private static TaoAppPara instance = new TaoAppPara();

	private TaoAppPara()
	{
		langPool = new String[1];
		langNum = 1;
		try
		{
			charset = "";

			langPool[0] = "en";
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static TaoAppPara getInstance()
	{
		return instance;
	}

	public String getCharset()
	{
		// An unset charset reads as UTF-8.
		if (StringUtil.isEmpty(charset)){
			return "UTF-8";
		}
		return charset;
	}

	public String getCharset(String def)
	{
		if (StringUtil.isEmpty(charset))
		{
			return def;
		}
		return charset;
	}

	public String[] getLangPool()
	{
		return langPool;
	}

	public int getLangPoolNum()
	{
		return langNum;
	}
	public String getDefLang(){
		if(langPool[0] == null || langPool[0].trim().length() == 0)
			return "en";
		return langPool[0];
	}

	public void setCharset(String charset)
	{
		if (StringUtil.isEmpty(charset))
			this.charset = "UTF-8";
		else
			this.charset = charset;
	}

	/**
	 * Splits a semicolon list and trims each entry, so " en; zh_CN " gives ["en","zh_CN"] and a
	 * count of 2. A null or blank argument resets the first entry to "en" and the count to 1.
	 */
	public int setLangPool(String lang)
	{
		if(lang == null || lang.trim().length() == 0){
			langPool[0] = "en";
			langNum = 1;
			return langNum;
		}else{
			langPool = lang.trim().split(";");
			for(int i = 0; i <langPool.length; i++){
				langPool[i] = langPool[i].trim();
			}
			langNum = langPool.length;
		}
		return langNum;
	}

}
