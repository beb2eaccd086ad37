/*
 * Sends a packet by opcode: looks up the PDU registered by PDUTask, takes the PDUItem for that
 * opcode and runs a SocketPDURuntime on the shared socket pool. It returns the map that sendPacket
 * produces, and an unknown opcode propagates FrameWorkException from getItem.
 */
package com.talletia.common.pdu;

import com.talletia.socket.imp.manager.PoolManager;
import com.talletia.socket.imp.pool.SocketPool;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.util.ResourcePool;

import java.util.Locale;
import java.util.Map;

public abstract class PDUUtil
{

    public PDUUtil()
    {
    }
    
	private static SocketPool colorringPool = null ;
	private static SocketPool getColorringPool()
	{
		// Fetched lazily from PoolManager on first use and cached; a null result is looked up
		// again on the next call.
		if(colorringPool == null)
		{
			colorringPool = PoolManager.getInstance().getPool("Colorring");
		}
		return colorringPool ;
	}
	
    public static Map send(String opcode , IAppContext appContext , Map map)
    {
      ResourcePool pool = ResourcePool.getInstance(appContext);
      PDU pdu = (PDU)pool.getResource(PDU.class);
      // A request cycle goes to the constructor that takes a cycle, and any other map goes to the
      // map constructor.
      if(map instanceof IRequestCycle)
          return (new SocketPDURuntime(getColorringPool(), pdu.getItem(opcode), (IRequestCycle)map , appContext)).sendPacket();
      else
          return (new SocketPDURuntime(getColorringPool(), pdu.getItem(opcode), map , appContext)).sendPacket();
    }
    
    public static Map send(String opcode , IAppContext appContext , Map map , Locale locale)
    {
        ResourcePool pool = ResourcePool.getInstance(appContext);
        PDU pdu = (PDU)pool.getResource(PDU.class);
        if(map instanceof IRequestCycle)
          return (new SocketPDURuntime(getColorringPool(), pdu.getItem(opcode), (IRequestCycle)map , appContext, locale)).sendPacket();
        else
          return (new SocketPDURuntime(getColorringPool(), pdu.getItem(opcode), map, appContext, locale)).sendPacket();
    }
}
