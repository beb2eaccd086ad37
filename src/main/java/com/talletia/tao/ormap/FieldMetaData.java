/*
 * Describes one mapped field: its name, database column, alias, FieldType code, key flag,
 * precision, column size, nullability and default value. Instances start as nullable STRING fields
 * with empty names and are filled through setters. equals compares two fields using only the
 * attributes relevant to the argument's type.
 */
package com.talletia.tao.ormap;

public class FieldMetaData implements FieldType {

    protected String fieldName;
    protected String dbColumnName;
    protected String alias;
    /**
     * One of the FieldType codes; equals and print branch on it.
     */
    protected byte fieldType;
    // 是否是主键
    protected boolean keyFieldFlag;
    /**
     * 字段长度。
     */
    protected int precision;
    /**
     * Printed as scale for FLOAT and DOUBLE fields, and compared by equals only for those types.
     */
    protected int columnSize;

    protected boolean nullable = true;
    protected Object defaultValue;

    public FieldMetaData() {
        super();
        fieldName = "";
        dbColumnName = "";
        fieldType = STRING;
        keyFieldFlag = false;
        precision = 0;
        columnSize = 0;
        nullable = true;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections still compare instances by
     * identity. The branch is chosen by the argument's type, names are compared ignoring case, and
     * column name, alias and default value are never compared. Example: two FLOAT fields differing
     * only in columnSize are unequal, while two INT fields differing only in precision are equal.
     * Unrecognised codes give false.
     */
    public boolean equals(FieldMetaData f) {
        switch (f.getType()) {
        case STRING:
        case LARGE_TXT:
            return fieldName.equalsIgnoreCase(f.fieldName) && precision == f.precision && fieldType == f.fieldType
                    && keyFieldFlag == f.keyFieldFlag && nullable == f.nullable;
        case BLOB:
            return fieldName.equalsIgnoreCase(f.fieldName) && fieldType == f.fieldType && nullable == f.nullable;
        case INT:
            return fieldName.equalsIgnoreCase(f.fieldName) && fieldType == f.fieldType && keyFieldFlag == f.keyFieldFlag
                    && nullable == f.nullable;
        case FLOAT:
        case DOUBLE:
            return fieldName.equalsIgnoreCase(f.fieldName) && fieldType == f.fieldType && keyFieldFlag == f.keyFieldFlag
                    && precision == f.precision && columnSize == f.columnSize && nullable == f.nullable;
        case LONG:
            return fieldName.equalsIgnoreCase(f.fieldName) && fieldType == f.fieldType && keyFieldFlag == f.keyFieldFlag
                    && nullable == f.nullable;
        case DATE:
            return fieldName.equalsIgnoreCase(f.fieldName) && fieldType == f.fieldType && keyFieldFlag == f.keyFieldFlag
                    && nullable == f.nullable;
        }
        return false;
    }

    public boolean isEqual(FieldMetaData f) {

        return equals(f);

    }

    protected void finalize() throws Throwable {
        fieldName = "";
        fieldType = STRING;
        keyFieldFlag = false;
        precision = 0;
        columnSize = 0;
        nullable = false;
        alias = "";
        super.finalize();
    }

    /**
     * Unlike the constructor, this leaves nullable false and alias empty, and defaultValue is
     * kept.
     */
    public void clear() {
        fieldName = "";
        dbColumnName = "";
        fieldType = STRING;
        keyFieldFlag = false;
        precision = 0;
        columnSize = 0;
        nullable = false;
        alias = "";
    }

    public void setDBColumnName(String name) {
        this.dbColumnName = name;
    }

    public String getDBColumnName() {
        return dbColumnName;
    }

    public void setName(String name) {
        this.fieldName = name;
    }

    public String getName() {
        return fieldName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setDefaultValue(Object defValue) {
        this.defaultValue = defValue;
    }

    public Object getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * Field length is kept in precision, so getLen and getPrecision return the same value.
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
        this.keyFieldFlag = f;
    }

    public boolean isKeyFlag() {
        return keyFieldFlag;
    }

    public void setNullable(boolean f) {
        nullable = f;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setPrecision(int p) {
        precision = p;
    }

    public int getPrecision() {
        return precision;
    }

    public void setColumnSize(int aScale) {
        columnSize = aScale;
    }

    public int getColumnSize() {
        return columnSize;
    }

    /**
     * LARGE_TXT has no case here and prints as unknown. The key flag line appears only for key
     * fields.
     */
    public void print() {
        System.out.println("fieldname=" + fieldName);
        switch (fieldType) {
        case STRING:
            System.out.println("fieldtype=char");
            break;
        case BLOB:
            System.out.println("fieldtype=blob");
            break;
        case INT:
            System.out.println("fieldtype=int");
            break;
        case FLOAT:
            System.out.println("fieldtype=float");
            System.out.println("precision=" + precision);
            System.out.println("scale=" + columnSize);
            break;
        case DOUBLE:
            System.out.println("fieldtype=double");
            System.out.println("precision=" + precision);
            System.out.println("scale=" + columnSize);
            break;
        case LONG:
            System.out.println("fieldtype=long");
            break;
        case DATE:
            System.out.println("fieldtype=date");
            break;
        default:
            System.out.println("fieldtype=unknown");
        }
        System.out.println("nullable=" + nullable);
        if (keyFieldFlag)
            System.out.println("keyfieldflag=" + keyFieldFlag);
    }
}
