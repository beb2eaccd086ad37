/*
 * Javassist editor that rewrites direct writes to one named field into calls to its setter, so
 * assignments go through the setter. Writes inside the setter itself are left alone so the setter
 * does not call itself.
 */
package com.talletia.tao.enhance;

import com.talletia.tao.util.StringUtil;

import javassist.CannotCompileException;
import javassist.expr.ExprEditor;
import javassist.expr.FieldAccess;
import javassist.expr.MethodCall;

public class FieldAccessorExprEditor extends ExprEditor{
    private String _name;
    private String setMethodName;
    public FieldAccessorExprEditor(String fieldName) {
        this._name = fieldName;
        // The setter name capitalises the first letter, so "count" becomes "setCount". An empty
        // field name throws StringIndexOutOfBoundsException.
        this.setMethodName = (new StringBuffer("set")).append(fieldName.substring(0,1).toUpperCase())
        			.append(fieldName.substring(1)).toString();
    }
    // Method calls are left unchanged.
    public void edit(MethodCall m) throws CannotCompileException {
        if(!(StringUtil.compare(m.getMethodName(), this.setMethodName))){
        	return;
        }
    }
    public void edit(FieldAccess f) throws CannotCompileException {
        if(!(StringUtil.compare(f.getFieldName(), this._name))) return;
        // Only the method's name is compared, so every method named like the setter keeps its
        // direct writes.
        if(StringUtil.compare(this.setMethodName, f.where().getMethodInfo().getName())) return;
        if(f.isWriter()) {
            this.writeField(f);
        }
    }
    
    // Replaces a direct write of the field with a call to its setter.
    private void writeField(FieldAccess f) throws CannotCompileException {
        // In Javassist replacement code for a field write, $1 is the value being assigned.
        String toFishedCode = (new StringBuffer("{")).append(this.setMethodName).append("($1);")
        						.append("}").toString();
        f.replace(toFishedCode);
    }

}
