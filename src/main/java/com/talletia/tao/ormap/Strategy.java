/*
 * Declares one accessor returning a raw List whose contents implementations define.
 */
package com.talletia.tao.ormap;

import java.util.List;

public interface Strategy {

	public List getStrategy();
	
}
