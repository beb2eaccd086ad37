/*
 * Provider contract for obtaining a TAOTransaction.
 */
package com.talletia.tao.transaction;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.Provider;

public interface TransactionProvider extends Provider {
    TAOTransaction getTransaction() throws FrameWorkException;
}
