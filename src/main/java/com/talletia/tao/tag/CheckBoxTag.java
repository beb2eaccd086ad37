/*
 * Renders a form field as an HTML checkbox. doStartTag installs an inner renderer and then hands
 * control to AbstractFieldTag, and the renderer reads this tag's attributes through the enclosing
 * instance. The value goes through parseOGNLExpression when it is set and is HTML-escaped when
 * written, while text and onclick are stored and written as given.
 */
package com.talletia.tao.tag;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRender;
import com.talletia.tao.util.StringUtil;

import java.io.Writer;

import javax.servlet.jsp.JspException;

public class CheckBoxTag extends AbstractFieldTag {


	/**
	 * render is assigned first so that it is already in place when the superclass start logic
	 * runs.
	 */
	public int doStartTag() throws JspException{
		this.render = new CheckBoxRender();
		return super.doStartTag();
	}


	class CheckBoxRender implements IRender{
	CheckBoxTag instance = CheckBoxTag.this;
	public void beforeRender(Writer writer) throws FrameWorkException {
		//Do nothing, just used for extending.
	}

	public void render(Writer writer) throws FrameWorkException {
	try{
		writer.write("<input type='checkbox' ");
		writer.write(" name='"+instance.getFieldName()+"' ");
		if(instance.isChecked())
			writer.write(" checked ");
		if(!StringUtil.isEmpty(instance.getOnclick())){
			writer.write(" onclick=' "+instance.getOnclick()+"' ");
		}
		if(!StringUtil.isEmpty(instance.getValue())){
			writer.write(" value='"+FormTag.escapeHtml(instance.getValue())+"' ");
		}
		// When StringUtil.compare matches the visible attribute against "false", the box is
		// written disabled instead of being left out.
		if(StringUtil.compare(instance.getVisible(),"false")){
			writer.write(" disabled ");
		}

		writer.write(">");
		// Label text, when not empty, is written as given between the input tag and its closing
		// tag.
		if(!StringUtil.isEmpty(instance.getText()))
		writer.write(instance.getText());
		writer.write("</input>");

	}catch(Exception e){throw new FrameWorkException(e);}
	}

	public void endRender(Writer writer) throws FrameWorkException {
		//Do nothing, just used for extending.
	}
	
   }
   
   private String value;
   private String text;
   private String onclick;
   private boolean checked;
   
   public void setValue(String value) {
	// Stores the string form of parseOGNLExpression's result, not the raw attribute.
	this.value = parseOGNLExpression(value).toString();
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}


	public String getValue() {
		return value;
	}


	public String getText() {
		return text;
	}

	public String getOnclick() {
		return onclick;
	}
	
	public boolean isChecked() {
		return checked;
	}
}
