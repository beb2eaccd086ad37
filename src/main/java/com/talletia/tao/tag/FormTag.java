/*
 * Renders a data-entry form bound to a web controller found by the form's name. FormRender's
 * beforeRender opens the form and a layout table. Its render closes the table, carries extra
 * request parameters over as hidden inputs and registers the model's fields with a client-side
 * FormManager. initData writes a second script that loads the first record, its status and the
 * query condition into that client form.
 */
package com.talletia.tao.tag;

import com.talletia.tao.Applications;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IEnhancer;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRender;
import com.talletia.tao.constant.SystemConfig;
import com.talletia.tao.impl.ModelDataImpl;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.util.JspUtil;
import com.talletia.tao.util.StringUtil;
import com.talletia.tao.util.TagUtil;

import java.io.Writer;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.jsp.JspException;

public class FormTag extends AbstractComponentTag {
	private String action;
	
	public int doStartTag() throws JspException{
		this.render = new FormRender();
		IAppContext app = null;
		try{
	    	app = Applications.currentApp(pageContext.getServletContext());
		}catch(Exception e){
			throw new JspException(e);
		}
		// A controller already registered under the form name is reused. Only when none is found
		// is the longer overload called, with the form's model, bean, relation, condition, dynamic
		// and share-control attributes.
		controller = WebControllerService.getInstance(app).getController(this.getName());
	    if(controller == null){
			try{
				controller = WebControllerService.getInstance(app).getController(this.getName(),this.getModel(),
					this.getBean(), this.getRelation(), this.getCondition(),this.getDynamic(),this.getShareControl());
			}catch(Exception e){
				throw new JspException(e);
			}
	    }
		return super.doStartTag();
	}
	
	class FormRender implements IRender{
		FormTag instance = FormTag.this;
	public void beforeRender(Writer writer) throws FrameWorkException {
		try{
    		writer.write("<form method='post' name=\"" + instance.getName() + "\" ");
			if(!StringUtil.isEmpty(instance.getCss()))
				writer.write(" class='" + instance.getCss() + "' ");
			if(!StringUtil.isEmpty(instance.getAction()))
				writer.write(" action='" + instance.getAction() + "' ");
			writer.write("> \n");
			// The hidden $FORMNAME input posts the form's name back with the other fields.
			writer.write("<input type=\"hidden\" name=\"$FORMNAME\" value='"+ instance.getName()+"'>");
			writer.write(" <table border=\"0\" align=\"center\" class=\"table-style\">\n");
    	}catch(Exception e){throw new FrameWorkException(e);}
	}

	public void render(Writer writer) throws FrameWorkException {
	try{
	    writer.write("</table >\n");	
		String[] fields = instance.controller.getModel().getFieldNames();
  		Enumeration enu = FormTag.this.pageContext.getRequest().getParameterNames();
		String encoding = FormTag.this.pageContext.getRequest().getCharacterEncoding(); 
        while(enu.hasMoreElements()){
        	String key = (String)enu.nextElement();
       	// Request parameters that are not model fields and do not start with $ are written back as
       	// hidden inputs inside the form.
       	if(key !=null && !key.startsWith("$") && !StringUtil.contains(fields, key)){
       	   		String value = FormTag.this.pageContext.getRequest().getParameter(key);
       	   		// The value is passed through JspUtil.getParameter only when the request has no
       	   		// character encoding.
       	   		if(StringUtil.isEmpty(encoding))
       	   		 value =  
       	   			JspUtil.getParameter(value);
       	   		// A name gains a leading ~ only once: page becomes ~page, and ~page stays ~page,
       	   		// so reposting does not stack prefixes.
       	   		if(key.startsWith("~"))
					writer.write("<input type='hidden' name='" + escapeHtml(key) + "' value='" + escapeHtml(value) + "'>");
       	   		else
					writer.write("<input type='hidden' name='~" + escapeHtml(key) + "' value='" + escapeHtml(value) + "'>");
       		}
        }
		writer.write("</form> \n");
	    writer.write("<SCRIPT  LANGUAGE='JavaScript' >\n");
		writer.write(" var form = FormManager.get('" + instance.getName() + "');\n");
	    // Each model field name is registered with the client form, in model order.
	    for(int i=0;i<fields.length;i++){
			writer.write(" form.addField('" + fields[i] + "');\n");
     	}
	    writer.write("</SCRIPT >\n");
	}catch(Exception e){throw new FrameWorkException(e);}
	}


