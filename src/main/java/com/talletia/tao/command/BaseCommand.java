/*
 * Runs one configured domain command against the current request. execute calls before, stops
 * early if the request already has a forward target or errors, then builds the DomainManage named
 * by the manager class, gives it the request's additional data and the context, and invokes the
 * stored command string.
 */
package com.talletia.tao.command;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.TAOContainer;
import com.talletia.tao.TAOContext;
import com.talletia.tao.core.RequestCycle;
import com.talletia.tao.domain.DomainContext;
import com.talletia.tao.domain.DomainManage;
import com.talletia.tao.util.StringUtil;


public class BaseCommand implements Command {

  private String _cmd;
  private String _name;
  private String _contextName;
  private String _manangeName;
  private String successedpage;
  private String failedpage;

  public String getSuccessedView() {
    return successedpage;
  }

  public String getFailedView() {
    return failedpage;
  }

  public void setSuccessedView(String page) {
    successedpage = page;
  }

  public void setFailedView(String page) {
    failedpage = page;
  }

  public void setName(String name) {
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public String getContextClass() {
    return _contextName;
  }

  public void setContextClass(String name) {
    _contextName = name;
  }

  public String getManangeClass() {
    return _manangeName;
  }

  public void setManagerClass(String name) {
    _manangeName = name;
  }

  public BaseCommand() {

  }
  public void before(TAOContext context) throws com.talletia.tao.FrameWorkException {

  }

  /**
   * Final, so subclasses change behaviour only through before and setCommand. The request info
   * must be a RequestCycle and the context a DomainContext, or the casts throw.
   */
  public final void execute(TAOContext context) throws com.talletia.tao.FrameWorkException {
    before(context);
    RequestCycle rc = (RequestCycle)context.getRequestInfo();
    // A non-empty redirect or forward path means the outcome is already decided, so no manager is
    // built.
    if(!StringUtil.isEmpty(rc.getForwoardRedirect()) || !StringUtil.isEmpty(rc.getForwoardPath()))
      return;
    String[] errors = rc.getErrors();
    if(errors != null && errors.length > 0) {
      // With errors recorded, the request is broken off and no command runs.
      rc.breakRequest();
      return;
    }
    DomainManage manager = null;
    try {
      manager = (DomainManage)TAOContainer.create(_manangeName,true);
    }
    catch(FrameWorkException fe) {
      throw fe;
    }
    catch(Throwable t) {
      throw new FrameWorkException(t);
    }
    manager.setDominaObject(context.getRequestInfo().getAdditionalData());
    manager.setContext((DomainContext)context);
    manager.invokeCommand(_cmd);
  }

  public String getCommand() {
    return _cmd;
  }

  public void setCommand(String cmd) {
    _cmd = cmd;
  }
}
