/*
 * Turns one cell into an output object, given the table name, the row object and the record
 * object.
 */
package com.talletia.tao;

public interface ICellRender {
    Object render(String tablename, Object rowObject, Object cellObject, Object recordObject);
}
