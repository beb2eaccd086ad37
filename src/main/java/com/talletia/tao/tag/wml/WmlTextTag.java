/*
 * Renders a WML input element for a text or password field, with optional emptyok, format and
 * maxlength attributes. doStartTag installs a WmlTextRender. That renderer writes the label area,
 * then the self-closed input, then closes the label area, wrapping any failure in
 * FrameWorkException.
 */
package com.talletia.tao.tag.wml;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRender;
import com.talletia.tao.util.StringUtil;

import java.io.Writer;

import javax.servlet.jsp.JspException;

public class WmlTextTag extends AbstractWMLField
{
	private String type;
	private String emptyok;
	private String datasource;
	private String format;
	private String maxlength;

	public int doStartTag() throws JspException
	{
		this.render = new WmlTextRender();

		return super.doStartTag();
	}

	public void setType(String aType)
	{
		this.type = aType;
	}

	public String getType()
	{
		return type;
	}

	public void setDataSource(String ds)
	{
		this.datasource = ds;
	}

	public String getDataSource()
	{
		return datasource;
	}

	public void setEmptyok(String emptyok)
	{
		this.emptyok = emptyok;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public void setMaxlength(String maxlength)
	{
		this.maxlength = maxlength;
	}

	public String getEmptyok()
	{
		return emptyok;
	}

	public String getFormat()
	{
		return format;
	}

	public String getMaxlength()
	{
		return maxlength;
	}

	class WmlTextRender implements IRender
	{
		public void beforeRender(Writer out) throws FrameWorkException
		{

		}

		public void render(Writer out) throws FrameWorkException
		{

			try
			{
				if (fieldNameRender != null)
				{
					fieldNameRender.render(out);
				}

				// The type is written as given, and a null type appears as type="null" because
				// StringBuffer appends null as that text.
				out.write(
					new StringBuffer().append("<input name=\"").append(getFieldName()).append(
						"\" type=").append("\"").append(getType()).append("\" ").toString());

				// emptyok is written only when it compares equal to "true"; any other value leaves
				// the attribute out.
				if (StringUtil.compare(getEmptyok(), "true"))
				{
					out.write("emptyok=\"true\" ");
				}

				// Format and maxlength are copied unchanged, and only when they are non-empty.
				if (!StringUtil.isEmpty(getFormat()))
				{
					out.write(
						new StringBuffer().append("format=\"").append(getFormat()).append(
							"\" ").toString());
				}

				if (!StringUtil.isEmpty(getMaxlength()))
				{
					out.write(
						new StringBuffer().append("maxlength=\"").append(getMaxlength()).append(
							"\" ").toString());
				}

				// Self-closes the element, since WML input takes no content.
				out.write("/>");

				if (fieldNameRender != null)
				{
					fieldNameRender.endRender(out);
				}
			}
			catch (Exception ex)
			{
				throw new FrameWorkException(ex);
			}

		}

		public void endRender(Writer out) throws FrameWorkException
		{

		}

	}

}
