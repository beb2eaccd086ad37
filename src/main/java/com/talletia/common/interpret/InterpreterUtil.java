/*
 * Turns SPExecResult values into error text or exceptions. Each interpret method reads the first
 * field of a result as an integer return code and treats 0 as success. Otherwise it resolves a
 * message: the overloads without a Locale look the code up in the Interpreter that InterpreterTask
 * registered in the ResourcePool, and the Locale overloads build a RETVALUE key for getMsgLocale.
 * interpretResult variants catch failures and return fallback text, while
 * interpretResultByException throws ApplicationErrorException. Overloads without an IAppContext
 * use Applications.currentOnlyApp().
 */
package com.talletia.common.interpret;

import com.talletia.common.pdu.PDUErrors;
import com.talletia.tao.ApplicationErrorException;
import com.talletia.tao.Applications;
import com.talletia.tao.IAppContext;
import com.talletia.tao.config.TaoUtil;
import com.talletia.tao.dao.SPExecResult;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.ResourcePool;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * <p>Description: 解释器Utility</p>
 *
 * 
 */
public abstract class InterpreterUtil {
	
	public static final Logger logger = Logger.getLogger(InterpreterUtil.class) ;	
	
	/**
	 * 解释result返回值
	 * @param result SPExecResult 
	 * @return String 错误描述
	 */
	public static String interpretResult(SPExecResult result)
	{		
		// A failure to find the current application is logged and reported as "Unknown error",
		// like any other failure.
		try
		{
			IAppContext application = Applications.currentOnlyApp() ;						
			return interpretResult(application,result) ;
		}
		catch(Exception e)
		{
			logger.error(e) ;
			return "Unknown error" ;
		}
	}
	
	/**
	 * 解释result返回值
	 * @param result SPExecResult 
	 * @return String 错误描述
	 */
	public static String interpretResult(SPExecResult result,Locale locale)
	{
		try
		{
			IAppContext application = Applications.currentOnlyApp() ;						
			return interpretResult(application,result,locale) ;
		}
		catch(Exception e)
		{
			logger.error(e) ;
			// The fallback is the localized ERRINF000001 text, defaulting to "Unknown error".
			return TaoUtil.getConfig(locale, "ERRINF000001","Unknown error") ;
		}
	}
		
	/**
	 * 解释result返回值抛出异常适用多忽略值的情况
	 * @param result SPExecResult 
	 *        ApplicationErrorException 错误描述
	 */
	public static void interpretResultByException(SPExecResult result) throws ApplicationErrorException
	{
		// Nothing is caught here, so lookup and parse failures reach the caller unwrapped.
		IAppContext application = Applications.currentOnlyApp() ;						
		interpretResultByException(application,result) ;
	}

	/**
	 * 解释result返回值
	 * @param context IAppContent Application Content
	 * @param result SPExecResult
	 * @return String 错误描述
	 */
	public static String interpretResult(IAppContext context,SPExecResult result)
	{
		try
		{
			Interpreter interpreter = (Interpreter) ResourcePool.getInstance(context).getResource(Interpreter.class) ;
			
			// The code is parsed as an int and looked up as its decimal string, so a result of
			// "007" is looked up as "7"; a non-numeric value throws and ends in the catch below.
			int code = Integer.parseInt(result.getResult(0)) ;			
			if( code == 0 )
				return "" ;
			
			PDUErrors.Error error = interpreter.getError(code+"") ;
			if( error == null )
				return "Unknown error" ;
			
			return error.getDesc() ;			
		}
		catch(Exception e)
		{
			logger.error(e) ;
			return "Unknown error" ;
		}
	}
	
	/**
	 * 解释result返回值
	 * @param context IAppContent Application Content
	 * @param result SPExecResult
	 * @return String 错误描述
	 */
	public static String interpretResult(IAppContext context,SPExecResult result,Locale locale)
	{
		try
		{
			String errStr = "" ;

			Interpreter interpreter = (Interpreter) ResourcePool.getInstance(context).getResource(Interpreter.class) ;
			
			int code = Integer.parseInt(result.getResult(0)) ;
			if( code == 0 )
				return "" ;
			logger.debug( "interpretResult code [" + code + "] " + " Locale:" + locale.toString()) ;
			// The message key is "RETVALUE" plus the code, so code 12 gives "RETVALUE12".
			errStr = getMsgLocale( "RETVALUE" + code , locale ) ;
			return errStr ;			
		}
		catch(Exception e)
		{
			logger.error(e) ;
			return TaoUtil.getConfig(locale, "ERRINF000001","Unknown error") ;
		}
	}
	
	/**
	 * 解释result返回值
	 * @param context IAppContent Application Content
	 * @param result SPExecResult[] 批量执行返回结果
	 * @return String[] 错误描述
	 */
	public static String[] interpretResult(IAppContext context,SPExecResult[] result)
	{
		// A null or empty array is rejected before the loop and outside any catch, so that
		// exception reaches the caller.
		if( result == null || result.length <= 0 ) throw new ApplicationErrorException("Invalid result") ;
		String[] ret = new String[result.length] ;

		for( int i=0;i<result.length;i++)
		{
			// Each entry has its own try, so one bad entry yields "Unknown error" at its index
			// while the others are still interpreted.
			try
			{
				Interpreter interpreter = (Interpreter) ResourcePool.getInstance(context).getResource(Interpreter.class) ;
			
				int code = Integer.parseInt(result[i].getResult(0)) ;			
				if( code == 0 )
				{
					ret[i] = "" ;
					continue ;
				}
			
				PDUErrors.Error error = interpreter.getError(code+"") ;
				if( error == null )
					ret[i] = "Unknown error" ;
				else
					ret[i] = error.getDesc() ;			
			}
			catch(Exception e)
			{
				logger.error(e) ;
				ret[i] = "Unknown error" ; ;
			}
		}
		
		return ret ;
	}
	
