/*
 * Delegating class loader that passes resource lookups, class loading and assertion-status
 * settings to a wrapped loader.
 */
package com.talletia.tao.aop;

import java.io.InputStream;
import java.net.URL;

/**
 * The no-argument super constructor gives this loader the system class loader as its parent, but
 * every overridden method goes to _delegate instead.
 */
public class AOPClassLoader extends ClassLoader {
	private ClassLoader _delegate;
	public AOPClassLoader(ClassLoader cl){
		_delegate = cl;
	}

	public synchronized void setPackageAssertionStatus(String name,boolean enabled){
		_delegate.setPackageAssertionStatus(name, enabled);
	}

	public synchronized void setDefaultAssertionStatus(boolean enabled){
		_delegate.setDefaultAssertionStatus(enabled);
	}

	public synchronized void setClassAssertionStatus(String name,boolean enabled){
		_delegate.setClassAssertionStatus(name, enabled);
	}

	public InputStream getResourceAsStream(String name){
		return _delegate.getResourceAsStream(name);
	}

	public URL getResource(String name){
		return _delegate.getResource(name);
	}

	public synchronized void clearAssertionStatus(){
		_delegate.clearAssertionStatus();
	}

	/**
	 * The resolve flag is ignored; the delegate's one-argument loadClass decides resolution, so
	 * classes come from the delegate's namespace.
	 */
	public synchronized Class loadClass(String name,boolean resolve) throws ClassNotFoundException{
		return _delegate.loadClass(name);
	}
	
}
