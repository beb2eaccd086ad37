/*
 * A transaction that is also a factory for sessions, one per database group. In
 * JDBCTAOTransaction, createSession picks among the other factories by an operation-type string,
 * and userid serves only the user factory.
 */
package com.talletia.tao.transaction;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IService;

import javax.transaction.UserTransaction;

public interface TAOTransaction extends UserTransaction {
    Session createSession(IService service, String operationType, String userid) throws FrameWorkException; 

    Session createXBaseSession(IService service) throws FrameWorkException;
    
    Session createAllSession(IService service) throws FrameWorkException	;
    
    Session createDefaultSession(IService service) throws FrameWorkException;
    Session createSMPSession(IService service) throws FrameWorkException;
    Session createUserSession(IService service, String userNumber) throws FrameWorkException;
    
}
