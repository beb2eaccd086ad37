/*
 * Combines saving, transaction control and database access in one contract, plus a check for an
 * open transaction.
 */
package com.talletia.tao.transaction;

import com.talletia.tao.dao.DBDAO;

import javax.transaction.UserTransaction;

public interface Session extends Savepoint,UserTransaction,DBDAO {
    boolean inTransaction();
}
