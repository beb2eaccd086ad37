/*
 * Coordinates a set of sessions as one transaction. Each create method builds a JDBCSession from a
 * connection-provider factory for one database group, records it, and begins it at once if the
 * transaction has already started. begin, commit and rollback then run the same call on every
 * recorded session in creation order, so sessions created before begin are begun when begin runs.
 * Recorded sessions are never removed, so after commit or rollback a later begin starts all of
 * them again.
 */
package com.talletia.tao.transaction;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IService;
import com.talletia.tao.dao.impl.ZXINConnectionProvider;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class JDBCTAOTransaction implements TAOTransaction {
    /**
     * Every session handed out, in creation order; begin, commit and rollback walk this list.
     */
    private List _savepoints = new ArrayList(3);
    /**
     * Set by begin and cleared at the end of commit or rollback; while it is set, new sessions
     * begin as they are created.
     */
    private boolean isTranscationStarting = false;
    public final static Logger logger = Logger.getLogger(JDBCTAOTransaction.class);
	/**
	 * Maps operationType "all", "default", "smp", "user" and "xbase" to the matching create
	 * method. userid is used only for "user", and any other value throws.
	 */
	public Session createSession(IService service, String operationType, String userid) throws FrameWorkException {
			if (StringUtil.compare("all",operationType)) {
				return createAllSession(service);
			}
			if (StringUtil.compare("default",operationType)) {
				return createDefaultSession(service);
			}
			if (StringUtil.compare("smp",operationType)) {
			    return createSMPSession(service);
			}
			if (StringUtil.compare("user",operationType)) {
	                return createUserSession(service, userid);
	        }
    	if (StringUtil.compare("xbase",operationType)) {
            return createXBaseSession(service);
    	}
    	throw new FrameWorkException("Invalid db operation type!");
	}

	public Session createXBaseSession(IService service) throws FrameWorkException {
	    try {
            // If building the providers or beginning the session fails, the error is logged and
            // rethrown and the session is not recorded; the other create methods follow the same
            // pattern.
            Session _xbase = new JDBCSession(ZXINConnectionProvider.createXBaseSCPConnectionProvider(service));
            if (isTranscationStarting) {
                _xbase.begin();
            }
            _savepoints.add(_xbase);
            return _xbase;
        } catch (Exception e) {
            logger.fatal(e);
          
        	throw new FrameWorkException(e.getMessage(),e);
        }
	}
	public Session createAllSession(IService service) throws FrameWorkException {
		try {
			Session _all = new JDBCSession(ZXINConnectionProvider.createALLSCPConnectionProvider(service));
			if (isTranscationStarting) {
				_all.begin();
			}
			_savepoints.add(_all);
			return _all;
		} catch (Exception e) {
			logger.fatal(e.getMessage(), e);
		
			throw new FrameWorkException(e.getMessage(),e);
		}
	}	
	public Session createDefaultSession(IService service) throws FrameWorkException {
		try {
            Session _def = new JDBCSession(ZXINConnectionProvider.createDefaultSCPConnectionProvider(service));
            if (isTranscationStarting) {
                _def.begin();
            }
            _savepoints.add(_def);
            return _def;
        } catch (Exception e) {
        	logger.fatal(e.getMessage(), e);
        	throw new FrameWorkException(e.getMessage(),e);
        }
	}
	public Session createSMPSession(IService service) throws FrameWorkException {
	    try {
            Session _smp = new JDBCSession(ZXINConnectionProvider.createSMPConnectionProvider(service));
            if (isTranscationStarting) {
                _smp.begin();
            }
            _savepoints.add(_smp);
            return _smp;
        } catch (Exception e) {
            logger.fatal(e.getMessage(), e);
            throw new FrameWorkException(e.getMessage(),e);
        }
	}

	public Session createUserSession(IService service, String userNumber) throws FrameWorkException {
	    try {
            // userNumber goes to the provider factory, and no other create method takes it.
            Session _user = new JDBCSession(ZXINConnectionProvider.createUserSCPConnectionProvider(service, userNumber));
            if (isTranscationStarting) {
                _user.begin();
            }
            _savepoints.add(_user);
            return _user;
        } catch (Exception e) {
            logger.fatal(e.getMessage(), e);
        
            throw new FrameWorkException(e.getMessage(),e);
        }
	}
	private Session[] getSavepoints() {
		// Copies the list so the loops below run over a fixed array.
		return (Session[])_savepoints.toArray(new Session[0]);
	}
	public void begin() throws NotSupportedException, SystemException {
		// The flag is set before the loop, so if one session's begin throws, the flag stays on and
		// the sessions after it stay unbegun. A second begin without commit or rollback makes each
		// JDBCSession.begin throw.
		isTranscationStarting = true;
		Session[] savepoints = getSavepoints();
		if (savepoints != null && savepoints.length > 0) {
			for (int i = 0; i< savepoints.length;i++) {
				savepoints[i].begin();
			}
		}
	}

	public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SecurityException,
			IllegalStateException, SystemException {
		// If one session's commit throws, the later sessions are neither committed nor closed and
		// the flag stays set.
		Session[] savepoints = getSavepoints();
		if (savepoints != null && savepoints.length > 0) {
			for (int i = 0; i< savepoints.length;i++) {
				savepoints[i].commit();
			}
		}
		isTranscationStarting = false;
	}

	public void rollback() throws IllegalStateException, SecurityException, SystemException {
		// Same order and failure behaviour as commit.
		Session[] savepoints = getSavepoints();
		if (savepoints != null && savepoints.length > 0) {
			for (int i = 0; i< savepoints.length;i++) {
				savepoints[i].rollback();
			}
		}	
		isTranscationStarting = false;
    }

	/**
	 * Accepted and ignored.
	 */
	public void setRollbackOnly() throws IllegalStateException, SystemException {		
	}
    public int getStatus() throws SystemException {
        throw new SystemException("Not support this method!");
    }
    public void setTransactionTimeout(int timeout) throws SystemException {
        throw new SystemException("Not support this method!");
        
    }
}
