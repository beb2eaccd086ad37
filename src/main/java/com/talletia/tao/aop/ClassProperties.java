/*
 * Holds a target class and whether its instances are stateful. The class can be replaced later,
 * but the flag cannot.
 */
package com.talletia.tao.aop;

public class ClassProperties {
    private Class _target;
    private boolean isStateful;

    public ClassProperties(Class target,boolean isStateful) {
        _target = target;
        this.isStateful = isStateful;
    }

    public void setTargetClass(Class aClass) {
        _target = aClass;
    }

    public Class getTargetClass() {
        return _target;
    }

    public boolean isStateful() {
        return isStateful;
    }
}
