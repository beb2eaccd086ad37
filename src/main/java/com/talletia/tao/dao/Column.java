/*
 * Describes one table column: its name, a ColumnType code, a key flag, a precision used as the
 * length, a scale and nullability. It provides accessors, copying, reset and a printed dump. Which
 * attributes take part in a comparison depends on the column type.
 */
package com.talletia.tao.dao;

public class Column implements ColumnType {
    /**
     * 字段名
     */
    protected String fieldName = "";
    /**
     * 字段类型，取值见ColumnType
     */
    protected byte fieldType = 0;
    /**
     * 该字段是否主键字段
     */
    protected boolean keyFieldFlag = false;
    /**
     * 字段的精度：该字段长度
     */
    protected int precision = 0;
    /**
     * 字段的精度：该字段小数位数
     */
    protected byte scale = 0;
    /**
     * 字段是否允许为空
     */
    protected boolean nullable = false;

    /**
     * This method overloads Object.equals and does not override it. It switches on the argument's
     * type. Precision counts only for STRING, LARGE_TXT, DOUBLE and FLOAT, and scale only for
     * DOUBLE and FLOAT. The key flag is ignored for BLOB, and an unknown type code returns false.
     * Example: two STRING columns named "Id" and "ID", each with precision 20 and the same flags,
     * compare equal; with precisions 20 and 30 they do not.
     */
    public boolean equals(Column f) {
        switch (f.getType())
        {
        case STRING:
        case LARGE_TXT:
            return ( (fieldName.equalsIgnoreCase(f.fieldName))
                    && (precision == f.precision)
                    && (fieldType == f.fieldType)
                    &&(keyFieldFlag == f.keyFieldFlag)
                    && (nullable==f.nullable));

        case INT:
            return ( (fieldName.equalsIgnoreCase(f.fieldName))
                    && (fieldType == f.fieldType)
                    &&(keyFieldFlag == f.keyFieldFlag)
                    && (nullable==f.nullable));
        case LONG:
            return ( (fieldName.equalsIgnoreCase(f.fieldName))
                    && (fieldType == f.fieldType)&&(keyFieldFlag == f.keyFieldFlag)
                    && (nullable==f.nullable));
        case DOUBLE:
        case FLOAT:
            return ( (fieldName.equalsIgnoreCase(f.fieldName))
                    && (fieldType == f.fieldType)
                    &&(keyFieldFlag == f.keyFieldFlag)
                    && (precision == f.precision) && (scale == f.scale)
                    && (nullable==f.nullable));
        case DATE:
            return ( (fieldName.equalsIgnoreCase(f.fieldName))
                    && (fieldType == f.fieldType)
                    &&(keyFieldFlag == f.keyFieldFlag)
                    && (nullable==f.nullable));
        case BLOB:
            return ( (fieldName.equalsIgnoreCase(f.fieldName))
                    && (fieldType == f.fieldType)
                    && (nullable==f.nullable));
        }
        return false;
    }

    public boolean isEqual(Column f) {
        return equals(f);
    }

    /**
     * Resets every field the same way clear does before the object is collected.
     */
    protected void finalize() throws Throwable {
        fieldName = "";
        fieldType = 0;
        keyFieldFlag = false;
        precision = 0;
        scale = 0;
        nullable = false;
         super.finalize();
    }

    public void clear() {
        fieldName = "";
        fieldType = 0;
        keyFieldFlag = false;
        precision = 0;
        scale = 0;
        nullable = false;
    }

    /**
     * Copies all six attributes from fieldinfo through the setters.
     */
    public void assign(Column fieldinfo) {
        setName(fieldinfo.getName());
        setType(fieldinfo.getType());
        setKeyFlag(fieldinfo.getKeyFlag());
        setPrecision(fieldinfo.getPrecision());
        setScale(fieldinfo.getScale());
        setNullable(fieldinfo.getNullable());
    }

    public void setName(String name) {
        fieldName = name;
    }

    public String getName() {
        return fieldName;
    }

    /**
     * The length is the precision.
     */
    public int getLen() {
      return getPrecision();
    }

    public void setType(byte type) {
        fieldType = type;
    }

    public byte getType() {
        return fieldType;
    }

    public void setKeyFlag(boolean f) {
        keyFieldFlag = f;
    }

    public boolean getKeyFlag() {
        return keyFieldFlag;
    }

    public void setNullable(boolean f) {
        nullable = f;
    }

    public boolean getNullable() {
        return nullable;
    }

    public void setPrecision(int p) {
        precision = p;
    }

    public int getPrecision() {
        return precision;
    }

    public void setScale(byte aScale) {
        scale = aScale;
    }

    public void setScale(int aScale) {
        // The cast keeps only values from -128 to 127 unchanged; for example 200 is stored as -56.
        scale = (byte) aScale;
    }

    public byte getScale() {
        return scale;
    }

    public void print()
    {
    	System.out.println("fieldname="+fieldName);
        // Precision and scale are printed only for FLOAT and DOUBLE; LARGE_TXT has no case and
        // prints as unknown.
        switch (fieldType)
        {
        case STRING:
    System.out.println("fieldtype=char");
        break;

        case INT:
System.out.println("fieldtype=int");
        break;
        case LONG:
System.out.println("fieldtype=long");
        break;
        case FLOAT:
System.out.println("fieldtype=float");
System.out.println("precision="+precision);
System.out.println("scale="+scale);
        break;
        case DATE:
System.out.println("fieldtype=date");
        break;
        case BLOB:
System.out.println("fieldtype=blob");
        break;
        case DOUBLE:
System.out.println("fieldtype=double");
System.out.println("precision="+precision);
System.out.println("scale="+scale);
        break;
        default:
System.out.println("fieldtype=unknown");
        }
System.out.println("nullable="+nullable);
        // The key flag line is printed only when the flag is true.
        if(keyFieldFlag)
        System.out.println("keyfieldflag="+keyFieldFlag);
    }
}
