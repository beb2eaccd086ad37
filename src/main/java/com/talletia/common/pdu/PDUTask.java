/*
 * At start-up, loads config/pdu.xml through the context class loader and parses it with PDUParser.
 * It registers the PDU in the application's ResourcePool under PDU.class, where PDUUtil.send reads
 * it back.
 */
package com.talletia.common.pdu;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.InitialTask;
import com.talletia.tao.util.ResourcePool;

import java.io.InputStream;

import javax.servlet.ServletContext;

public class PDUTask implements InitialTask {

  public PDUTask() {
  }


  public void invokeTask(IAppContext app, ServletContext servletcontext) throws FrameWorkException {
	ClassLoader loader = Thread.currentThread().getContextClassLoader();
	InputStream is = loader.getResourceAsStream("config/pdu.xml");
    PDU pdu = PDUParser.parser(is);
    ResourcePool pool = ResourcePool.getInstance(app);
    pool.registerResource(PDU.class, pdu);
  }
}
