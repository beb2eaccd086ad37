/*
 * Maps JDBC column types to FieldType codes and compares two field values held as strings
 * according to such a code.
 */
package com.talletia.tao.ormap.util;

import com.talletia.tao.ormap.FieldType;
import com.talletia.tao.util.StringUtil;

import java.sql.Types;

public class FieldUtil
{

    public FieldUtil()
    {
    }

    /**
     * Numeric types parse both strings before comparing, so "1.0" equals "1" for DOUBLE and "007"
     * equals "7" for LONG; BLOB compares default-charset bytes one by one; every other type goes
     * to StringUtil.compareIgnorCase. Any exception, such as NumberFormatException on "abc" or a
     * null value in the numeric or BLOB branches, is printed and yields false.
     */
    public static boolean equals(String s1, String s2, int type)
    {
        try
        {
            if(type == FieldType.STRING || type == FieldType.LARGE_TXT || type == FieldType.DATE)
                return StringUtil.compareIgnorCase(s1, s2);
            if(type == FieldType.BLOB)
            {
                byte b1[] = s1.getBytes();
                byte b2[] = s2.getBytes();
                if(b1.length != b2.length)
                    return false;
                for(int i = 0; i < b1.length; i++)
                    if(b1[i] != b2[i])
                        return false;

                return true;
            }
            if(type == FieldType.DOUBLE || type == FieldType.FLOAT)
            {
                double d1 = Double.parseDouble(s1);
                double d2 = Double.parseDouble(s2);
                return d1 == d2;
            }
            if(type == FieldType.LONG || type == FieldType.INT)
            {
                long l1 = Long.parseLong(s1);
                long l2 = Long.parseLong(s2);
                return l1 == l2;
            }
            return StringUtil.compareIgnorCase(s1, s2);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static int transferSQLTypetoJavaType(int _sqlType, int columnSize, int precision)
    {
        switch(_sqlType)
        {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR: 
            return FieldType.STRING;

        case Types.INTEGER:
        case Types.BIT: 
        case Types.TINYINT: 
            return FieldType.INT;

        case Types.BIGINT: 
            return FieldType.LONG;

        // DECIMAL and NUMERIC depend on columnSize and precision: size 12 with precision 0 gives
        // LONG, size 5 with precision 0 gives INT, and any nonzero precision gives FLOAT up to 38
        // and DOUBLE above, whatever the size.
        case Types.DECIMAL:
        case Types.NUMERIC:
            if(columnSize >= 10)
            {
                if(precision == 0)
                    return FieldType.LONG;
                return precision <= 38 ? FieldType.FLOAT : FieldType.DOUBLE;
            }
            if(precision == 0)
                return FieldType.INT;
            return precision <= 38 ? FieldType.FLOAT : FieldType.DOUBLE;

        case Types.FLOAT:
            return FieldType.FLOAT;

        case Types.DOUBLE:
            return FieldType.DOUBLE;

        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            return FieldType.DATE;

        case Types.LONGVARBINARY: 
        case Types.BLOB: 
            return FieldType.BLOB;
        }
        // Any type not listed, e.g. Types.CLOB, falls back to STRING.
        return FieldType.STRING;
    }
}
