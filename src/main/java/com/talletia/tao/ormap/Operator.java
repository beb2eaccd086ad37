/*
 * SQL comparison operator strings; some include surrounding spaces, and OP_BETWEEN carries ?1 and
 * ?2 placeholders.
 */
package com.talletia.tao.ormap;

/**
 * 
 * 处理泛逻辑运算接口
 */
public interface Operator {
	String OP_GREATER=" > ";
	
	String OP_LESS=" < ";
	
	String OP_GREATEREQUAL=" >= ";
	
	String OP_LESSEQUAL="<=";
	
	String OP_EQUAL="=";
	
	String OP_LIKE="like";
	
	String OP_BETWEEN= " between ?1 and ?2";
	
}
