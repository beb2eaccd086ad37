/*
 * Joinpoint for a reflected method, plus a signature string stored alongside it.
 */
package com.talletia.tao.aop;

import java.lang.reflect.Method;

public class MethodJoinpoint implements Joinpoint {
    private final Method _method;
    private String _signature;

    public MethodJoinpoint(Method method,String signature) {
        _method = method;
        _signature = signature;
    }

    /**
     * Only the Method is compared, so two joinpoints with the same method but different signature
     * strings are equal and hash alike.
     */
    public boolean equals(Object o) {
        if (o == null)  return false;
        if (o == this)  return true;

        if (!(o instanceof MethodJoinpoint))  return false;

        MethodJoinpoint jp = (MethodJoinpoint) o;

        return _method.equals(jp.getMethod());
    }

    public int hashCode() {
        return _method.hashCode();
    }

    public Method getMethod() {
        return _method;
    }

    public String getSignature(){
    	return _signature;
    }
}
