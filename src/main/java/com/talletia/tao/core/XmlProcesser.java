/*
 * Answers an HTTP request with an XML document. It sets no-cache text/xml headers and wraps the
 * response writer in an XmlWriter. It parses model data from the request and turns the request
 * path into a container key. The object built for that key runs as an IAction or a Command, and
 * afterwards process writes errors or messages and, for newly saved data, the record itself as
 * XML. The RequestCycle carries the writer, this processer, the servlet context and the parsed
 * data to that code. breakProcess writes errors early and stores them under
 * IAppContext.MESSAGE_NAME, and process skips its own error output when that name is set.
 */
package com.talletia.tao.core;

import com.talletia.tao.ApplicationErrorException;
import com.talletia.tao.Applications;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAction;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IModelData;
import com.talletia.tao.IProcesser;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.TAOContainer;
import com.talletia.tao.TAOContext;
import com.talletia.tao.command.Command;
import com.talletia.tao.constant.ApplicationContext;
import com.talletia.tao.domain.DomainContext;
import com.talletia.tao.impl.WebDBControllerImpl;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;
import com.talletia.tao.util.XmlHelper;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XmlProcesser implements IProcesser {
    /**
     * The charset here matches the UTF-8 encoding declared in the XmlWriter header.
     */
    private static final String CONTENT_TYPE = "text/xml; charset=UTF-8";
    public static final Logger logger = Logger.getLogger(XmlProcesser.class);

    public void process(HttpServletRequest req, HttpServletResponse resp, ServletContext sc) throws FrameWorkException {
        // 指定返回的类型为 text/xml
        resp.setContentType(CONTENT_TYPE);

        // 指定内容不缓存
        resp.setHeader("Pragma", "No-cache");
        resp.setHeader("Cache-Control", "no-cache,no-store,max-age=0");
        // A date of 1 ms after the epoch lies in the past, so the response counts as already
        // expired.
        resp.setDateHeader("Expires", 1);

        RequestCycle cycle = new RequestCycle(req, resp);
    	ApplicationContext app = (ApplicationContext)Applications.currentApp(sc);
    	// This check runs before the try block, so a missing application throws to the caller
    	// instead of producing an XML reply.
    	if(app==null)
    		throw new FrameWorkException("Invalid http request");
        try {
            // 获得网络输出器
            XmlWriter writer = new XmlWriter(resp.getWriter());
            cycle.setWriter(writer);
            cycle.setProcesser(this);
            cycle.setServletContext(sc);
            cycle.setAdditionalData(createModelData(cycle,app));
            IModelData[] logicModel=cycle.getAdditionalData();
            boolean needSendData=false;
            // This is decided before the action runs, from the status the first model data had
            // when it was parsed.
            if(logicModel!=null && logicModel.length>0 && logicModel[0].getStatus()==IModelData.STATUS_NEWSAVED)
            	needSendData=true;
            String key = req.getRequestURI();
            // The module name is removed with StringUtil.deleteHead, then only the text before the
            // first '?' is kept as the container key.
            key=StringUtil.deleteHead(key, app.getModuleName());
            String[]strArray = StringUtil.split(key,
            "?");
            key = strArray[0];

            // 实现IAction的按动作执行，否则按Command执行
            Object obj=TAOContainer.create(key);
            // Any object that is not an IAction is cast to Command; a failed cast ends up in the
            // Throwable handler as error XML.
            if(obj instanceof IAction)
            {
                //xml处理输出相关的变量都是引用，不需要在Action中返回处理结果

                TAOContext context = new TAOContext();
                context.setRequestInfo(cycle);
                context.setApplicationContext(app);
                ((IAction)obj).execute(context);
            }
            else
            {
            	Command cmd=(Command)obj;
            	// The command names its DomainContext class, which TAOContainer builds for this
            	// call.
            	DomainContext context=(DomainContext)TAOContainer.create(cmd.getContextClass(), true);
        		context.setRequestInfo(cycle);
        		context.setApplicationContext(app);
        		cmd.execute(context);
            }
            // When errors exist, messages are not written at all.
            if(cycle.getErrors()!=null && cycle.getErrors().length>0)
            {
            	// breakProcess has written them already
            	if(cycle.getParameter(IAppContext.MESSAGE_NAME)==null)
            		cycle.getWriter().write(XmlHelper.createInfoXml(cycle.getErrors()));
            }
            else if(cycle.getMessages()!=null && cycle.getMessages().length>0)
            	cycle.getWriter().write(XmlHelper.createInfoXml(cycle.getMessages()));
            
            // The additional data is checked again because the action or command may have changed
            // it on the cycle.
            if(needSendData && cycle.getAdditionalData()!=null)
            {
            	String formName=(String)cycle.getParameter("$FORMNAME");
            	if(!StringUtil.isEmpty(formName))
            	{
            		// The $FORMNAME parameter picks the controller whose model is used to
            		// serialize the first model data record.
            		WebDBControllerImpl ctrl=(WebDBControllerImpl)WebControllerService.getInstance(app).getController(formName);
            		cycle.getWriter().write(XmlHelper.toXmlString(cycle.getAdditionalData()[0],ctrl.getModel()));
            	}
            }
        } catch (ApplicationErrorException appe) {
            // Application errors go out as info XML and are not logged.
            cycle.getWriter().write(XmlHelper.createInfoXml(new String[]{appe.getMessage()}));

        } catch (Throwable th) {
            // Other failures are written as error XML and logged as fatal.
            cycle.getWriter().write(XmlHelper.createErrorXml(new String[]{th.getMessage()}));
            logger.fatal(th.getMessage(), th);
        } finally {
            // Closing the writer appends the ROOT end tag, so every path, including the error
            // paths, ends the document.
            cycle.getWriter().close();
        }
    }

    public void breakProcess(IRequestCycle cycle) throws FrameWorkException {
        String[] errors = cycle.getErrors();

        cycle.getWriter().write(XmlHelper.createErrorXml(errors));
        // The attribute set here is the marker that lets process skip writing the same errors a
        // second time.
        cycle.setAttribute(IAppContext.MESSAGE_NAME, errors);

    }

    public IModelData[] createModelData(IRequestCycle cycle,ApplicationContext app) {
        try {
            // Any parse failure is printed and null is returned, so process treats the request as
            // having no model data.
            return XmlHelper.parseModelData(cycle,app);
        } catch (Exception e) {
        	e.printStackTrace();
            return null;
        }
    }
}
