/*
 * Event that carries an invocation, the object it ran on, its return value and whether it marks
 * the start or end of the call.
 */
package com.talletia.tao.aop;

import java.util.EventObject;

public class InvocationEvent extends EventObject {
    private Invocation invocation;
    private Object inovkedObj;
    private Object rtnObj;
    private int invokedType;

    /**
     * Values for invokedType; the constructor stores any int without checking it.
     */
    public final static int START_INVOCATION = 1;
    public final static int END_INVOCATION = 2;

    public InvocationEvent(Invocation invocation, Object object, Object rtnObj,
            int invocaiontype) {
        // The invocation is also the event source, so getSource returns it; EventObject rejects a
        // null source with IllegalArgumentException.
        super(invocation);

        this.invocation = invocation;
        inovkedObj = object;
        this.rtnObj = rtnObj;
        this.invokedType = invocaiontype;
    }

    public Invocation getInvocation() {
        return invocation;
    }

    public Object getInvokedObject() {
        return inovkedObj;
    }

    public Object getRtnObj() {
        return rtnObj;
    }

    public int getInvokedType() {
        return invokedType;
    }
}
