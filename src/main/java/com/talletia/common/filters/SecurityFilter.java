/*
 * Servlet filter that lets a request through only if its session holds a USER_INFO object, except
 * for paths listed in the FilterActions init parameter. init requires SignonPage and collects the
 * comma-separated exempt paths into a set, which doFilter checks before looking at the session. An
 * unauthenticated request gets no-cache headers and one of two replies: an XML error body when its
 * content type mentions xml, or otherwise a forward to the sign-on page after its URL is stored in
 * the session as OLD_URL.
 */
package com.talletia.common.filters;

import com.talletia.tao.Userable;
import com.talletia.tao.config.TaoUtil;
import com.talletia.tao.core.RequestCycle;
import com.talletia.tao.core.XmlWriter;
import com.talletia.tao.util.JspUtil;
import com.talletia.tao.util.StringUtil;
import com.talletia.tao.util.XmlHelper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title:检查会话验证是否合法 </p>
 *
 */
public class SecurityFilter implements Filter
{
  public static final String SIGNON_PAGE = "SignonPage";
  public static final String FILTER_ACTIONS = "FilterActions";

  private String signonPage = null;
  private HashSet filters = new HashSet();

  /**
   * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
   */
  public void init(FilterConfig filterConfig) throws ServletException
  {
    signonPage = filterConfig.getInitParameter(SIGNON_PAGE);
    // A missing or empty sign-on page makes init fail, so the filter never runs without a forward
    // target.
    if ((signonPage == null) || (signonPage.length() == 0))
    {
      throw new ServletException("must specify the login page");
    }
    String filter = filterConfig.getInitParameter(FILTER_ACTIONS);
    String[] filterActions = StringUtil.split(filter, ",");
    if ((filterActions != null) && (filterActions.length > 0))
    {
      for (int i = 0; i < filterActions.length; i++)
      {
        // Blank entries are skipped, and matching in doFilter is exact string equality against the
        // path.
        if (!StringUtil.isEmpty(filterActions[i]))
        {
          filters.add(filterActions[i]);
        }
      }
    }
  }

  /**
   * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
   */
  public void doFilter(ServletRequest request, ServletResponse respone, FilterChain chain)
  throws IOException, ServletException
  {
    HttpServletRequest httpRequest = (HttpServletRequest) request;
    String name = httpRequest.getRequestURI();
    name = StringUtil.deleteHead(name, httpRequest.getContextPath());
    
    String actionName = StringUtil.split(name, "?")[0];
    if (filters.contains(actionName))
    {
      chain.doFilter(request, respone);
      return;
    }
    
    // getSession(true) creates a session if none exists, so the attribute lookup always has a
    // session to read.
    Userable user = (Userable) httpRequest.getSession(true).getAttribute("USER_INFO");
    if (user == null)
    {
      HttpServletResponse httpResponse = (HttpServletResponse) respone;
      httpResponse.setHeader("Pragma", "No-cache");
      httpResponse.setHeader("Cache-Control", "no-cache,no-store,max-age=0");
      // An Expires date of 1 ms after the epoch lies in the past, so this response is treated as
      // already stale by caches.
      httpResponse.setDateHeader("Expires", 1); 
      
      String contentType = request.getContentType() ;
      if( StringUtil.containsIgnoreCase(contentType, "xml") )
      {
        RequestCycle cycle = new RequestCycle(httpRequest,httpResponse) ;
        XmlWriter writer = new XmlWriter( httpResponse.getWriter () );
        cycle.setWriter(writer) ;
        // The tip text comes from configuration key InfoTip3 with a built-in default; closing the
        // writer ends the response without calling the chain.
        cycle.getWriter().write( XmlHelper.createErrorXml( new String[]{TaoUtil.getConfig(httpRequest, "InfoTip3", "请登陆系统!")}) ) ;
        cycle.getWriter().close() ;
      }
      else
      {
        Map parameters = request.getParameterMap() ;
        // The stored URL is the context-relative path plus a query string rebuilt from the full
        // parameter map, so posted parameters are included too.
        String oldURL = name + JspUtil.buildURLQueryString(parameters) ;
        httpRequest.getSession(true).setAttribute("OLD_URL", oldURL ) ;
        this.getDispatcher(request).forward(request, respone);
      }
    }
    else
    {
      chain.doFilter(request, respone);
    }

  }

  /**
   * @see javax.servlet.Filter#destroy()
   */
  public void destroy()
  {
    signonPage = null;
  }

  private RequestDispatcher getDispatcher(ServletRequest req)
  {
    return req.getRequestDispatcher(signonPage);
  }
}
