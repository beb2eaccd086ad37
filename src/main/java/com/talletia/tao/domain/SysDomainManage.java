/*
 * Runs commands by name against the model objects set on this manager. Create, update and delete
 * pass that array to CRUDGateway with a new session from the context. Read loads rows through the
 * controller of a named model and writes each row as XML to the request writer. Any other command
 * name goes to the execute hook. Empty input and empty results are recorded as errors on the
 * request instead of thrown.
 */
package com.talletia.tao.domain;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.core.XmlWriter;
import com.talletia.tao.impl.WebDBControllerImpl;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.util.CRUDGateway;
import com.talletia.tao.util.StringUtil;
import com.talletia.tao.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

public class SysDomainManage extends AbstractDomainManage {


/**
 * Names are matched with StringUtil.compare, and any name other than the four CRUD names reaches
 * execute, so subclasses add commands there.
 */
public final void invokeCommand(String method) throws FrameWorkException {
	if (StringUtil.compare(method,"create")) {
		create();
	} else if (StringUtil.compare(method, "delete")){
		delete();
	} else if (StringUtil.compare(method, "read")){
		read();
	} else if (StringUtil.compare(method, "update")){
		update();
	} else {
		execute(method);
	}
}

// Hook for commands other than create, read, update and delete.
protected void execute(String command) throws FrameWorkException {

}

/**
 * A null or empty domain object array records "Invalid request." on the request and returns
 * normally, so no session is created.
 */
protected void create() throws FrameWorkException{
    IRequestCycle requestcycle=getContext().getRequestInfo();
    IModelData[] data = getDomainObject();
    if (data != null && data.length > 0) {
    	CRUDGateway.create(data, getContext().createContextOperateSession());
    } else {
        requestcycle.addError("Invalid request.");
    } 	
}

protected void read() throws FrameWorkException {
    IRequestCycle requestcycle=getContext().getRequestInfo();
    // Reading needs an XmlWriter because every loaded object is written out as an XML string.
    if(!(requestcycle.getWriter() instanceof XmlWriter)) {
        throw new FrameWorkException("This method only supports load data from database when using XMLHTTP");
    }
    String modelName = (String)requestcycle.getParameter("modelname");
    int start = -1;
    int end = -1;
    // Both bounds start at -1; a parse failure leaves the rest unset, so $STARTNUM=0 with $ENDNUM
    // missing gives start 0 and end -1.
    try {
    	start = Integer.parseInt((String)requestcycle.getParameter("$STARTNUM"));
    	end = Integer.parseInt((String)requestcycle.getParameter("$ENDNUM"));
    }catch (Exception e){
    	
    }
    List args = new ArrayList();
    // The condition values arrive as one string and are split on "$" into the argument list for
    // loadData.
    String nvp = (String)requestcycle.getParameter("CONDITION-PARAMETERS");
    // The controller is looked up by the modelname parameter and cast, so a controller of another
    // type throws ClassCastException.
    WebDBControllerImpl control = (WebDBControllerImpl)WebControllerService.getInstance(getContext().getApplicationContext()).getController(modelName);
    if(nvp != null){
    	String[] values = StringUtil.split(nvp,"$");
    	for(int i = 0; i < values.length; i ++){
    		args.add(values[i]);
    	}
    }
    IModelData[] objs = control.loadData(args,start,end,requestcycle);
    // Loaded objects are attached to the request and also written one XML string per object.
    if(objs != null && objs.length > 0){
        requestcycle.setAdditionalData(objs);
        for(int i = 0; i< objs.length; i ++) {
            requestcycle.getWriter().write(XmlHelper.toXmlString(objs[i], control.getModel()));
        }
    } else {
        requestcycle.addError("No valid data.");
    }
}

/**
 * Same checks as create, but the objects go to CRUDGateway.update.
 */
protected void update() throws FrameWorkException{
    IRequestCycle requestcycle=getContext().getRequestInfo();
    IModelData[] data = getDomainObject();
    if(data != null && data.length > 0) {
    	CRUDGateway.update(data, getContext().createContextOperateSession());
    } else {
        requestcycle.addError("Invalid request.");
    }	
}

/**
 * Same checks as create, but the objects go to CRUDGateway.delete.
 */
protected void delete() throws FrameWorkException {
    IRequestCycle requestcycle=getContext().getRequestInfo();
    IModelData[] data = getDomainObject();
    if(data != null && data.length > 0) {
    	CRUDGateway.delete(data, getContext().createContextOperateSession());
    } else {
        requestcycle.addError("Invalid request.");
    }	
}




}
