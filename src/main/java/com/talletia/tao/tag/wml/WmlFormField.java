/*
 * Stands in for a WML text, password or select field. doStartTag builds a WmlTextTag or
 * WmlSelectTag proxy, copies this tag's attributes to it, and later lifecycle calls are forwarded
 * to that proxy. It also appends a postfield element for the field to the enclosing form's
 * "POST-FIELDS" buffer, so the form's go element submits the field's value. doStartTag must run
 * before the forwarding methods, because the proxy exists only after it.
 */
package com.talletia.tao.tag.wml;

import com.talletia.tao.tag.AbstractFieldTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

public class WmlFormField extends AbstractWMLField
{
	private String mappedName;
	private String format;
	private String type;
	private String datasource;
	private String nameRender;
	private String ispk;
	private AbstractFieldTag proxy;
	private String maxLength;
	private String fieldName;
	private String emptyok;
	private String text;
	
	public int doStartTag() throws JspException {
		// type must be set. It is matched ignoring case, so "Text" or "TEXT" also builds a text
		// proxy.
		if(type.equalsIgnoreCase("text")|| type.equalsIgnoreCase("password"))
		{
			proxy=new WmlTextTag();			
			((WmlTextTag)proxy).setFieldName(this.fieldName);
			((WmlTextTag)proxy).setFormat(this.format);
			((WmlTextTag)proxy).setNameRender(this.nameRender);
			((WmlTextTag)proxy).setDataSource(this.datasource);
			((WmlTextTag)proxy).setMappedName(this.mappedName);
			((WmlTextTag)proxy).setMaxlength(this.maxLength);
			// The proxy is given this tag's parent rather than this tag, so it sees the enclosing
			// tag directly.
			proxy.setParent(this.getParent());
			((WmlTextTag)proxy).setType(this.type);
			((WmlTextTag)proxy).setIspk(ispk);
			((WmlTextTag)proxy).setEmptyok(emptyok);
			((WmlTextTag)proxy).setText(text);
			
			
			// In WML, $name in a value is replaced by the variable that the field named name sets.
			// For field "user", this appends <postfield name="user" value="$user"/>. Without a
			// buffer from an enclosing WmlForm, the tag fails.
			StringBuffer result=(StringBuffer)pageContext.getAttribute("POST-FIELDS");
			if(result!=null)
			{
				result.append(
					new StringBuffer().append(
						"<postfield name=\"").append(this.getFieldName()).append(
									      "\" value=\"$").append(this.getFieldName()).append("\"/>")
					.toString()
				);
				pageContext.setAttribute("POST-FIELDS",result);
			}
			else
			{
				throw new JspException("The parent component is not avaiable");
			}
		}
		else if(type.equalsIgnoreCase("select"))
		{
			// Select proxies are not given format, max length, type or emptyok.
			proxy=new WmlSelectTag();
			((WmlSelectTag)proxy).setFieldName(this.fieldName);
			((WmlSelectTag)proxy).setNameRender(this.nameRender);
			((WmlSelectTag)proxy).setDataSource(this.datasource);
			((WmlSelectTag)proxy).setMappedName(this.mappedName);
			proxy.setParent(this.getParent());
			((WmlSelectTag)proxy).setIspk(ispk);
			((WmlSelectTag)proxy).setText(text);
			StringBuffer result=(StringBuffer)pageContext.getAttribute("POST-FIELDS");
			if(result!=null)
			{
				result.append(
					new StringBuffer().append(
						"<postfield name=\"").append(this.getFieldName()).append(
									      "\" value=\"$").append(this.getFieldName()).append("\"/>")
					.toString()
				);
				pageContext.setAttribute("POST-FIELDS",result);
			}
			else
			{
				throw new JspException("The parent component is not avaiable");
			}
			
		}
		else
		{
			// Any type other than text, password or select is rejected before a proxy exists.
			throw new JspException("The field type is not correct!");
		}
		
     
		// The page context is set last, after all attributes, and the proxy's start result is
		// returned as this tag's own.
		proxy.setPageContext(pageContext);
		return proxy.doStartTag();
	}

	
	/**
	 * Keeps this tag and the proxy on the same body content. This needs the proxy that doStartTag
	 * creates.
	 */
	public void setBodyContent(BodyContent b)
	{
		super.setBodyContent(b);
		proxy.setBodyContent(b);
	}
	
	public void doInitBody() throws JspException
	{
		proxy.doInitBody();
	}
	
	public int doAfterBody() throws JspException
	{
		return proxy.doStartTag();
	}
	
	public void release()
	{
		this.bodyContent=null;
		super.release();
		
		proxy.release();
	}
	
	public BodyContent getBodyContent()
	{
		return proxy.getBodyContent();
	}
	
	public int doEndTag() throws JspException
	{
		return proxy.doEndTag();
	}
	
	
	
	public String getFormat() {
		return format;
	}
	public String getMappedName() {
		return mappedName;
	}
	public String getType() {
		return type;
	}
	public String getNameRender() {
		return nameRender;
	}
	
	public String getIspk() {
		return ispk;
	}
	

	
	/**
	 * @return Returns the datasource.
	 */
	public String getDatasource() {
		return datasource;
	}
	
	public String getMaxLength()
	{
		return maxLength;
	}


	/**
	 * @return Returns the fieldName.
	 */
	public String getFieldName() {
		// Returns this tag's own fieldName, which is also the name used by the postfield element
		// and passed to the proxy.
		return this.fieldName;
	}
	
	
	public String getEmptyok()
	{
		return emptyok;
	}

	public String getText()
	{
		return text;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public void setMappedName(String mappedName) {
		this.mappedName = mappedName;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setNameRender(String nameRender) {
		this.nameRender = nameRender;
	}
	public void setIspk(String ispk) {
		this.ispk = ispk;
	}
	
	/**
	 * @param datasource The datasource to set.
	 */
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public void setMaxLength(String maxLength)
	{
		
		this.maxLength = maxLength;
	}
	/**
	 * @param fieldName The fieldName to set.
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	
	
	public void setEmptyok(String string)
	{
		emptyok = string;
	}

	public void setText(String string)
	{
		text = string;
	}
}
