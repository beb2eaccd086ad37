/*
 * Runs one request/response exchange over a SocketPool for a PDUItem. sendPacket gets a packet
 * number from the pool, has makePacket build a fixed-width packet from the item's request fields,
 * sends it, and has receviePacket collect the reply into a Map. The reply's 38-byte head is stored
 * under "head". Response fields go either straight into that map or, for multi items, as row maps
 * in a list under "data", gathered over as many packets as the paging counters need. A non-"0000"
 * status is then checked against the item's and the PDU's error tables to choose between throwing
 * an ApplicationErrorException and returning the map.
 */
package com.talletia.common.pdu;

import com.talletia.socket.imp.pool.SocketPool;
import com.talletia.tao.ApplicationErrorException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.config.TaoUtil;
import com.talletia.tao.util.LocalUtil;
import com.talletia.tao.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SocketPDURuntime extends PDURuntime {
	public static final Logger logger = Logger.getLogger(SocketPDURuntime.class);
	
	private IAppContext context;
	
	private  SocketPool pool;
	
	/**
	 * May be null, as the constructors without a Locale set it; it is only logged and passed on to
	 * message lookups.
	 */
	private Locale locale;
	
	/**
	 * Request-cycle forms give the superclass the cycle with null vars; the Map forms below give
	 * it vars with a null cycle.
	 */
	public SocketPDURuntime(SocketPool pool, PDUItem item,
			IRequestCycle requestcycle,IAppContext context) {
		super(item, requestcycle,null);
		this.pool=pool;
		this.context=context;
		locale=null;
		
	}
	
	
	public SocketPDURuntime(SocketPool pool, PDUItem item,
			IRequestCycle requestcycle,IAppContext context,Locale locale) {
		super(item, requestcycle,null);
		this.pool=pool;
		this.context=context;
		this.locale=locale;
	}
	
	public SocketPDURuntime(SocketPool pool, PDUItem item,
			Map vars,IAppContext context) {
		super(item, null,vars);
		this.pool=pool;
		this.context=context;
		locale=null;
		
	}
	public SocketPDURuntime(SocketPool pool, PDUItem item,
			Map vars,IAppContext context,Locale locale) {
		super(item, null,vars);
		this.pool=pool;
		this.context=context;
		this.locale=locale;
		
	}
	
	/**
	 * Send-side failures, including a failed packet-number allotment, are logged and rethrown with
	 * the generic message loaded under key 1000.
	 */
	public Map sendPacket() throws ApplicationErrorException
	{
		String packetNO = "";
		long sendtime=0;
		try {
			packetNO = pool.getAllotIDByString();
			String requestPacket=makePacket(packetNO);
			
			logger.debug(_item.getOpcode()+": Send PACKET[" + packetNO
					+ "] "  + requestPacket + " Locale:" + locale);
			
			sendtime=pool.sendPackage(requestPacket);
			
		}  catch (Exception e) {
			logger.fatal("Send packet error:", e);				
			throw new ApplicationErrorException(LocalUtil.loadProperties(
					"1000", context.getService(), locale));
		} 
		Map result=receviePacket(packetNO, sendtime);
		
		String head =(String)result.get("head");
		
		// The reply's bytes 12-16 are the same slot that makeMsg fills with 0000 after the opcode.
		String status = SocketPDUUtil.getString(head, 12, 16);
		
		logger.debug(_item.getOpcode()+": Result PACKET[" + packetNO
				+ "] " + status + " Locale:" + locale);
		
		// A non-0000 status whose matching table entry has exception "false" throws nothing, so
		// the caller gets the result map with that status still in its head.
		if(!"0000".equals(status))
		{
			// An item-level entry for the status takes precedence over the PDU-wide table.
			PDUErrors.Error error=_item.getError(status);
			if(error==null)
				error=_item.getPDU().getErrors().getError(status);
			
			
			if(error==null)
			{
				String strError = "";
				try {
					strError = getMsgLocale(status, locale);
				} catch (Exception e) {
					strError = TaoUtil.getConfig(locale, "InfoTip8",
							"System is busy now, please try it later.");
				}
				throw new ApplicationErrorException(strError);
				
			}
			else if (!"false".equals(error.getException()))
			{
				// With shown "false" the entry's description goes only to the debug log and the
				// caller sees the generic 1000 message.
				if("false".equals(error.getShown()))
				{
					logger.debug(_item.getOpcode()+": Result PACKET[" + packetNO
							+ "] " + error.getDesc());
					
					throw new ApplicationErrorException(LocalUtil.loadProperties(
							"1000", context.getService(), locale));
				}
				else
				{
					throw new ApplicationErrorException(getMsgLocale(status, locale));
				}
				
			}
			
		}
		return result;
	}
	
	/**
	 * Receives repeatedly with the same packet number and send time until the paging counters show
	 * the last packet. The result map and its data list are reused, so rows accumulate across
	 * packets while each head replaces the one before.
	 */
	public Map receviePacket(String packetNO,long sendtime) throws ApplicationErrorException
	{ 
		boolean blEnd=false;
		String strrevitem=null;
		
		Map result=new HashMap();
		
		while(!blEnd)
		{
			// Assumes this packet is the last; only a multi reply with rows left clears the flag
			// again.
			blEnd=true;
			
			try {
				strrevitem = pool.receivePackage(packetNO,sendtime);
				logger.debug(_item.getOpcode()+": Receive PACKET[" + packetNO
						+ "] " + strrevitem);
				
			}
			catch (Exception e) {
				logger.fatal("Receive packet error:", e);
				throw new ApplicationErrorException(LocalUtil.loadProperties(
						"1000", context.getService(), locale));
			}
			String str = SocketPDUUtil.getString(strrevitem, 0, 38);
			
			result.put("head", str);
			
			PDUItem.ItemResponse[] responses=_item.getResponses();
			
			
			// Body fields are parsed only for a 0000 status and when the item declares responses;
			// otherwise the map holds just head.
			if (responses!=null && responses.length>0 && SocketPDUUtil.getString(
					strrevitem, 12, 16).equals("0000")) {
				
				String content =SocketPDUUtil.getString(strrevitem, 38);
				
				boolean blMulti=false;
				if("true".equals(_item.getMulti()))
				{
					blMulti=true;
				}
				
				int position=0;
				int currentNum=1;
				if (blMulti) {
					// A multi body starts with three 4-digit counters: start index, rows in this
					// packet, total rows. For example, 0000 0010 0025 gives 0+10<25, so another
					// packet is read, and rows begin at body byte 12.
					int startNum = Integer.parseInt(
									SocketPDUUtil.getString(content, 0, 4));	
					currentNum = Integer.parseInt(
									SocketPDUUtil.getString(content, 4, 8));
					
					int count= Integer.parseInt(
									SocketPDUUtil.getString(content, 8, 12));
		
					// more rows follow in another packet
					if (startNum + currentNum < count) {
						blEnd=false;
					}
					position =12;
					
				}
				ArrayList list = null;
				
				if(result.get("data")!=null)
					list=(ArrayList)result.get("data");
				else
					list=new ArrayList();
				
				// Fields are read back to back at byte offsets, so the responses array order must
				// match the wire layout; each value is trimmed of its padding.
				for(int j=0;j<currentNum;j++)
				{
					Map rowresult=new HashMap();
					
					if (!blMulti)
					{
						// A single-row item writes its fields into result itself, beside head, and
						// returns after the first row.
						rowresult=result;
					}
					
					for(int i=0;i<responses.length;i++)
					{
						TypeDef def=_item.getPDU().getTypeDef(responses[i].getType());
						
						if (def!=null) {
							
							// the shared definition keeps its expression
							int fieldnum = Integer.parseInt(parseOGNLExpression(def.getLength()).toString());
							
							rowresult.put(responses[i].getName(),SocketPDUUtil.getString(content, position, position + fieldnum).trim());
							
							position += fieldnum;
						} else {
							// Without a type definition, the response's own length attribute gives
							// the field width in bytes.
							int fieldnum = Integer.parseInt(responses[i].getLength());
							
							rowresult.put(responses[i].getName(),SocketPDUUtil.getString(content, position, position + fieldnum).trim());
							
							position += fieldnum;
						}
					}
					
					if (!blMulti)
					{
						return rowresult;
					}
					else
					{
						list.add(rowresult);
					}
				}
				result.put("data",list);
			}
			
		}
		
		return result;
	}
	
	/**
	 * Body fields follow the header in request order, each fitted to its byte width: strings are
	 * right-padded with spaces and other types left-padded with zeros, both cut when too long.
	 */
	public String makePacket(String packetNO) throws ApplicationErrorException
	{
		StringBuffer msg = new StringBuffer(SocketPDUUtil.makeMsg(_item.getOpcode()));
		
		PDUItem.ItemRequest[] requests=_item.getRequests();
		
		if(requests!=null && requests.length>0)
		{
			
			for(int i=0;i<requests.length;i++)
			{
				

				Object obj =getRequestValue(requests[i]);
				
				TypeDef def = _item.getPDU().getTypeDef(requests[i].getType());
				
				if (def != null) {
					// the shared definition keeps its expression
					int length = Integer.parseInt(parseOGNLExpression(def.getLength()).toString());
					
					if ("string".equals(def.getType())) {
						msg.append(SocketPDUUtil.reinforceString(obj.toString(), length));
					} else {
						msg.append(SocketPDUUtil.reinforceNumber(obj.toString(), length));
					}
				} else {
					if ("string".equals(requests[i].getType())) {
						msg.append(SocketPDUUtil.reinforceString(obj.toString(), Integer.parseInt(requests[i].getLength())));
					} else {
						msg.append(SocketPDUUtil.reinforceNumber(obj.toString(), Integer.parseInt(requests[i].getLength())));
					}
				}
			}
		}
		
		String str = msg.toString();
		
		int msgLen = 0;
		
		try {
			// Counts UTF-8 bytes of the whole packet, header included, with the default encoding
			// as fallback; with an 8-byte opcode, a 38-byte header plus 20 body bytes writes 0058.
			msgLen = str.getBytes(TaoUtil.getCharset("UTF-8")).length;
		} catch (Exception e) {
			e.printStackTrace();
			msgLen = str.getBytes().length;
		}
		// header: bytes 0-3 hold the length, bytes 34-37 the packet number
		String lenStr = SocketPDUUtil.reinforceNumber(String.valueOf(msgLen), 4);
		str = lenStr + SocketPDUUtil.getString(str, 4);
		str = SocketPDUUtil.getString(str, 0, 34) 
							+ packetNO
							+ SocketPDUUtil.getString(str, 38);
		
		return str;
	}
	
	/**
	 * Calls a static getMessage(String, Locale) on a class loaded by name at run time. If the
	 * class, the method or the call fails, the ERRINF000001 entry or "Unknown error" is used. A
	 * Throwable from that fallback leaves an empty string.
	 */
	public static String getMsgLocale(String code, Locale locale)
	{
		
		String strError = "";
		try {
			try {
				Class c = Class.forName("zxyw50.SocketError");
		
				Class[] ptypes = new Class[2];
				ptypes[0] = Class.forName("java.lang.String");
				ptypes[1] = Class.forName("java.util.Locale");
				Method m = c.getMethod("getMessage", ptypes);
		
				Object[] args = new Object[2];
				args[0] = code;
				args[1] = locale;
		
				return (String) m.invoke(c, args);
			} catch (Exception e) {
				strError = TaoUtil.getConfig(locale, "ERRINF000001",
						"Unknown error");
			}
		}catch(Throwable e)
		{}

		return strError;
	}
}
