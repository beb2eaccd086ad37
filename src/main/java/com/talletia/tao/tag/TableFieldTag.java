/*
 * Renders one table cell for a JSP table tag. At tag start, doStartTag copies this tag's
 * attributes into a new TableFieldTag and stores it in the request's "TABLE-MAIN" LinkedHashMap
 * under the field name, where it can later be given rowData and rowIndex and rendered. The inner
 * TableFieldRender writes the output. It emits an optional td wrapper, then plain text, a static
 * or dynamic image, a link, or an input element, depending on which of value, img, imgDyn, href
 * and type are set. Script attributes get per-row placeholder values from parseJSFunction, and
 * values can pass through a pluggable ICellRender chosen by getCellValue.
 */
package com.talletia.tao.tag;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.ICellRender;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRender;
import com.talletia.tao.TAOContainer;
import com.talletia.tao.util.ASTUtil;
import com.talletia.tao.util.JspUtil;
import com.talletia.tao.util.StringUtil;
import com.talletia.tao.util.ValidateSafeTool;

import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * <p>Title: TableFieldTag</p>
 */
public class TableFieldTag extends AbstractFieldTag{
	private String css;
	private String align;
	private String valign;
	private String datasource;
	private String nameRender;
	private String href;
	private String onMouseOver;
	private String onMouseOut;
	private String onClick;
	private String value;
	private String img;
	private String imgWidth;
	private String imgHeight;
	private String imgAlt;
	private String imgText;
	//onMouseOver="this.style.cursor='hand'"
	private String hand;
	/**
	 * Row being rendered. parseJSFunction reads placeholder values from it, so it must be set
	 * before rendering whenever a script attribute or cellRender holds a placeholder.
	 */
	private IModelData rowData;
	//<input type="checkbox|radio"  name="fieldName" value="value">
	private String type;
	/**
	 * Written as the first argument of the generated checkBoxOnclick call when registerkey is set.
	 */
	private int rowIndex;
	private String registerkey;
	/**
	 * Only the exact string "false" suppresses the opening td; null or any other value writes it.
	 */
	private String td_head;
	/**
	 * Only the exact string "false" suppresses the closing td.
	 */
	private String td_bottom;
	private String beforetext;
	private String aftertext;
	private String style;

	//用于显示动态图片.单独的该标签在标签属性增一个imgDyn
	private String imgDyn;

	public TableFieldTag(){
		// Each instance gets its own renderer, bound to it as the enclosing object, so each copy
		// made in doStartTag renders its own attributes.
		this.render=new TableFieldRender();
	}

	public int doStartTag() throws JspException {
		// Storing a separate object means later attribute changes on this handler do not alter the
		// stored entry.
		TableFieldTag copy=new TableFieldTag();
		copy.setAlign(this.getAlign());
		copy.setCss(this.getCss());
		copy.setDatasource(this.getDatasource());
		copy.setHand(this.getHand());
		copy.setHref(this.getHref());
		copy.setImgHeight(this.getImgHeight());
		copy.setImgText(this.getImgText());
		copy.setImgWidth(this.getImgWidth());
		copy.setNameRender(this.getNameRender());
		copy.setOnClick(this.getOnClick());
		copy.setOnMouseOver(this.getOnMouseOver());
		copy.setOnMouseOut(this.getOnMouseOut());
		copy.setValign(this.getValign());
		copy.setValue(
			this.getValue());
		copy.setFieldName(this.getFieldName());
		copy.setHeight(this.getHeight());
		copy.setWidth(this.getWidth());
		copy.setMappedName(this.getMappedName());
		copy.setParentName(this.getParentName());
		copy.setType(this.getType());
		copy.setRowIndex(copy.getRowIndex());
		copy.setRegisterkey(this.getRegisterkey());
		copy.setImgDyn(this.getImgDyn());
		copy.setTd_head(this.getTd_head());
		copy.setTd_bottom(this.getTd_bottom());
		copy.setBeforetext(this.getBeforetext());
		copy.setAftertext(this.getAftertext());
		copy.setStyle(this.getStyle());
		// Img, imgAlt and text are resolved here, against the page state at tag start. Any failure
		// is rethrown as JspException.
		try{
			copy.setImg(this.parseSpecialString(this.getImg()));
			copy.setImgAlt(this.parseSpecialString(this.getImgAlt()));
			copy.setText(this.parseSpecialString(this.getText()));
		}catch(Exception cause){
			throw new JspException(cause);
		}
		copy.setVisible(this.getVisible());
		copy.setCellRender(this.getCellRender());

		copy.setPageContext(pageContext);
		// An enclosing tag must already have stored a LinkedHashMap under "TABLE-MAIN"; if it is
		// absent, maps is null and put throws. Because entries are keyed by field name, a second
		// field with the same name replaces the first but keeps the first one's position in
		// iteration order.
		LinkedHashMap maps=(LinkedHashMap)pageContext.getRequest().getAttribute("TABLE-MAIN");
		maps.put(this.getFieldName(),copy);

		return super.doStartTag();
	}

