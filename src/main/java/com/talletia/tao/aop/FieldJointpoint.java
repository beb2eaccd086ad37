/*
 * Joinpoint for a reflected field. Equality and hash code come only from the wrapped Field.
 */
package com.talletia.tao.aop;

import java.lang.reflect.Field;

public class FieldJointpoint implements Joinpoint {
    private final Field _field;

    public FieldJointpoint(Field field) {
        _field = field;
    }

    /**
     * A null field would make equals and hashCode throw NullPointerException.
     */
    public boolean equals(Object o) {
        if (o == null)  return false;
        if (o == this)  return true;

        if (!(o instanceof FieldJointpoint))  return false;

        FieldJointpoint jp = (FieldJointpoint) o;

        return _field.equals(jp.getField());
    }

    public int hashCode() {
        return _field.hashCode();
    }

    public Field getField() {
        return _field;
    }
}
