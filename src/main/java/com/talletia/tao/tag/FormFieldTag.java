/*
 * Acts as one JSP field tag that accepts the attributes of every field kind. At doStartTag it
 * builds the concrete field tag matching type, copies the relevant attributes into it, and from
 * then on forwards each lifecycle call to that proxy. The wrapper has no rendering logic of its
 * own: body content, body evaluation, end-tag handling and release all go through the proxy, so
 * none of those methods can run before doStartTag has created it.
 */
package com.talletia.tao.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class FormFieldTag  extends BodyTagSupport  {
	/**
	 * Concrete field tag created by doStartTag; it is null until then.
	 */
	private AbstractFieldTag proxy;
    private String parentName;
    private String fieldName;
    private String mappedName;
    private String editable;
    private String width;
    private String height;
    /**
     * Fields are visible unless the page says otherwise, and every branch copies this string into
     * its proxy.
     */
    private String visible = "true";
    private String nullable;
    private String text;
    private String css;
    /**
     * Row count, read only by the textarea branch; it is three unless set.
     */
    private String row="3";
    private String maxSize;
    private String type;
    private String minSize;
    private String datasource;
    private String nameRender;
    private String ispk;
	
    private boolean checked;//about to 'checkbox'
    private String value;//about to 'checkbox/hidden'
    private String onclick;
    private String size;//about to 'select tag'
    private String multiple;

	/**
	 * Picks the proxy class from type. Text, number, float, mail, date and password share
	 * TextFieldTag, while hidden, checkbox, select, textarea and time each have their own tag, and
	 * any other value raises JspException. Each branch copies only the attributes its tag takes;
	 * for example, the checkbox branch passes no css, width or id.
	 */
	public int doStartTag() throws JspException{
		if(type.equals("text") || type.equals("number") || type.equals("float") || type.equals("mail")|| type.equals("date")||type.equals("password")){
	    	proxy=new TextFieldTag();
	 		// The page context is given to the proxy before any setter runs, and setParent below
	 		// passes on this tag's parent, so the proxy sees the same enclosing tag.
	 		proxy.setPageContext(pageContext);
			TextFieldTag in=(TextFieldTag)proxy;
			in.setNameRender(nameRender);
			in.setCss(css);
			in.setDatasource(datasource);
			in.setEditable(editable);
			in.setFieldName(fieldName);
			in.setHeight(height);
			in.setId(id);
			in.setMappedName(mappedName);
			in.setMaxSize(maxSize);
			in.setMinSize(minSize);
			in.setNullable(nullable);
			in.setParent(getParent());
			in.setParentName(parentName);
			in.setText(text);
			in.setType(type);
			in.setVisible(visible);
			in.setWidth(width);
			in.setIspk(ispk);
			
		}else if (type.equals("hidden")) {
			proxy=new HiddenFieldTag();
	 		proxy.setPageContext(pageContext);
			HiddenFieldTag in=(HiddenFieldTag)proxy;
			in.setCss(css);
			in.setIspk(ispk);
			in.setNameRender(nameRender);
			in.setEditable(editable);
			in.setFieldName(fieldName);
			in.setHeight(height);
			in.setId(id);
			in.setMappedName(mappedName);
			in.setNullable(nullable);
			in.setParent(getParent());
			in.setParentName(parentName);
			in.setText(text);
			in.setValue(value);
			in.setVisible(visible);
			in.setWidth(width);
		}else if(type.equals("checkbox")){
			proxy=new CheckBoxTag();
	 		proxy.setPageContext(pageContext);
			CheckBoxTag in=(CheckBoxTag)proxy;
			
			in.setNameRender(nameRender);
			in.setFieldName(fieldName);
			in.setMappedName(mappedName);
			in.setVisible(visible);
			in.setParent(getParent());
			in.setParentName(parentName);
			in.setText(text);
			in.setChecked(checked);
			in.setValue(value);
			in.setOnclick(onclick);
		}else if(type.equals("select")){
			proxy=new SelectFieldTag();
	 		proxy.setPageContext(pageContext);
			SelectFieldTag in=(SelectFieldTag)proxy;
			in.setCss(css);
			in.setMultiple(multiple);
			in.setNameRender(nameRender);
			in.setDatasource(datasource);
			in.setFieldName(fieldName);
			// Reads visible through the getter, which returns the same field the other branches
			// read directly.
			in.setVisible(getVisible());
			in.setWidth(width);
			in.setId(id);
			in.setMappedName(mappedName);
			in.setParent(getParent());
			in.setParentName(parentName);
			in.setText(text);
			in.setSize(size);
			in.setOnclick(onclick);
		}else if(type.equals("textarea")){
			proxy=new TextAreaTag();
	 		proxy.setPageContext(pageContext);
			TextAreaTag in=(TextAreaTag)proxy;
			in.setCss(css);
			in.setNameRender(nameRender);
			in.setRow(row);
			in.setEditable(editable);
			in.setFieldName(fieldName);
			in.setHeight(height);
			in.setId(id);
			in.setMappedName(mappedName);
			in.setMaxSize(maxSize);
			in.setNullable(nullable);
			in.setIspk(ispk);
			in.setParent(getParent());
			in.setParentName(parentName);
			in.setText(text);
			in.setVisible(visible);
			in.setWidth(width);
			

		}else if(type.equals("time")){
			proxy=new TimerFieldTag();
	 		proxy.setPageContext(pageContext);
			TimerFieldTag in=(TimerFieldTag)proxy;
			in.setNameRender(nameRender);
			in.setCss(css);
			in.setEditable(editable);
			in.setFieldName(fieldName);
			in.setHeight(height);
			in.setId(id);
			// Only the hidden, checkbox and time branches pass value on.
			in.setValue(this.getValue());
			in.setMappedName(mappedName);
			in.setNullable(nullable);
			in.setParent(getParent());
			in.setParentName(parentName);
			in.setText(text);
			in.setVisible(visible);
			in.setWidth(width);
			in.setIspk(ispk);
		}else{
		    throw new JspException("The field type is not correct!");
		}
		// The proxy's return code decides whether the container evaluates the body, so the wrapper
		// follows the proxy's choice.
		return proxy.doStartTag();
		
	}
	
	/**
	 * Stores the body on both objects, so the wrapper's bodyContent field and the proxy's agree.
	 */
	public void setBodyContent(BodyContent b){
		super.setBodyContent(b);
		proxy.setBodyContent(b);
	}
		
	public void doInitBody() throws JspException{
		proxy.doInitBody();
	}
		
	public int doAfterBody() throws JspException{
		return proxy.doAfterBody();
	}
		
	/**
	 * The wrapper's own body reference is cleared before the superclass release, and the proxy is
	 * released along with the wrapper.
	 */
	public void release(){
		bodyContent = null;
		super.release();
		proxy.release();
	}
	
	/**
	 * Returns the proxy's body rather than the one held by BodyTagSupport, though setBodyContent
	 * keeps the two the same.
	 */
	public BodyContent getBodyContent() {
		return proxy.getBodyContent();
	}
	
	public int doEndTag() throws JspException{
		return proxy.doEndTag();
	}

	public String getParentName() {
		return parentName;
	}

	/**
	 * The parameter is named formid; the value is the parent name handed to each proxy.
	 */
	public void setParentName(String formid) {
		this.parentName = formid;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getEditable() {
		return editable;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	
	public void setCss(String name) {
		css=name;
	}
	public String getCss() {
		return css;
	}

	public void setMappedName(String name) {
		mappedName=name;
		
	}

	public String getMappedName() {
		return mappedName;
	}
	
	public void setNullable(String nullable){
		this.nullable=nullable;
	}
	
	public String getNullable(){
		return nullable;
	}
	
	public void setText(String text){
		this.text=text;
	}

	public void setRow(String rows){
		this.row=rows;
	}
	
	public void setType(String type){
		this.type=type;
	}
	
	public void setMinSize(String minSize){
		this.minSize=minSize;
	}
	
	public void setMaxSize(String maxSize){
		this.maxSize=maxSize;
	}
	
	public void setDatasource(String datasource){
		this.datasource=datasource;
	}
	
	public void setNameRender(String nameRender){
		this.nameRender=nameRender;
	}

	public String getText() {
		return text;
	}

	public String getMaxSize() {
		return maxSize;
	}

	public String getMinSize() {
		return minSize;
	}

	public String getRow() {
		return row;
	}

	public String getType() {
		return type;
	}

	public String getDatasource() {
		return datasource;
	}
	
	public String getNameRender() {
		return nameRender;
	}
	
	
	public void setIspk(String pk) {
		this.ispk = pk;
	}
	/**
	 * checked is a primitive, so it stays false unless the page sets it, and only the checkbox
	 * branch reads it.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
	public void setSize(String size){
		this.size = size;
	}
	
	public String getIspk() {
		return ispk;
	}

	public boolean isChecked() {
		return checked;
	}
	public String getValue() {
		return value;
	}
	public String getOnclick() {
		return onclick;
	}
	public String getSize(){
		return this.size;
	}

	public void setMultiple(String multiple){
		this.multiple=multiple;
	}
  	public String getMultiple() {
		return multiple;
	}


}