	public void endRender(Writer writer) throws FrameWorkException {
		//Do nothing, just used for extending.
	}
	
	
   }

   // Escapes request text before it is written into an HTML attribute.
   static String escapeHtml(String text){
   	// Null stays null; for example, it's a<b becomes it&#39;s a&lt;b.
   	if(text == null) return null;
   	StringBuffer sb = new StringBuffer();
   	for(int i=0;i<text.length();i++){
   		char c = text.charAt(i);
   		switch(c){
   			case '&': sb.append("&amp;"); break;
   			case '<': sb.append("&lt;"); break;
   			case '>': sb.append("&gt;"); break;
   			case '\'': sb.append("&#39;"); break;
   			case '"': sb.append("&quot;"); break;
   			default: sb.append(c);
   		}
   	}
   	return sb.toString();
   }
   
   public void initData(IModelData[] data,Writer writer)  throws FrameWorkException{
		  	try{
	    		writer.write("<SCRIPT  LANGUAGE='JavaScript' >\n");
	    		writer.write(" var form = FormManager.get('" + getName() + "');\n");
	    		// The condition values come from the request attribute named by
	    		// SystemConfig.getConditionName(), and its elements must be Strings for the array
	    		// copy to succeed.
	    		List parameters =  (List)pageContext.getRequest().getAttribute(SystemConfig.getConditionName());
	    	   	if(parameters != null && parameters.size()>0){
	      		String[] values = (String[])parameters.toArray(new String[0]) ;
	    	   		StringBuffer sb = new StringBuffer();
	    	   		sb.append(SystemConfig.getConditionName()+"=");
					// Values are joined with $ after the condition name, so values a and b give
					// name=a$b.
					for(int i=0;i<values.length;i++){
	   		    		sb.append(values[i]);
	   		    		if(i!=values.length-1) sb.append("$");
					}
					writer.write(" form.setCondition('"+ sb.toString()+"');\n");
	   	        }
				if(data != null && data.length>0){
					String[] fields = this.controller.getModel().getFieldNames();
					for(int i=0;i<fields.length;i++){
		   				String doName = this.controller.getModel().getMappedName(fields[i]);
				 	   // ModelDataImpl data, including ModelDataImpl wrapped by an enhancer, is
				 	   // read by the model field name itself; other data is read by the field's
				 	   // mapped name.
				 	   if(data[0] instanceof ModelDataImpl){
				 	   		doName = fields[i];
				 	   }else if(data[0] instanceof IEnhancer){
	   				 		if(((IEnhancer)data[0]).$get$Enhanced() instanceof ModelDataImpl){
					 	   		doName = fields[i];
				 	   		}
				 	   }
   						// Only the first record supplies field values and status, and data.length
   						// is used only as the count. A missing value becomes an empty string
   						// before JavaScript escaping.
   						String doValue = data[0].getFieldValue(doName);
   						doValue  = JspUtil.getJavascriptStr(doValue==null?"":doValue);
						writer.write(" form.setFieldValue('"+fields[i]+"','"+doValue+"');\n");
					}
					String status = TagUtil.convertJavaSatusToJS(data[0].getStatus());
					writer.write(" form.setStatus('"+ status +"');\n");
					writer.write(" form.setCount("+data.length+");\n");
					writer.write(" form.setCurrent(0);\n");
				}
				writer.write("</SCRIPT >\n");			
	    	}catch(Exception e){throw new FrameWorkException(e);}		  
   }
   
   public void setAction(String act){
   	this.action = act;
   }

   public String getAction(){
   	return this.action;
   }
   
	   
	
}
