/*
 * Renders a field as a hidden input. doStartTag installs HiddenFieldRender before handing over to
 * AbstractFieldTag, and only its render method writes output.
 */
package com.talletia.tao.tag;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRender;

import java.io.Writer;

import javax.servlet.jsp.JspException;

/**
 * This tag is associated with type=hidden; it renders a hidden input element.
 */
public class HiddenFieldTag extends AbstractFieldTag {

	/**
	 * Keeps the string form of parseOGNLExpression's result.
	 */
	public void setValue(String value) {
		this.value = parseOGNLExpression(value).toString();
	}
   
		
	public String getValue() {
		return value;
	}

   private String value;
   
 	public int doStartTag() throws JspException{
   		render = new HiddenFieldRender();
 		return super.doStartTag();
  	} 
	 
   class HiddenFieldRender implements IRender{
	public void beforeRender(Writer writer) throws FrameWorkException {
	}

	public void render(Writer writer) throws FrameWorkException {
		HiddenFieldTag instance = HiddenFieldTag.this;
	 	try{
			writer.write("<input  fieldtype='hidden' ");
			writer.write("name='" + instance.getFieldName() + "' ");
			writer.write("type='hidden' ");
			// The value is HTML-escaped while the field name is written as given, and the element
			// also carries a fieldtype='hidden' attribute.
			writer.write("value='" + FormTag.escapeHtml(instance.getValue())  + "'/>\n");
			
	 	}catch(Exception e){throw new FrameWorkException(e);}
	}

	public void endRender(Writer writer) throws FrameWorkException {
		
	}
   	   
   }

}
