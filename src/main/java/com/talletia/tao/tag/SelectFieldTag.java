/*
 * Renders an HTML select element whose options are read from a configured data source. doStartTag
 * installs a SelectRender as the inherited renderer before delegating to AbstractFieldTag.
 * SelectRender.beforeRender writes the field name area, the opening select tag with its optional
 * attributes, and every option. endRender writes the closing select tag and then ends the field
 * name area. The datasource attribute is split into a data source name, the value and label
 * columns, and a predicate. Rows are read by column index for list-based items and by key for
 * map-based items.
 */
package com.talletia.tao.tag;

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
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * This tag is used when you want to automatically generate a drop down box.It 
 * will automatically query data through the datasource attribute of the colone.The
 * colonelist attributes of the corresponding tag can simplify writing.Such as:
 * &lt;tao:selectfield colonelist="COLONELIST" colone="HARDWARE_VERSION"
 * fieldname="HARDWARE_VERSION" width="100"&gt; <br>
 * &lt;/tao:selectfield&gt;
 * 
 */
public class SelectFieldTag extends AbstractFieldTag {

	private String datasource;

	private String size;

	private String onclick;

	// 默认表单的初始值
	private String value;

	private String multiple;

	public int doStartTag() throws JspException {
		// A new SelectRender is assigned on each start. As an inner class it reads this tag's
		// current attributes when it writes.
		this.render = new SelectRender();
		return super.doStartTag();
	}

	public int doEndTag() throws JspException {
		return super.doEndTag();
	}

	class SelectRender implements IRender {

		public void beforeRender(java.io.Writer writer) throws FrameWorkException {
			SelectFieldTag thisTag = SelectFieldTag.this;
			List existKeys = new ArrayList();
			try {
				// Visibility is true only when the visible attribute equals "true". Any other
				// value, including null, adds the disabled attribute.
				boolean isVisible = StringUtil.compare(thisTag.getVisible(), "true");
				if (SelectFieldTag.this.fieldNameRender != null) {
					// DefaultFieldNameAreaRender receives the visibility flag through its
					// two-argument render; other renderers use the plain render.
					if (SelectFieldTag.this.fieldNameRender instanceof DefaultFieldNameAreaRender) {
						((DefaultFieldNameAreaRender) SelectFieldTag.this.fieldNameRender)
								.render(writer, isVisible);
					} else {
						SelectFieldTag.this.fieldNameRender.render(writer);
					}
				}

				writer.write("<select name='" + thisTag.getFieldName() + "' ");

				if (!StringUtil.isEmpty(thisTag.getSize())) {
					writer.write(" size='" + thisTag.getSize() + "' ");
				}

				if (!StringUtil.isEmpty(thisTag.getWidth())) {
					writer.write(" style='width:" + thisTag.getWidth() + "' ");
				}

				if (!StringUtil.isEmpty(thisTag.getCss())) {
					writer.write(" class='" + thisTag.getCss() + "' ");
				}

				if (!StringUtil.isEmpty(thisTag.getOnclick())) {
					writer.write(" onchange='" + thisTag.getOnclick() + "' ");
				}
				if (!isVisible) {
					writer.write(" disabled ");
				}
				if(StringUtil.compare(thisTag.getMultiple(), "true")){
					writer.write(" multiple='multiple' ");
				}
				writer.write(">");

				// With an empty datasource the select is written with no options.
				if (!StringUtil.isEmpty(SelectFieldTag.this.datasource)) {
					// From its use here, ds[0] names the data source, ds[1] lists the columns
					// separated by commas, and ds[2] is a predicate resolved through
					// parseOGNLExpression.
					String []ds = ASTUtil.parseSelectTagDatasource(SelectFieldTag.this.datasource);
					String[] cols = StringUtil.split(ds[1], ",");

					IAppContext appContext = Applications.currentApp(SelectFieldTag.this.pageContext
							.getServletContext());
					IDataSource ids = DataSourceFactory.getInstance(appContext).getDataSource(ds[0]);
					// The RequestCycle wraps the current request, response and servlet context so
					// the data source can read them.
					RequestCycle rcycle = new RequestCycle((HttpServletRequest) pageContext
							.getRequest(), (HttpServletResponse) pageContext.getResponse());
					rcycle.setServletContext(pageContext.getServletContext());
					String predicateExpresstion = thisTag.parseOGNLExpression(ds[2]).toString();
					List data = ids.getData(appContext, rcycle, predicateExpresstion);
					for (int i = 0; i < data.size(); i++) {						
						// List items are addressed by numeric column. For example, columns "0, 1"
						// give the value from item 0 and the label from item 1, because cols[1] is
						// trimmed before parsing.
						if (data.get(i) instanceof ListDataSourceItem) {
							ListDataSourceItem listI = (ListDataSourceItem) data.get(i);
							writer.write("<option value='");
							String temp = listI.getItem(Integer.parseInt(cols[0])).toString();
							writer.write(escapeHtml(temp));
							writer.write("' ");
							// The selected test compares the configured value with the raw value
							// text before it is escaped.
							if (StringUtil.compare(thisTag.getValue(), temp)) {
								writer.write(" selected ");
							}
							writer.write(">");
							writer.write(escapeHtml(listI.getItem(Integer.parseInt(cols[1].trim())).toString()));
							writer.write("</option>");
						} else {
							// Any item that is not a ListDataSourceItem is cast to
							// MapDataSourceItem, and the column texts are used as map keys.
							MapDataSourceItem mapI = (MapDataSourceItem) data.get(i);
							writer.write("<option value='");
							String temp = mapI.getItem(cols[0]).toString();
							writer.write(escapeHtml(temp));
							writer.write("' ");
							if (StringUtil.compare(thisTag.getValue(), temp)) {
								writer.write(" selected ");
							}
							writer.write(">");
							writer.write(escapeHtml(mapI.getItem((cols[1].trim())).toString()));
							writer.write("</option>");
						}
					}
				}
			} catch (Exception ex) {
				// Any failure, including a bad column number or a missing data source entry, is
				// wrapped in a FrameWorkException.
				throw new FrameWorkException(ex);
			}
		}

		/**
		 * Nothing is written here; all of the select's content comes from beforeRender.
		 */
		public void render(java.io.Writer writer) throws FrameWorkException {
		}

		public void endRender(java.io.Writer writer) throws FrameWorkException {
			try {
				writer.write("</select>");
				if (SelectFieldTag.this.fieldNameRender != null) {
					// The field name area is ended only after the select is closed, so its closing
					// markup follows the select.
					SelectFieldTag.this.fieldNameRender.endRender(writer);
				}
			} catch (Exception ex) {
				throw new FrameWorkException(ex);
			}
		}
	}

	/**
	 * 数据源主类型,引号内注明包含的字段及含义
	 */
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getDatasource() {
		return this.datasource;
	}

	public String getSize() {
		return size;
	}

	public String getOnclick() {
		return onclick;
	}

	/**
	 * 设置默认表单的初始值
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		// The value is stored after resolution, as the text of parseOGNLExpression's result,
		// rather than as the raw attribute.
		this.value = this.parseOGNLExpression(value).toString();
	}

	/**
	 * 返回默认表单元素的初始值
	 * 
	 * @return
	 */
	public String getValue() {
		return this.value;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	/**
	 * Replaces &, <, >, double quote and single quote with entities. For example, "a<b & 'c'"
	 * becomes "a&lt;b &amp; &#39;c&#39;".
	 */
	private static String escapeHtml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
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

	public String getMultiple() {
		return this.multiple;
	}
}
