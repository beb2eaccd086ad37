/*
 * Static entry point that delegates to one shared TAOTransactionProvider, so each call yields a
 * new transaction.
 */
package com.talletia.tao.transaction;

import com.talletia.tao.FrameWorkException;

public class TransactionFactory {
    private static TransactionProvider _defaultprovider = new TAOTransactionProvider();
    
    public static TAOTransaction createTransaction() throws FrameWorkException {
       return _defaultprovider.getTransaction();
    }
}
