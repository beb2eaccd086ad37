package com.talletia.common.interpret;

import com.talletia.common.pdu.PDUErrors;

import java.util.HashMap;

/**
 * <p>Description: 解释器</p>
 *
 *
 */
public class Interpreter {
	
	/**
	 * Keyed by error code string. Adding a second error with the same code replaces the first.
	 */
	private HashMap _errors = new HashMap(20,10) ;
	
	public Interpreter()
	{}
	
	/**
	 * 增加一个错误节点的描述
	 * @param error 错误节点的的描述
	 */
	public void addError(PDUErrors.Error error)
	{
		_errors.put(error.getCode(),error) ;
	}
	
	/**
	 * 根据错误代码取得节点描述
	 * @param errorcode 错误代码
	 * @return  节点描述，若没有找到，则返回null
	 */
	public PDUErrors.Error getError(String errorcode)
	{
		return (PDUErrors.Error) _errors.get(errorcode) ;
		
	}
	
	
}
