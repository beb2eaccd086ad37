package com.talletia.tao.ormap.impl;

import com.talletia.tao.DAOFactory;
import com.talletia.tao.ISequenceManager;
import com.talletia.tao.IService;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.dao.SPExecResult;
import com.talletia.tao.dao.SPFieldType;
import com.talletia.tao.ormap.FieldMetaData;
import com.talletia.tao.ormap.IDataMetaData;
import com.talletia.tao.ormap.OrMapException;
import com.talletia.tao.util.Logger;

import java.util.ArrayList;

/**
 * Gets the next key value for a table from the database stored procedure sp_getmaxvalue.
 */
public class SequenceManagerSPImpl implements ISequenceManager {
	public final static Logger logger = Logger.getLogger(SequenceManagerSPImpl.class);

	public Object getUniqueValue(IService service, IDataMetaData table,
			FieldMetaData field) throws OrMapException {
		
		// The DAO is made per call from the factory for the given service, and a creation failure
		// is wrapped in OrMapException.
		DBDAO dao;
		try{
			dao = DAOFactory.createSMPDBDAO(service);
		}catch(Exception e){
			throw new OrMapException(e);
		}
		ArrayList ps = new ArrayList();
		String sql = "sp_getmaxvalue";
		SPFieldType spfieldtype = new SPFieldType(1,
				table.getTableName());
		ps.add(spfieldtype);
		spfieldtype = new SPFieldType(0, "1");
		ps.add(spfieldtype);
		// The first result entry is parsed as an int and returned as a String. A missing result or
		// a non-numeric value is logged and reported as a sequence error for the table.
		try {
			ArrayList result = dao.execSP(sql, ps);
			SPExecResult spresult = (SPExecResult) result.get(0);
			int sequence = Integer.parseInt(spresult.getResult(0));
			return "" + sequence;
		} catch (Exception e) {
			logger.error("Get table[" + table.getTableName() + "] sequence error:" + e);
			throw new OrMapException("Get table[" + table.getTableName()
					+ "] sequence error");
		}
	}
}
