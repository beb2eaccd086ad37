/*
 * Renders a collapsible menu as nested HTML tables. beforeRender writes a clickable header and
 * opens an inner table, render adds one row per menu item, and endRender closes both tables, so
 * the three calls must run in that order.
 */
package com.talletia.tao.tag;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IMenuRender;
import com.talletia.tao.config.Menu;
import com.talletia.tao.config.MenuItem;
import com.talletia.tao.util.StringUtil;

import java.io.Writer;

public class DefaultMenuRender implements IMenuRender {
	public void beforeRender(Writer writer, Menu menu)
			throws FrameWorkException {

		try{	
	       writer.write("<table><tr>");
           writer.write("<td height='26' background='images/user-an1.gif'  onClick=\"javascript:isshow('"+menu.getName()+"')\"  onMouseOver=\"this.style.cursor='hand'\"><font color='336600'>");
    	   writer.write(menu.getText());
           writer.write("</font></td></tr>");
    	   // The inner table starts hidden, and its id is the menu name, which is the same name
    	   // the header's onClick passes to isshow.
    	   writer.write("<tr><td><table id = '"+menu.getName()+"' style='DISPLAY:none' width='147' border='0' align='center' cellpadding='0' cellspacing='0'>");
    	  	
		}catch(Exception e){throw new FrameWorkException(e);}
		


	}

	public void endRender(Writer writer, Menu menu)
			throws FrameWorkException {
	try{
		 writer.write("</table></td></tr></table>");
	}catch(Exception e){throw new FrameWorkException(e);}
	}

	public void render(Writer writer, MenuItem[] item)
			throws FrameWorkException {

		try{
		// A null item array is treated as empty, so only the surrounding tables are written.
		if(item ==null){
			item =new MenuItem[0];
		}
		for(int i=0;i<item.length;i++){
			 writer.write("<tr><td height='26' >");
			 writer.write("<a href='"+item[i].getHref()+"' target='"+item[i].getTarget()+"'>");
			 // An item with a non-empty image shows that image as its link instead of its text.
			 if(!StringUtil.isEmpty(item[i].getImage())){
				 writer.write("<img  src='"+item[i].getImage()+"' border=0>");
			 }else{
				 writer.write(item[i].getText());
			 }
			 writer.write("</a>");
    	     writer.write("</td></tr>");

		}
		}catch(Exception e){throw new FrameWorkException(e);}

	}
}