	/**
	 * Does nothing. Output comes from renderImpl through the inner renderer.
	 */
	public void render() throws FrameWorkException {

	}

	public void renderImpl() throws FrameWorkException {
		this.render.render(this.pageContext.getOut());
	}

	/**
	 * Fills each placeholder that ASTUtil.parseRegexFunciton finds. The first and last characters
	 * of the match are dropped to get a field name, which is looked up in rowData and, if that is
	 * empty, in the request parameter of that name, defaulting to "". Example: for a
	 * five-character match whose inner letters are "uid", with the row holding 42, that match is
	 * replaced by 42. Null or empty input is returned unchanged.
	 */
	public String parseJSFunction(String function) throws FrameWorkException {
		if (StringUtil.isEmpty(function)) {
			return function;
		}
		List matched = ASTUtil.parseRegexFunciton(function);
		for(int i = 0; i < matched.size(); i++) {
			String field = (String) matched.get(i);
			String value = rowData.getFieldValue(field.substring(1,field.length() - 1));
			if(StringUtil.isEmpty(value)){
				value = JspUtil.getSafeParameterUnencode(field.substring(1,field.length() - 1),(HttpServletRequest)pageContext.getRequest(),"");
			}
			function = StringUtil.replace(function, field, value, false);
		}
		return function;
	}

	/**
	 * With no cellRender, returns fieldValue unchanged. Otherwise row placeholders are filled
	 * first, then ASTUtil.parseCellRender splits the spec into arguments. Element 0 names a class
	 * created through TAOContainer. If there is more than one element, elements 1 to 3 are passed
	 * to its render call with the value. The array therefore needs either one element or at least
	 * four.
	 */
	public String getCellValue(String fieldValue,String cellRender)throws FrameWorkException{
		if(StringUtil.isEmpty(cellRender)){
			return fieldValue;
		}
		cellRender=this.parseJSFunction(cellRender);

		Object[] cellArgs = ASTUtil.parseCellRender(cellRender,
		(HttpServletRequest) this.pageContext.getRequest(),
		(HttpServletResponse) this.pageContext.getResponse(),
		this.pageContext.getServletContext());
		try {
			ICellRender cell = (ICellRender) TAOContainer.create(cellArgs[0]
					.toString(), false);
			if (cellArgs.length == 1) {
				return cell.render(fieldValue, null, null, null).toString();
			} else {
				return cell.render(
						fieldValue,
						cellArgs[1],
						cellArgs[2],
						cellArgs[3]).toString();
			}
		}catch(Throwable t){
			throw new FrameWorkException(t);
		}
	}

	class TableFieldRender implements IRender{

	   public void beforeRender(Writer writer) throws FrameWorkException{
	   }

