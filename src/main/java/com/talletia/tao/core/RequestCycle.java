/*
 * Carries the state of one request between framework stages: the servlet request and response, the
 * writer, the processor, model data, and the errors and messages gathered along the way. It also
 * holds a forward path and a redirect path that HtmlProcesser checks in that order after the
 * handler runs. Attribute and parameter reads both fall back to the servlet request, and a few
 * Map-style methods map onto them while the rest throw.
 */
package com.talletia.tao.core;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;
import com.talletia.tao.IProcesser;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.IWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * write data transfer information each framework stage;
 * </p>
 * 
 */
public class RequestCycle implements IRequestCycle {

  private HttpServletRequest request;

  private HttpServletResponse response;

  private IWriter writer;

  private List errors = new ArrayList(4);

  private List msg=new ArrayList(2);

  private IProcesser processer;

  private IModelData[] data;

  private ServletContext application;
  
  private String _forwordpath;
  
  private String _forwoardRedirectPath;

  public RequestCycle(HttpServletRequest request,
                      HttpServletResponse response) throws FrameWorkException {
    this.request = request;
    this.response = response;

  }

  public IProcesser getProcesser() {
    return processer;
  }

  public void setProcesser(IProcesser processer) {
    this.processer = processer;
  }

  public void setWriter(IWriter writer) {
    this.writer = writer;
  }

  /**
   * Collects attributes first and then parameters into a new map, so a parameter overwrites an
   * attribute with the same key.
   */
  public Map getParameters() {
    Map m = new HashMap();
    Enumeration enu = request.getAttributeNames();
    if (enu != null) {
      while (enu.hasMoreElements()) {
        String key = (String) enu.nextElement();
        Object value = request.getAttribute(key);
        m.put(key, value);
      }
    }
    enu = request.getParameterNames();
    if (enu != null) {
      while (enu.hasMoreElements()) {
        String key = (String) enu.nextElement();
        Object value = request.getParameter(key);
        m.put(key, value);
      }
    }
    return m;
  }

  public HttpServletRequest getRequest() {
    return request;
  }

  public HttpServletResponse getResponse() {
    return response;
  }

  public HttpSession getSession() {
    return request.getSession();
  }

  public void setAttribute(String name, Object value) {
    request.setAttribute(name, value);
  }

  public IWriter getWriter() {
    return writer;
  }

  /**
   * Looks up a request attribute first, then a parameter, then a parameter named with a "~"
   * prefix. For example, with no "id" attribute or parameter, "~id=5" gives "5".
   */
  public Object getParameter(String name) {
    Object o = request.getAttribute(name);
    if (o == null) {
      o = request.getParameter(name);
    }
    if (o == null) {
       return  request.getParameter("~"+name);
    }
    return o;
  }

  public void addError(String error) {
    errors.add(error);
  }

  /**
   * Returns a new array on every call, with length zero when no error was added.
   */
  public String[] getErrors() {
    return (String[])errors.toArray(new String[0]);
  }

  /**
   * Needs setProcesser to have been called first, because the processor's breakProcess does the
   * work.
   */
  public void breakRequest() throws FrameWorkException {
    this.getProcesser().breakProcess(this);
  }

  public void addMessage(String msg) {
    this.msg.add(msg);
  }

  public String[] getMessages() {
    return (String[])msg.toArray(new String[0]);
  }

  public void setAdditionalData(IModelData[] data) {
    this.data = data;
  }

  public IModelData[] getAdditionalData() {
    return this.data;
  }

  public void setServletContext(ServletContext context) {
    application = context;

  }

  public ServletContext getApplication() {
    return application;
  }

  public void forwoard(String path) {
    this._forwordpath=path;
  }

  public String getForwoardPath() {
    return this._forwordpath;
  }

  public void forwoardRedirect(String redirectPath) {
    this._forwoardRedirectPath=redirectPath;
  }

  public String getForwoardRedirect(){
  	return this._forwoardRedirectPath;
  }

  /**
   * Uses the same "$" plus name attribute key that HtmlProcesser uses to expose form data.
   */
  public void setComponentData(String componentName, IModelData[] data) {
    getRequest().setAttribute("$"+componentName,data);

  }

  public int size() {
    throw new RuntimeException("");
  }

  public boolean isEmpty() {
    throw new RuntimeException("Not support this method");
  }

  public boolean containsKey(Object key) {
    throw new RuntimeException("Not support this method");
  }

  public boolean containsValue(Object value) {
    throw new RuntimeException("Not support this method");
  }

  /**
   * Only get and put work as map methods, delegating to getParameter and to request attributes.
   * The other map methods throw a RuntimeException.
   */
  public Object get(Object key) {
    return getParameter((String)key);
  }

  public Object put(Object key, Object value) {
    this.setAttribute((String)key,value);
    return value;
  }

  public Object remove(Object key) {
   throw new RuntimeException("Not support this method");
  }

  public void putAll(Map t) {
    throw new RuntimeException("Not support this method");

  }

  public void clear() {
    throw new RuntimeException("Not support this method");

  }

  public Set keySet() {
    throw new RuntimeException("Not support this method");
  }

  public Collection values() {
    throw new RuntimeException("Not support this method");
  }

  public Set entrySet() {
    throw new RuntimeException("Not support this method");
  }
}
