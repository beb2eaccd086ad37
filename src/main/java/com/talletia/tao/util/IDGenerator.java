/*
 * Hands out increasing int ids from a static counter that starts at 0.
 */
package com.talletia.tao.util;

public abstract class IDGenerator {
	private static int currentid = 0;

	public static int getID(){
		return currentid ++;
	}
	
}
