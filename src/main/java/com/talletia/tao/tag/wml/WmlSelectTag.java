/*
 * Renders a WML select element whose options come from a named data source queried at render time.
 * doStartTag installs a WmlSelectRender. Its render writes the label area, then the select with
 * one option per data row, then closes the label area, wrapping any failure in FrameWorkException.
 * The value attribute, evaluated through parseOGNLExpression when set, marks the matching option
 * as selected.
 */
package com.talletia.tao.tag.wml;

import com.talletia.tao.Applications;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IDataSource;
import com.talletia.tao.IRender;
import com.talletia.tao.core.RequestCycle;
import com.talletia.tao.datasource.DataSourceFactory;
import com.talletia.tao.datasource.ListDataSourceItem;
import com.talletia.tao.datasource.MapDataSourceItem;
import com.talletia.tao.util.ASTUtil;
import com.talletia.tao.util.StringUtil;

import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public class WmlSelectTag extends AbstractWMLField
{
	private String datasource;
	private String value;

	public int doStartTag() throws JspException
	{
		this.render = new WmlSelectRender();

		return super.doStartTag();
	}

	class WmlSelectRender implements IRender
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

				out.write(
					new StringBuffer().append("<select name=\"").append(getFieldName()).append(
						"\">").toString());
						

				 // With no datasource attribute, the select is written with no options.
				 if(!StringUtil.isEmpty(datasource))
	                {
	                    // The parsed description must yield at least three parts: the data source
	                    // name, a comma-separated pair of keys for the option value and option
	                    // text, and the query condition.
	                    String[] info=ASTUtil.parseSelectTagDatasource(datasource);

	                    // For list rows both keys are parsed as integers, but only the second is
	                    // trimmed. So "0, 1" works, while " 0,1" fails and surfaces as
	                    // FrameWorkException.
	                    String[] seq=StringUtil.split(info[1],",");

	                    IAppContext appContext=Applications.currentApp(pageContext.getServletContext());
	                    IDataSource ds=DataSourceFactory.getInstance(appContext).getDataSource(info[0]);
						
	                    // 为数据源查询构建RequestCycle
	                    RequestCycle rc=new RequestCycle((HttpServletRequest)pageContext.getRequest(),(HttpServletResponse)pageContext.getResponse());
	                    // The data source query receives a RequestCycle over the current request
	                    // and response, with the servlet context set.
	                    rc.setServletContext(pageContext.getServletContext());

	                    // The condition may be an expression; the data source receives its
	                    // evaluated string form.
	                    String condition=parseOGNLExpression(info[2]).toString();
						
	                    List data=ds.getData(appContext,rc,condition);

	                    for(int i=0;i<data.size();i++)
	                    {
	                        // Rows that are not ListDataSourceItem are cast to MapDataSourceItem
	                        // and read by key name, so any other row type fails the cast.
	                        if(data.get(i) instanceof ListDataSourceItem)
	                        {
	                            ListDataSourceItem item=(ListDataSourceItem)data.get(i);
	                            out.write("<option value='");
	                            // The selection test uses the raw value before escaping. For
	                            // example, a list row [7, "A&B"] with keys "0,1" and value "7"
	                            // writes <option value='7'  selected >A&amp;B</option>.
	                            String temp=item.getItem(Integer.parseInt(seq[0])).toString();
	                            out.write(escapeMarkup(temp));
	                            out.write("' ");
	                            
	                            if(StringUtil.compare(getValue(),temp))
	                            {
	                                out.write(" selected ");
	                            }
	                            
	                            out.write(">");
	                            out.write(escapeMarkup(item.getItem(Integer.parseInt(seq[1].trim())).toString()));
	                            out.write("</option>");

	                        }
	                        else
	                        {
	                            MapDataSourceItem item=(MapDataSourceItem)data.get(i);
	                            out.write("<option value='");
	                            String temp=item.getItem(seq[0]).toString();
	                            out.write(escapeMarkup(temp));
	                            
	                            out.write("' ");
	                           
	                            if(StringUtil.compare(getValue(),temp))
	                            {
	                                out.write(" selected ");
	                            }
	                            
	                            out.write(">");
	                            out.write(escapeMarkup(item.getItem(seq[1].trim()).toString()));
	                            out.write("</option>");

	                        }
	                    }
	                }
                
				out.write("</select>");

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

	/**
	 * Replaces the five markup-special characters with entities for option values and texts; the
	 * argument must not be null.
	 */
	private static String escapeMarkup(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void setDataSource(String name)
	{
		datasource = name;
	}

	public String getDataSource()
	{
		return datasource;
	}

	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) 
	{
	    // Stores the string form of the parseOGNLExpression result, and that string is compared
	    // against each option value.
	    this.value = parseOGNLExpression(value).toString();
	}
	/**
	 * @return Returns the value.
	 */
	public String getValue() 
	{
	    return value;
	}
}