	/**
	 * 解释result返回值
	 * @param context IAppContent Application Content
	 * @param result SPExecResult[] 批量执行返回结果
	 * @return String[] 错误描述（国际化字符串）
	 */
	public static String[] interpretResult(IAppContext context,SPExecResult[] result,Locale locale)
	{
		// Same per-entry rules as above, but messages come from getMsgLocale and fallbacks from
		// localized configuration.
		if( result == null || result.length <= 0 ) throw new ApplicationErrorException(TaoUtil.getConfig(locale, "ERRINF000002","Invalid result")) ;
		String[] ret = new String[result.length] ;

		for( int i=0;i<result.length;i++)
		{
			try
			{
				Interpreter interpreter = (Interpreter) ResourcePool.getInstance(context).getResource(Interpreter.class) ;
			
				int code = Integer.parseInt(result[i].getResult(0)) ;			
				if( code == 0 )
				{
					ret[i] = "" ;
					continue ;
				}
				logger.debug( "interpretResult code [" + code + "] " + " Locale:" + locale.toString()) ;

        ret[i] = getMsgLocale( "RETVALUE" + code , locale ) ;
			}
			catch(Exception e)
			{
				logger.error(e) ;
				ret[i] = TaoUtil.getConfig(locale, "ERRINF000001","Unknown error") ;
			}
		}
		
		return ret ;
	}

	/**
	 * 解释result返回值，并按照错误抛出异常
	 * @param context IAppContent Application Content
	 * @param result SPExecResult
	 */
	public static void interpretResultByException(IAppContext context,SPExecResult result) throws ApplicationErrorException
	{		
		Interpreter interpreter = (Interpreter) ResourcePool.getInstance(context).getResource(Interpreter.class) ;
			
		// Nothing is caught, so a non-numeric code surfaces as NumberFormatException rather than
		// as a message.
		int code = Integer.parseInt(result.getResult(0)) ;			
		if( code == 0 )
			return ;
			
		PDUErrors.Error error = interpreter.getError(code+"") ;
		// An unknown nonzero code still throws, with the generic text.
		if( error == null )
			throw new ApplicationErrorException("Unknown error") ;
			
		throw new ApplicationErrorException(error.getDesc()) ;			
	}
	
	/**
	 * 解释result返回值，并按照错误抛出异常
	 * @param context IAppContent Application Content
	 * @param result SPExecResult[] 批量执行返回结果
	 */
	public static void interpretResultByException(IAppContext context,SPExecResult[] result) throws ApplicationErrorException
	{
		if( result == null || (result != null && result.length == 0) ) throw new ApplicationErrorException("Invalid result") ;
	
		// Entries are checked in order and the first nonzero code throws, so later entries are
		// never examined; the method returns normally only when every code is 0.
		for( int i=0;i<result.length;i++)
		{
			Interpreter interpreter = (Interpreter) ResourcePool.getInstance(context).getResource(Interpreter.class) ;
			
			int code = Integer.parseInt(result[i].getResult(0)) ;			
			if( code == 0 )
				continue ;
			
			PDUErrors.Error error = interpreter.getError(code+"") ;
			if( error == null )
				throw new ApplicationErrorException("Unknown error") ;
			
			throw new ApplicationErrorException(error.getDesc()) ;			
		}
	}
	
	/**
	 * 内部获取国际化信息接口
	 * @param code: 信息编号
	 * @param locale : 国别
	 */
	public static String getMsgLocale(String code , Locale locale )
	{
		// strError stays empty unless a branch assigns it, so a Throwable that escapes the inner
		// handler yields "".
		String strError = "" ;
		try
		{
			try
			{
				// The message source is a class loaded by name and called by reflection as
				// getMessage(String, Locale) on a new instance; a null result is returned as null.
				Class interpreter  = Class.forName ("zte.zxyw50.util.CrbtLocale") ;
				Object obj = interpreter.newInstance() ;
				Class c = obj.getClass();
				Class[] ptypes = new Class[2] ;
				ptypes[0] = Class.forName("java.lang.String") ;
				ptypes[1] = Class.forName("java.util.Locale") ;
				Method m = c.getMethod("getMessage",ptypes) ;
				Object[] args = new Object[2] ;
				args[0] = code ;
				args[1] = locale ;
				Object r = m.invoke(obj ,args) ;
				strError = (String) r;
				return strError ;
			}
			catch( Exception e )
			{
				// Any Exception from loading, instantiating or invoking falls back to the
				// localized ERRINF000001 text; Errors such as a missing class definition go to the
				// outer catch.
				strError = TaoUtil.getConfig(locale, "ERRINF000001","Unknown error") ;
				return strError ;
			}
		}
		catch( Throwable t )
		{
			return strError ;
		}
	}
}
