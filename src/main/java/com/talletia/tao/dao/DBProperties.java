package com.talletia.tao.dao;

/**
 * Database type codes. DBDAOHelper also compares dbtype against the literals 0 and 1, so ORACLE
 * and SYBASE must keep these values.
 */
public interface DBProperties {
    public static final int ORACLE =0;
    public static final int SYBASE =1;
    public static final int OTHERS =2;
    public static final int XBASE = 3;
    /**
     * Whether the database supports batch execution of SQL.
     * 
     * @return boolean
     */

    public boolean supportBatchUpdate();

    /**
     * Get batch execution SQL granularity.
     * 
     * @return int
     */
    public int getBatchSize();

    /**
     * Get DB Type: ORACLE = 0; SYBASE = 1; OTHERS = 2; XBASE = 3.
     * 
     * @return int
     */
    public int getDBType();

    /**
     * Get DBAlias.
     * 
     * @return String
     */
    public String getDBAlias();


    /**
     * Support limit SQL.
     * 
     * @return boolean
     */
    public boolean supportLimitSQL();

    /**
     * Support scrollable Cursor.
     * 
     * @return boolean
     */
    public boolean supportScollableCursor();

}
