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
    PDU menus = PDUParser.parser(is);
    ResourcePool pool = ResourcePool.getInstance(app);
    pool.registerResource(pduClass == null ? (pduClass = classForName("com.talletia.common.pdu.PDU")) : pduClass, menus);
  }

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
    }
  }

  static Class pduClass;

}
