/*
 * Renders a WML form as a paragraph holding an anchor whose go element posts the collected fields
 * to the url attribute. doStartTag resolves the controller, then stores an empty StringBuffer
 * under the page attribute "POST-FIELDS". Nested WmlFormField tags append postfield elements to
 * that buffer, and WmlFormRender writes its contents inside the go element. beforeRender opens the
 * paragraph and endRender closes it.
 */
package com.talletia.tao.tag.wml;

import com.talletia.tao.Applications;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRender;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.tag.AbstractComponentTag;

import java.io.Writer;

import javax.servlet.jsp.JspException;

public class WmlForm extends AbstractComponentTag
{
	private String url;
	private String urlName;	
	
	public int doStartTag() throws JspException {
		this.render=new WmlFormRender();
		
		IAppContext appContext = null;
		
		try
		{
			appContext = Applications.currentApp(pageContext.getServletContext());
			// Looks the controller up by name alone first. A failure here aborts the tag, while a
			// null result falls through to the fuller lookup below.
			this.controller = WebControllerService.getInstance(appContext).getController(
					this.getName());
		}
		catch (Exception e)
		{
			throw new JspException(e.getMessage(), e);
		}

		if (this.controller == null)
		{
			try
			{
				// The second lookup also passes the model, bean, relation, condition, dynamic and
				// share-control attributes.
				this.controller = WebControllerService.getInstance(appContext).getController(
						this.getName(), this.getModel(), this.getBean(),
						this.getRelation(), this.getCondition(), this.getDynamic(), this.getShareControl());
			}
			catch (Exception ex)
			{
				throw new JspException(ex);
			}

		}
       
		// A fresh buffer is created on each form start, so postfields from an earlier form on the
		// same page are not carried over. Fields must be nested inside this tag to reach it.
		pageContext.setAttribute("POST-FIELDS",new StringBuffer());
		
		return super.doStartTag();
		
	}

	public void initData(IModelData[] data, Writer out)
			throws FrameWorkException {
	}

	
	class WmlFormRender implements IRender
	{
		public void beforeRender(Writer out) throws FrameWorkException
		{
			try
			{
               out.write("<p>");
			}
			catch(Exception ex)
			{
				throw new FrameWorkException(ex);
			}
		}

		public void render(Writer out) throws FrameWorkException
		{
			try
			{
				out.write("<anchor>");
				out.write(new StringBuffer().append("<go href=\"").append(getUrl()).append("\">").toString());
				
				StringBuffer result=(StringBuffer)pageContext.getAttribute("POST-FIELDS");
				if(result!=null)
				{
					// Writes whatever postfields have been appended by the time render runs.
					out.write(result.toString());
				}
				out.write("</go>");
				
				// The urlName text is the visible link label, placed after the go element.
				out.write(getUrlName());
				out.write("<br/>");
				
				out.write("</anchor>");
			}
			catch(Exception ex)
			{
				throw new FrameWorkException(ex);
			}
		}



		public void endRender(Writer out) throws FrameWorkException
		{
			try
			{
               out.write("</p>");
			}
			catch(Exception ex)
			{
				throw new FrameWorkException(ex);
			}
		}

	}
	
	public void setUrl(String act)
	{
		this.url=act;
	}
	
	public String getUrl()
	{
		return this.url;
	}
	
	public void setUrlName(String actName)
	{
		this.urlName=actName;
	}
	
	public String getUrlName()
	{
		return this.urlName;
	}
}
