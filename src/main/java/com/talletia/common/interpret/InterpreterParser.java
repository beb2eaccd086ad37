/*
 * Builds an Interpreter from an XML error table with Commons Digester. The interpreter root
 * becomes an Interpreter, and each interpreter/error child becomes a PDUErrors.Error whose XML
 * attributes fill its properties before addError adds it.
 */
package com.talletia.common.interpret;

import com.talletia.common.pdu.PDUErrors;
import com.talletia.tao.FrameWorkException;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.digester.Digester;

public class InterpreterParser {

	public InterpreterParser()
	{
		
	}
	
	public static Interpreter parser(InputStream in) throws FrameWorkException
	{
		Digester digester = new Digester() ;
		// Digester creates the rule classes through the thread's context class loader.
		digester.setClassLoader(Thread.currentThread().getContextClassLoader()) ;
		digester.setValidating(false) ;
			
		//解释器
		digester.addObjectCreate("interpreter", Interpreter.class);
		digester.addSetProperties("interpreter");
		
		//错误节点
		digester.addObjectCreate("interpreter/error", PDUErrors.Error.class);
		digester.addSetProperties("interpreter/error");
		digester.addSetNext("interpreter/error", "addError" ,"com.talletia.common.pdu.PDUErrors$Error");

		try{
			// Any parse or instantiation failure is wrapped in FrameWorkException; a duplicate
			// error code replaces the earlier one in the map.
			return (Interpreter) digester.parse(in) ;
		}catch(Exception e){
			throw new FrameWorkException(e) ;
		}
	}
	
	/**
     * 按文件名解析
     */
    public static Interpreter parser(String FileName) throws FrameWorkException
    { 
        try
        {
            InputStream fis = new FileInputStream(FileName) ;
            return parser(fis);
        }
        catch( Exception e )
        {
        	e.printStackTrace();
            throw new FrameWorkException(e) ;
        }
    }
	
	public static void main(String[] args) {
		try
		{
			InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/talletia/common/interpret/errors.xml") ;
			InterpreterParser.parser(is) ;
			System.out.print("test") ;
		}
		catch(Exception e)
		{
			e.printStackTrace() ;
		}

	}
}
