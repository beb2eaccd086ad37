/*
 * Servlet filter that fixes the request character encoding before later filters or servlets read
 * parameters and, when an encoding is configured, also sets the response content type. The
 * encoding comes from the "encode" init parameter, read once in init. doFilter calls initEncoding
 * and then passes the request down the chain. initEncoding ends by setting a request attribute
 * that checkFilterFlag reads, so code further along can tell the request has already passed
 * through here.
 */
package com.talletia.common.filters;

import com.talletia.tao.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>Description: 编码过滤器</p>
 */
public class EncodingFilter implements Filter
{
  public static final String ENCODING_FILTER_FLAG = "ENCODING_FILTER_FLAG";
  
  public static final String ENCODING = "encode";

  private String encode;

  /**
   * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
   */
  public void init(FilterConfig config) throws ServletException
  {
    encode = config.getInitParameter(ENCODING);
  }

  /**
   * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
   */
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
  throws IOException, ServletException
  {
    initEncoding(request, response);
    chain.doFilter(request, response);
  }

  /**
   * @see javax.servlet.Filter#destroy()
   */
  public void destroy()
  {

  }

  public void initEncoding(ServletRequest request, ServletResponse response)
    throws UnsupportedEncodingException
  {
    // Without an "encode" parameter the request takes the response's encoding; the locale is set
    // first so the container may derive that encoding from it.
    if (encode == null)
    {
      response.setLocale(request.getLocale());
      request.setCharacterEncoding(response.getCharacterEncoding());
    }
    else
    {
      response.setLocale(request.getLocale());
      request.setCharacterEncoding(encode);
      
      String uriname = ((HttpServletRequest)request).getRequestURI() ;
      uriname = StringUtil.deleteHead(uriname ,((HttpServletRequest)request).getContextPath());
      // The path that deleteHead leaves after the context path picks the type: encode UTF-8 with
      // "/wap/home" gives "text/vnd.wap.wml;charset=UTF-8", and any other path gives text/xml.
      if( uriname.startsWith("/wap") )
      	response.setContentType("text/vnd.wap.wml;charset=" + encode);
      else
        response.setContentType("text/xml; charset=" + encode);
    }
    setFilterFlag(request);
  }

  /**
   * 在request上标记已经过编码过滤器处理
   */
  public static void setFilterFlag(ServletRequest request)
  {
    request.setAttribute(ENCODING_FILTER_FLAG, Boolean.TRUE);
  }

  public static boolean checkFilterFlag(ServletRequest request)
  {
    Boolean flag = (Boolean) request.getAttribute(ENCODING_FILTER_FLAG);
    if (flag != null && flag.equals(Boolean.TRUE))
    {
      return true;
    }
    else
    {
      return false;
    }
  }
}
