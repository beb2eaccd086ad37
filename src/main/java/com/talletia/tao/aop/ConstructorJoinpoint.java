/*
 * Joinpoint for a reflected constructor. Equality and hashing depend only on that constructor, so
 * joinpoints can act as map keys.
 */
package com.talletia.tao.aop;

import java.lang.reflect.Constructor;

public class ConstructorJoinpoint implements Joinpoint {
    private final Constructor _constructor;

    public ConstructorJoinpoint(Constructor con) {
        _constructor = con;
    }

    /**
     * Two joinpoints wrapping equal Constructor objects are equal even when they are separate
     * instances.
     */
    public boolean equals(Object o) {
        if (o == null)  return false;
        if (o == this)  return true;

        if (!(o instanceof ConstructorJoinpoint))  return false;

        ConstructorJoinpoint jp = (ConstructorJoinpoint) o;

        return _constructor.equals(jp.getConstructor());
    }

    public int hashCode() {
        return _constructor.hashCode();
    }

    public Constructor getConstructor() {
        return _constructor;
    }
}