	   /**
	    * Writes in a fixed order: field-name render, opening td, beforetext, body, aftertext,
	    * closing td, field-name endRender. Any exception, including writer I/O errors, is wrapped
	    * in FrameWorkException.
	    */
	   public void render(Writer writer) throws FrameWorkException{
		   TableFieldTag instance=TableFieldTag.this;
		   try{
			   if(fieldNameRender!=null){
				   fieldNameRender.render(writer);
			   }


			   	if(!"false".equals(instance.getTd_head())){
					writer.write("<td ");
					if(!StringUtil.isEmpty(instance.getAlign())){
						 writer.write(" align='"+instance.getAlign()+"' ");
					}
					if(!StringUtil.isEmpty(instance.getCss())){
						writer.write(" class='"+instance.getCss()+"' ");
					}

					if(!StringUtil.isEmpty(instance.getHeight())){
						writer.write(" height='"+instance.getHeight()+"' ");
					}
					if(!StringUtil.isEmpty(instance.getValign())){
						writer.write(" valign='"+instance.getValign()+"' ");
					}
					if(!StringUtil.isEmpty(instance.getWidth())){
						writer.write(" width='"+instance.getWidth()+"' ");
					}
					if(!StringUtil.isEmpty(instance.getStyle())){
						writer.write(" style='"+instance.getStyle()+"' ");
					}
					writer.write(">");
			  	}
			   if(!StringUtil.isEmpty(instance.getBeforetext())){
				  	writer.write(instance.getBeforetext());
				}

		 // Plain text is written only when value is set and href, imgDyn, img and type are all
		 // empty. A static img without href therefore shows no value text.
		 if(!StringUtil.isEmpty(instance.getValue())&&StringUtil.isEmpty(instance.getHref())&&
		 StringUtil.isEmpty(instance.getImgDyn())&&StringUtil.isEmpty(instance.getImg())&&StringUtil.isEmpty(instance.getType())){
						writer.write(TableFieldTag.this.getCellValue(instance.getValue(),instance.getCellRender()));

		 }

		if(StringUtil.isEmpty(instance.getHref())){

		// Static image without a link: img must be set and imgDyn empty. The src comes from
		// getImg, which has already applied parseSpecialString.
		if(!StringUtil.isEmpty(instance.getImg())&&StringUtil.isEmpty(instance.getImgDyn())){

					writer.write("<img src='"+instance.getImg()+"' ");
					if(!StringUtil.isEmpty(instance.getImgHeight())){
						writer.write(" height='"+instance.getImgHeight()+"' ");
					}
					if(!StringUtil.isEmpty(instance.getImgWidth())){
						writer.write(" width='"+instance.getImgWidth()+"' ");
					}

					if(!StringUtil.isEmpty(instance.getImgAlt())){
						writer.write(" alt='"+instance.getImgAlt()+"' ");
					}

					if(!StringUtil.isEmpty(instance.getHand())){
						writer.write("onMouseOver=\"this.style.cursor='hand'\"");
					}
					if(!StringUtil.isEmpty(instance.getOnMouseOver())){
						writer.write(" onmouseover=\""+instance.parseJSFunction(instance.getOnMouseOver())+"\" ");
					}
					if(!StringUtil.isEmpty(instance.getOnMouseOut())){
						writer.write(" onmouseout=\""+instance.parseJSFunction(instance.getOnMouseOut())+"\" ");
					}
					if(!StringUtil.isEmpty(instance.getOnClick())){
						writer.write(" onclick=\""+instance.parseJSFunction(instance.getOnClick())+"\" ");
					}
					writer.write(" border='0' ");
					writer.write(">");
		}
		}
		if(StringUtil.isEmpty(instance.getHref())){

					 // Dynamic image: the src is value passed through cellRender. imgDyn is only
					 // checked for emptiness, and its own text is never written.
					 if(!StringUtil.isEmpty(instance.getImgDyn())){



					writer.write("<img src='"+TableFieldTag.this.getCellValue(instance.getValue(),instance.getCellRender())+"' ");
					if(!StringUtil.isEmpty(instance.getImgHeight())){
						writer.write(" height='"+instance.getImgHeight()+"' ");
					}
					if(!StringUtil.isEmpty(instance.getImgWidth())){
						writer.write(" width='"+instance.getImgWidth()+"' ");
					}

					if(!StringUtil.isEmpty(instance.getImgAlt())){
						writer.write(" alt='"+instance.getImgAlt()+"' ");
					}

					if(!StringUtil.isEmpty(instance.getHand())){
						writer.write("onMouseOver=\"this.style.cursor='hand'\"");
					}
					if(!StringUtil.isEmpty(instance.getOnMouseOver())){
						writer.write(" onmouseover=\""+instance.parseJSFunction(instance.getOnMouseOver())+"\" ");
					}
					if(!StringUtil.isEmpty(instance.getOnMouseOut())){
						writer.write(" onmouseout=\""+instance.parseJSFunction(instance.getOnMouseOut())+"\" ");
					}
					if(!StringUtil.isEmpty(instance.getOnClick())){
						writer.write(" onclick=\""+instance.parseJSFunction(instance.getOnClick())+"\" ");
					}
					writer.write(" border='0' ");
					writer.write(">");
		}

		}

		 // Link branch. imgDyn is ignored here. imgText goes before the anchor, outside it. Inside
		 // the anchor go an optional img, without its own hand cursor or onclick since those sit
		 // on the anchor, and then the rendered value.
		 if(!StringUtil.isEmpty(instance.getHref())){

			 if(!StringUtil.isEmpty(instance.getImgText())){
				 	writer.write(instance.getImgText());
			 }

			// href has already been through parseOGNLExpression in setHref; here row placeholders
			// are also filled.
			writer.write("<a href=\""+instance.parseJSFunction(instance.getHref())+"\" ");
		if(!StringUtil.isEmpty(instance.getHand())){
						 writer.write("onMouseOver=\"this.style.cursor='hand'\"");
					 }
			if(!StringUtil.isEmpty(instance.getOnClick())){
				writer.write(" onclick=\""+instance.parseJSFunction(instance.getOnClick())+"\" ");
			}
			writer.write(" >");


			if(!StringUtil.isEmpty(instance.getImg())){
					writer.write("<img src='"+instance.getImg()+"' ");
							if(!StringUtil.isEmpty(instance.getImgHeight())){
								writer.write(" height='"+instance.getImgHeight()+"' ");
							}
							if(!StringUtil.isEmpty(instance.getImgWidth())){
								writer.write(" width='"+instance.getImgWidth()+"' ");
							}

							if(!StringUtil.isEmpty(instance.getImgAlt())){
								writer.write(" alt='"+instance.getImgAlt()+"' ");
							}

							if(!StringUtil.isEmpty(instance.getOnMouseOver())){
								writer.write(" onmouseover=\""+instance.parseJSFunction(instance.getOnMouseOver())+"\" ");
							}
							if(!StringUtil.isEmpty(instance.getOnMouseOut())){
									writer.write(" onmouseout=\""+instance.parseJSFunction(instance.getOnMouseOut())+"\" ");
								}
							writer.write(" border='0' ");
								writer.write(" >");
				}
			if(!StringUtil.isEmpty(instance.getValue())){
				writer.write(TableFieldTag.this.getCellValue(instance.getValue(),instance.getCellRender()));
			 }
			writer.write("</a>");
		}
		// The input is written whenever type is set, independently of the earlier branches, so it
		// can follow a link or image in the same cell. Its name is the field name, so the input in
		// every row shares that name.
		if(!StringUtil.isEmpty(instance.getType())){
			writer.write("<input type=\"");
			writer.write(instance.getType());
			writer.write("\" name=\"");
			writer.write(instance.getFieldName());
			writer.write("\" value=\"");
			if(!StringUtil.isEmpty(instance.getValue())){
				writer.write(TableFieldTag.this.getCellValue(instance.getValue(),instance.getCellRender()));
			}
			writer.write("\" ");
			// Without registerkey, the tag's own onclick is used. With registerkey, a
			// table-manager call replaces it and any onClick becomes one of its arguments.
			if(StringUtil.isEmpty(instance.getRegisterkey())){
				if(!StringUtil.isEmpty(instance.getOnClick())){
					writer.write(" onclick=\""+instance.parseJSFunction(instance.getOnClick())+"\" ");
				}
			}else{
				// Needs a "TABLE-NAME" request attribute; if it is absent, toString throws and the
				// error is wrapped. Example: rowIndex 3, registerkey resolving to 'A7' and no
				// onClick produce TableManager.get('...').checkBoxOnclick(3,'A7','','true').
				writer.write(" onclick=\"TableManager.get('");
				writer.write(pageContext.getRequest().getAttribute("TABLE-NAME").toString());
				writer.write("').checkBoxOnclick("+instance.getRowIndex());
				writer.write(",");
				String registerkey=instance.parseJSFunction(instance.getRegisterkey());

				// The key is inserted without quoting, so after substitution it must already be a
				// script expression. If it starts with "ognl:", it is passed through
				// parseOgnlMethod first.
				if(registerkey.startsWith("ognl:")){
					registerkey=instance.parseOgnlMethod(registerkey);
				}

				writer.write(registerkey);
				if(StringUtil.isEmpty(instance.getOnClick())){
					writer.write(",'',");
				}else{
					writer.write(",\"");
					writer.write(instance.parseJSFunction(instance.getOnClick()));
					writer.write("\",");
				}
				writer.write("'true')\"");
			}
			writer.write(" />");
		}
		if(!StringUtil.isEmpty(instance.getAftertext())){
			writer.write(instance.getAftertext());
		}
		if(!"false".equals(instance.getTd_bottom())) {
				writer.write("</td>");
		}

			  if(fieldNameRender!=null){
				   fieldNameRender.endRender(writer);
			   }
		   }catch(Exception e){
			   throw new FrameWorkException(e);
		   }

	   }


