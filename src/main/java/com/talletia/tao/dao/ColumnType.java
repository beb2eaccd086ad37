/*
 * Byte codes for column data types, stored in Column's fieldType.
 */
package com.talletia.tao.dao;

public interface ColumnType
{
    byte STRING = 0;
    byte INT = 1;
    byte LONG = 2;
    byte FLOAT = 3;
    byte DATE = 4;
    byte BLOB = 5;
    byte DOUBLE = 6;
    byte LARGE_TXT = 7;
}
