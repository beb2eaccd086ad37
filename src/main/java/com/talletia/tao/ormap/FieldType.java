/*
 * Byte codes for field types, stored in FieldMetaData and used by its equals and print branches.
 */
package com.talletia.tao.ormap;

public interface FieldType {
    public final static byte STRING = 0;
    public final static byte INT = 1;
    public final static byte LONG = 2;
    public final static byte FLOAT = 3;
    public final static byte DATE = 4;
    public final static byte BLOB = 5;
    public final static byte DOUBLE = 6;
    public final static byte LARGE_TXT = 7;
}
