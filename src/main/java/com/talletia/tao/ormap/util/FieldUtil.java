package com.talletia.tao.ormap.util;

import com.talletia.tao.util.StringUtil;

public class FieldUtil
{

    public FieldUtil()
    {
    }

    public static boolean equals(String s1, String s2, int type)
    {
        try
        {
            if(type == 0 || type == 7 || type == 4)
                return StringUtil.compareIgnorCase(s1, s2);
            if(type == 5)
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
            if(type == 6 || type == 3)
            {
                double d1 = Double.parseDouble(s1);
                double d2 = Double.parseDouble(s2);
                return d1 == d2;
            }
            if(type == 2 || type == 1)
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
        case 1:
        case 12:
        case -1: 
            return 0;

        case 4:
        case -7: 
        case -6: 
            return 1;

        case -5: 
            return 2;

        case 3:
        case 2:
            if(columnSize >= 10)
            {
                if(precision == 0)
                    return 2;
                return precision <= 38 ? 3 : 6;
            }
            if(precision == 0)
                return 1;
            return precision <= 38 ? 3 : 6;

        case 6:
            return 3;

        case 8:
            return 6;

        case 91:
        case 92:
        case 93:
            return 4;

        case -4: 
        case 2004: 
            return 5;
        }
        return 0;
    }
}
