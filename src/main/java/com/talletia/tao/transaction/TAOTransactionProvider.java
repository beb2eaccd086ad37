/*
 * Returns a new JDBCTAOTransaction on every call; subclasses can override getDefTransaction to
 * supply a different TAOTransaction.
 */
package com.talletia.tao.transaction;

import com.talletia.tao.FrameWorkException;

public class TAOTransactionProvider implements TransactionProvider {
    protected TAOTransaction getDefTransaction() throws FrameWorkException {
        return new JDBCTAOTransaction();
    }
    public TAOTransaction getTransaction() throws FrameWorkException {
        return getDefTransaction();
    }
}
