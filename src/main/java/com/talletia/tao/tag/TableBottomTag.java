/*
 * Prepares and renders a paging footer table. doStartTag writes nothing. It copies the layout
 * attributes and the localized image path into a new TableBottomTag and stores it in the request
 * under "TABLE-BOTTOM". Other code then calls renderImpl on that copy with a writer and page
 * context. TableBottomRender writes a table start tag and fills a loaded template, replacing its
 * placeholders with configured labels, escaped paging values, the image path prefixed by the
 * module name, and the form name.
 */
package com.talletia.tao.tag;

import com.talletia.tao.Applications;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRender;
import com.talletia.tao.config.TaoUtil;
import com.talletia.tao.constant.ApplicationContext;
import com.talletia.tao.template.ResourceTemplate;
import com.talletia.tao.util.StringUtil;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TableBottomTag extends BodyTagSupport {
	/**
	 * border width (px)
	 */
	private String border;

	private String cellpadding;

	private String cellspacing;

	private String imgUrl = "/base/image/";

	private String totalNumber;

	private String totalPage;

	private String nowPage = "1";

	private String name;

	/**
	 * Each instance, including the copy made in doStartTag, gets its own renderer bound to that
	 * instance.
	 */
	protected IRender render = new TableBottomRender();

	private String width;

	private String css;

	public int doStartTag() throws JspException {
		// Only border, cellpadding, cellspacing, width, image path and css are copied. The copy's
		// paging values and name keep their field defaults, with nowPage at "1", unless they are
		// set on it later.
		TableBottomTag newTag = new TableBottomTag();
		newTag.setBorder(getBorder());
		newTag.setCellpadding(getCellpadding());
		newTag.setCellspacing(getCellspacing());
		newTag.setWidth(getWidth());
		newTag.setImgUrl(parseLocalelString(getImgUrl()));
		newTag.setCss(getCss());
		pageContext.getRequest().setAttribute("TABLE-BOTTOM", newTag);
		return super.doStartTag();
	}

	/**
	 * Does nothing; output comes only through renderImpl.
	 */
	public void render() throws FrameWorkException {
	}

	public void renderImpl(Writer writer, PageContext pageContext) throws FrameWorkException {
		// The copy stored in the request has no page context of its own. It must be assigned
		// before rendering, because the renderer and parseLocalelString read it.
		this.pageContext = pageContext;
		render.render(writer);
	}

	class TableBottomRender implements IRender {
		public void beforeRender(Writer writer) throws FrameWorkException {

		}

		public void render(Writer writer) throws FrameWorkException {
			TableBottomTag thisTag = TableBottomTag.this;
			try {
				writer.write("<table");
				// Each table attribute is written only when it is non-empty.
				if (!StringUtil.isEmpty(thisTag.getBorder())) {
					writer.write(" border='" + thisTag.getBorder() + "' ");
				}
				if (!StringUtil.isEmpty(thisTag.getCellpadding())) {
					writer.write(" cellpadding='" + thisTag.getCellpadding() + "' ");
				}
				if (!StringUtil.isEmpty(thisTag.getCellspacing())) {
					writer.write(" cellspacing='" + thisTag.getCellspacing() + "' ");
				}
				if (!StringUtil.isEmpty(thisTag.getCss())) {
					writer.write(" class='" + thisTag.getCss() + "' ");
				}
				if (!StringUtil.isEmpty(thisTag.getWidth())) {
					writer.write(" width='" + thisTag.getWidth() + "' ");
				}
				writer.write(">");

				// The cast to ApplicationContext gives access to getModuleName, which is used for
				// the image path below.
				ApplicationContext appContext = (ApplicationContext) Applications
						.currentApp(pageContext.getServletContext());
				String template = ResourceTemplate.getInstance(appContext).loadTemplate(
						"com/talletia/tao/template/TableBottom.template");
				String temp = template;
				// The three labels come from TaoUtil.getConfig, keyed InfoTip4 to InfoTip6, with
				// English text passed as the third argument.
				temp = temp.replaceAll("#tab_InfoTip4", TaoUtil.getConfig(
						(HttpServletRequest) pageContext.getRequest(), "InfoTip4", "Total pieces:"));
				temp = temp.replaceAll("#tab_InfoTip5", TaoUtil.getConfig(
						(HttpServletRequest) pageContext.getRequest(), "InfoTip5", "Total pages:"));
				temp = temp.replaceAll("#tab_InfoTip6", TaoUtil.getConfig(
						(HttpServletRequest) pageContext.getRequest(), "InfoTip6", "Current page:"));
				// Only the paging numbers go through FormTag.escapeHtml. The image path and the
				// form name are inserted as they are.
				temp = temp.replaceAll("#tab_totalNum", FormTag.escapeHtml(thisTag.getTotalNumber()));
				temp = temp.replaceAll("#tab_totalPage", FormTag.escapeHtml(thisTag.getTotalPage()));
				temp = temp.replaceAll("#tab_nowPage", FormTag.escapeHtml(thisTag.getNowPage()));
				// For example, module name "/app" with image path "/base/image/" gives
				// "/app/base/image/".
				temp = temp.replaceAll("#tab_imgUrl", appContext.getModuleName()
						+ thisTag.getImgUrl());
				temp = temp.replaceAll("#tab_formName", thisTag.getName());
				writer.write(temp);
			} catch (Exception ex) {
				throw new FrameWorkException(ex);
			}
		}

		public void endRender(Writer writer) throws FrameWorkException {
		}
	}

	public void setCss(String css) {
		this.css = css;
	}

	public String getCss() {
		return this.css;
	}

	public void setBorder(String border) {
		this.border = border;
	}

	public void setCellpadding(String cellpadding) {
		this.cellpadding = cellpadding;
	}

	public void setCellspacing(String cellspacing) {
		this.cellspacing = cellspacing;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setTotalNumber(String totalNumber) {
		this.totalNumber = totalNumber;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public void setNowPage(String nowPage) {
		this.nowPage = nowPage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getBorder() {
		return this.border;
	}

	public String getCellpadding() {
		return this.cellpadding;
	}

	public String getCellspacing() {
		return this.cellspacing;
	}

	public String getImgUrl() {
		return this.parseLocalelString(this.imgUrl);
	}

	public String getTotalNumber() {
		return this.totalNumber;
	}

	public String getTotalPage() {
		return this.totalPage;
	}

	public String getNowPage() {
		return this.nowPage;
	}

	public String getName() {
		return this.name;
	}

	public String getWidth() {
		return this.width;
	}

	public String parseLocalelString(String str) {
		String localeStr = TaoUtil.getZteLocale((HttpServletRequest) pageContext.getRequest())
				.toString().trim();
		str = str.replaceAll("@TAOLOCALE@", localeStr);
		return str;
	}
}