	   public void endRender(Writer writer) throws FrameWorkException{

	   }

   }

	/**
	 * @param data The rowData to set.
	 */
	public void setRowData(IModelData data) {
		this.rowData = data;
	}
	public void setCss(String name) {
		css = name;
	}
	public String getCss() {
		return css;
	}
	/**
	 * @param datasource The datasource to set.
	 */
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
	/**
	 * @param nameRender The nameRender to set.
	 */
	public void setNameRender(String nameRender) {
		this.nameRender = nameRender;
	}
	/**
	 * @param align The align to set.
	 */
	public void setAlign(String align) {
		this.align = align;
	}
	/**
	 * @param valign The valign to set.
	 */
	public void setValign(String valign) {
		this.valign = valign;
	}
	/**
	 * @param href The href to set.
	 */
	public void setHref(String href) {
		// Stored after parseOGNLExpression, so render applies parseJSFunction on top of an already
		// resolved value.
		this.href = parseOGNLExpression(href).toString();
	}

	/**
	 * @param onMouseOver The onMouseOver to set.
	 */
	public void setOnMouseOver(String onMouseOver) {
		this.onMouseOver = onMouseOver;
	}
	/**
	 * @param onMouseOut The onMouseOut to set.
	 */
	public void setOnMouseOut(String onMouseOut) {
		this.onMouseOut = onMouseOut;
	}
	/**
	 * @param onClick The onClick to set.
	 */
	public void setOnClick(String onClick) {
		// Resolved through parseOgnlMethod when the attribute is set; row placeholders are still
		// filled at render time.
		this.onClick = this.parseOgnlMethod(onClick);
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		// Filtered by getCssSafeString before storing. The copy in doStartTag passes through this
		// setter, so the filter runs again on the copied value.
		value=ValidateSafeTool.getCssSafeString(value);
		this.value = value;

	}
	/**
	 * @param img The img to set.
	 */
	public void setImg(String img) {
		this.img = img;
	}
	/**
	 * @param imgWidth The imgWidth to set.
	 */
	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}
	/**
	 * @param imgHeight The imgHeight to set.
	 */
	public void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}
	/**
	 * @param hand The hand to set.
	 */
	public void setHand(String hand) {
		this.hand = hand;
	}
	/**
	 * @param imgAlt The imgAlt to set.
	 */
	public void setImgAlt(String imgAlt) {
		this.imgAlt = imgAlt;
	}
	/**
	 * @param imgText The imgText to set.
	 */
	public void setImgText(String imgText) {
		this.imgText = imgText;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param registerkey The registerkey to set.
	 */
	public void setRegisterkey(String registerkey) {
		this.registerkey = registerkey;
	}
public void setTd_head(String head){
	this.td_head=head;
}
public String getTd_head(){
		return this.td_head;
}
public void setTd_bottom(String bottom){
	this.td_bottom=bottom;
}
public String getTd_bottom(){
	return this.td_bottom;
}
public void setBeforetext(String text){
	this.beforetext=text;
}
public String getBeforetext(){
	return this.beforetext;
}
public void setAftertext(String text){
	this.aftertext=text;
}
public String getAftertext(){
	return this.aftertext;
}


	public String getStyle() {
		return style;
	}




	public void setStyle(String style) {
		this.style = style;
	}




	/**
	 * @return Returns the datasource.
	 */
	public String getDatasource() {
		return datasource;
	}
	/**
	 * @return Returns the nameRender.
	 */
	public String getNameRender() {
		return nameRender;
	}
	/**
	 * @return Returns the align.
	 */
	public String getAlign() {
		return align;
	}
	/**
	 * @return Returns the valign.
	 */
	public String getValign() {
		return valign;
	}
	/**
	 * @return Returns the href.
	 */
	public String getHref() {
		return href;
	}
	/**
	 * @return Returns the onMouseOver.
	 */
	public String getOnMouseOver() {
		return onMouseOver;
	}
	/**
	 * @return Returns the onMouseOut.
	 */
	public String getOnMouseOut() {
		return onMouseOut;
	}
	/**
	 * @return Returns the onClick.
	 */
	public String getOnClick() {
		return onClick;
	}
	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @return Returns the img.
	 */
	public String getImg() {
		// Applies parseSpecialString to the stored img on every call, so the value is never
		// returned raw.
		return this.parseSpecialString(this.img).toString();
	}
	/**
	 * @return Returns the imgWidth.
	 */
	public String getImgWidth() {
		return imgWidth;
	}
	/**
	 * @return Returns the imgHeight.
	 */
	public String getImgHeight() {
		return imgHeight;
	}
	/**
	 * @return Returns the hand.
	 */
	public String getHand() {
		return hand;
	}
	/**
	 * @return Returns the imgAlt.
	 */
	public String getImgAlt() {
		// Like getImg, the alt text is parsed on every read.
		return this.parseSpecialString(this.imgAlt).toString();
	}
	/**
	 * @return Returns the imgText.
	 */
	public String getImgText() {
		return imgText;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param rowIndex The rowIndex to set.
	 */
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	/**
	 * @return Returns the rowIndex.
	 */
	public int getRowIndex() {
		return rowIndex;
	}

	/**
	 * @return Returns the registerkey.
	 */
	public String getRegisterkey() {
		return registerkey;
	}

	/**
	 * @return the imgDyn
	 */
	public String getImgDyn() {
		return imgDyn;
	}
	/**
	 * @param imgDyn the imgDyn to set
	 */
	public void setImgDyn(String imgDyn) {
		this.imgDyn = imgDyn;
	}
}
