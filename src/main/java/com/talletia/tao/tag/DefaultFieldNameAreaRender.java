/*
 * Writes the frame of one labelled table row for a form field. render opens the row and its label
 * cell and leaves the value cell open, and endRender closes that cell and the row, so callers
 * write the field's control between the two calls.
 */
package com.talletia.tao.tag;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRender;

import java.io.Writer;

public class DefaultFieldNameAreaRender implements IRender{
    private String name;
    private String filedName;

	/**
	 * With one argument, the field name also serves as the label text.
	 */
	public DefaultFieldNameAreaRender(String filedName){
        this.name = filedName;
        this.filedName = filedName;
    }

	public DefaultFieldNameAreaRender(String filedText,String filedName){
        this.name = filedText;
        this.filedName = filedName;
    }

	public void beforeRender(Writer writer) throws FrameWorkException {
	//Do nothing, just used for extending.
	}

	public void endRender(Writer writer) throws FrameWorkException {
	try{
		writer.write("</td></tr>\n");
	}catch(Exception ex){throw new FrameWorkException(ex);}
	}

	public void render(Writer writer) throws FrameWorkException {
	  render(writer, true);
	}

	public void render(Writer writer,boolean visible) throws FrameWorkException {
    try{
		writer.write("<tr id=\"tr_");
		writer.write(this.filedName);
		writer.write("\" ");
		// For example, field name age with visible false gives <tr id="tr_age"
		// style='display:none' >.
		if(!visible)
			writer.write(" style='display:none' ");
		writer.write(">\n");
		writer.write("<td height=\"22\" align=\"left\" valign=\"center\">"+name+"</td>\n");
		writer.write("<td height=\"22\" valign=\"center\">\n");

	}catch(Exception ex){throw new FrameWorkException(ex);}
	}

}
