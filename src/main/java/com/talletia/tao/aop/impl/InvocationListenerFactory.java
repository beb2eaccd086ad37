/*
 * Returns the invocation listener for a proxy by looking up the container entry registered under
 * the given identifier.
 */
package com.talletia.tao.aop.impl;

import com.talletia.tao.TAOContainer;
import com.talletia.tao.aop.InvocationListener;

public class InvocationListenerFactory {
	
	public static InvocationListener createListener(String identifier)
	{
		return (InvocationListener)TAOContainer.getContainer().getTarget(identifier);
	}

}
