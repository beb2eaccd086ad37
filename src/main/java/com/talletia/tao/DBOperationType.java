/*
 * String keys that DAOFactory.createDBDAO dispatches on; "user" is rejected there, and an
 * unmatched string makes it throw.
 */
package com.talletia.tao;

public interface DBOperationType {

    public static final String DB_ALLSCP = "all";

    public static final String DB_DEF_SCP = "default";

    public static final String DB_SMP = "smp";

    public static final String DB_USER_SCP = "user";

    public static final String DB_XBASE = "xbase";

    public static final int MAX_QUERY_SIZE = 2000;
}
