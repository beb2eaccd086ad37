/*
 * Runs one HTML request from start to end. It sets the charset, no-cache headers and content type,
 * then wraps the request in a RequestCycle that holds an HtmlWriter and any form model data. It
 * resolves the request path, without the module name, to a handler through TAOContainer. An
 * IAction goes to processAction, and anything else runs as a Command against a DomainContext. If
 * the handler wrote output itself, the writer is closed and processing stops. Otherwise errors or
 * messages are stored under ERROR-OR-INFO and the request is forwarded or redirected to the chosen
 * view.
 */
package com.talletia.tao.core;

import com.talletia.tao.ApplicationErrorException;
import com.talletia.tao.Applications;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAction;
import com.talletia.tao.IEnhancer;
import com.talletia.tao.IModelData;
import com.talletia.tao.IProcesser;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.IWebController;
import com.talletia.tao.TAOContainer;
import com.talletia.tao.TAOContext;
import com.talletia.tao.command.Command;
import com.talletia.tao.config.TaoUtil;
import com.talletia.tao.constant.ApplicationContext;
import com.talletia.tao.domain.DomainContext;
import com.talletia.tao.enhance.EnhancerUtil;
import com.talletia.tao.impl.ModelDataImpl;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.OGNLParser;
import com.talletia.tao.util.ObjectStack;
import com.talletia.tao.util.StringUtil;

import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Provide process of command, request;
 * </p>
 * 
 */
public class HtmlProcesser implements IProcesser {
	/**
	 * Built once when the class loads, while process looks up the request encoding again on every
	 * call.
	 */
	private static final String CONTENT_TYPE = "text/html; charset="
			+ TaoUtil.getCharset("UTF-8");
	public static final Logger logger = Logger.getLogger(HtmlProcesser.class);

	public HtmlProcesser() {
	}

	public void process(HttpServletRequest request, HttpServletResponse response, ServletContext context)
			throws FrameWorkException {
		try {
			request.setCharacterEncoding(TaoUtil.getCharset("UTF-8"));
		} catch (Exception ex) {
			
		}
		response.setContentType(CONTENT_TYPE);
		response.setHeader("Pragma", "No-cache"); // HTTP1.0
		response.setHeader("Cache-Control", "no-cache,no-store,max-age=0"); // HTTP 1.1
		response.setDateHeader("Expires", 1); // Prevents caching at the proxy server
		
		// The context check throws before the try block, so a missing application context gives
		// the caller a FrameWorkException instead of the error page.
		RequestCycle cycle = new RequestCycle(request, response);
		ApplicationContext appContext = (ApplicationContext) Applications.currentApp(context);
		if(appContext==null){
		   throw new FrameWorkException(TaoUtil.getConfig(request,"InfoTip1","无效的http请求"));
		}
		String defPageName = appContext.getHomePage();
		String failedPage = appContext.getErrorPage();
		try {
			HtmlWriter writer = new HtmlWriter(response.getWriter());
			cycle.setWriter(writer);
			cycle.setProcesser(this);
			cycle.setServletContext(context);
			// Form data is built before the handler is looked up, so submitted field values and
			// their conversion errors are already in the cycle when the action or command
			// executes.
			cycle.setAdditionalData(createModelData(cycle, appContext));
			String name = request.getRequestURI();
			name = StringUtil.deleteHead(name, appContext.getModuleName()); // 取得相应的名称
			name=StringUtil.split(name,"?")[0];
			
			// Any target that is not an IAction is cast to Command, and a failed cast ends in the
			// Throwable handler below, which forwards to the error page.
			Object targetObject=TAOContainer.create(name);
			if(targetObject instanceof IAction){
				IAction action=(IAction)targetObject;
				this.processAction(action,cycle,request,response,context,appContext);
				return;
			}
			Command cmd = (Command)targetObject;
			DomainContext domain = (DomainContext) TAOContainer.create(
					cmd.getContextClass(), true);
			domain.setRequestInfo(cycle);
			domain.setApplicationContext(appContext);
			// The failed view is replaced before execute, so the ApplicationErrorException handler
			// also uses the command's failed view.
			if (!StringUtil.isEmpty(cmd.getFailedView())) {
				failedPage = cmd.getFailedView();
			}
			cmd.execute(domain);
			// If the handler wrote to the response itself, the writer is closed and nothing is
			// forwarded on top of that output.
			if(cycle.getWriter().hasBuffer()){
			   cycle.getWriter().close();
			   return;
			}
			// The model data is exposed as a request attribute named "$" plus the form name, so
			// $FORMNAME=user gives "$user", with modelname as the fallback key source.
			String formName = (String)cycle.getParameter("$FORMNAME");
			if (StringUtil.isEmpty(formName)) {
				formName = (String) cycle.getParameter("modelname");
			}
			if (!StringUtil.isEmpty(formName) && cycle.getAdditionalData() != null) {
				cycle.getRequest().setAttribute("$" + formName, cycle.getAdditionalData());
			}
			// Errors take precedence: messages are stored only when there are no errors, and only
			// errors send the request to the failed page.
			boolean blError=false;
			if (cycle.getErrors() != null && cycle.getErrors().length > 0) {
				cycle.setAttribute("ERROR-OR-INFO", cycle.getErrors());
				blError=true;
			}else if(cycle.getMessages()!=null && cycle.getMessages().length>0){
					cycle.setAttribute("ERROR-OR-INFO",cycle.getMessages());
			}
			// Order of the outcomes: an explicit forward path, then a redirect, then the failed
			// page on error, then the home page when no success view is set, then the success
			// view.
			if(!StringUtil.isEmpty(cycle.getForwoardPath())){
				RequestDispatcher rd = context.getRequestDispatcher(cycle.getForwoardPath());
				rd.forward(request, response);
				return;
			}
			if(!StringUtil.isEmpty(cycle.getForwoardRedirect())){
				response.sendRedirect(cycle.getForwoardRedirect());
				return ;
			}
			if (blError) {
				RequestDispatcher rd = context.getRequestDispatcher(failedPage);
				rd.forward(request, response);
				return;
			}
			if(StringUtil.isEmpty(cmd.getSuccessedView())){
				RequestDispatcher rd = context.getRequestDispatcher(defPageName);
				rd.forward(request, response);
				return;
			}
			String forwardPath=cmd.getSuccessedView();
			// The original query string is carried to the view, for example "/list.jsp?mode=a"
			// with "page=2" becomes "/list.jsp?mode=a&page=2", and "/list.jsp" becomes
			// "/list.jsp?page=2", while a "?" at index 0 counts as no "?".
			if(!StringUtil.isEmpty(request.getQueryString())){
				if(forwardPath.lastIndexOf("?") >0){
					forwardPath=forwardPath+"&"+request.getQueryString();
				}else{
					forwardPath=forwardPath+"?"+request.getQueryString();
				}
			}
			RequestDispatcher rd = context.getRequestDispatcher(forwardPath);
			rd.forward(request, response);
			return;
			
		} catch (ApplicationErrorException ex) {
			if(!StringUtil.isEmpty(request.getQueryString())){
				if(failedPage.lastIndexOf("?") >0 ){
					failedPage=failedPage+"&"+request.getQueryString();
				}else{
					failedPage=failedPage+"?"+request.getQueryString();
				}
			}
			RequestDispatcher rd = context.getRequestDispatcher(failedPage);
			cycle.setAttribute("ERROR-OR-INFO",new String[]{ex.getMessage()});
			try {
				rd.forward(request, response);
			} catch (Exception ex1) {
				logger.fatal(ex1.getMessage(), ex1);
			}
			return;
		} catch (Throwable ex) {
			RequestDispatcher rd = context
					.getRequestDispatcher(appContext.getErrorPage());
			request.setAttribute("ERROR-OR-INFO",
					new String[] { ex.getMessage() });
			try {
				rd.forward(request, response);
			} catch (Exception ex1) {
				logger.fatal(ex1.getMessage(), ex1);
			}
			logger.fatal(ex.getMessage(), ex);
			return;
		}
	}
	
	/**
	 * Applies the same dispatch rules as the command path after executing the action with a
	 * TAOContext. execute runs outside the try block, so its exceptions reach the caller
	 * unchanged. A non-null failed view replaces the error page, and a null success view leads to
	 * the home page.
	 */
	public void processAction(IAction action,RequestCycle cycle,HttpServletRequest request,HttpServletResponse response,ServletContext context,ApplicationContext appContext) throws FrameWorkException {
		 TAOContext taocontext=new TAOContext();
		 taocontext.setRequestInfo(cycle);
		 taocontext.setApplicationContext(appContext);
		 action.execute(taocontext);
		 if(cycle.getWriter().hasBuffer()){
	  		   cycle.getWriter().close();
	  		   return;
	  	 }
		 String defPageName = appContext.getHomePage();
		 String failedPage = appContext.getErrorPage();
		 if(action.getFailedView()!=null){
		    failedPage=action.getFailedView() ;
		 }
		 String name = (String) cycle.getParameter("$FORMNAME");
		 if (StringUtil.isEmpty(name)) {
			 name = (String) cycle.getParameter("modelname");
		 }
		 if (!StringUtil.isEmpty(name) && cycle.getAdditionalData() != null) {
			 cycle.getRequest().setAttribute("$" + name, cycle.getAdditionalData());
         }
		 try{
			 boolean blError=false;
			 if (cycle.getErrors() != null && cycle.getErrors().length > 0) {
				 cycle.setAttribute("ERROR-OR-INFO", cycle.getErrors());
				 blError=true;
			 }else if(cycle.getMessages()!=null && cycle.getMessages().length>0){
					cycle.setAttribute("ERROR-OR-INFO",cycle.getMessages());
			 }
			 if(!StringUtil.isEmpty(cycle.getForwoardPath())){
				 RequestDispatcher rd = context.getRequestDispatcher(cycle.getForwoardPath());
				 rd.forward(request, response);
				 return;
			 }
			 if(!StringUtil.isEmpty(cycle.getForwoardRedirect())){
				 response.sendRedirect(cycle.getForwoardRedirect());
				 return ;
			 }
			 if (blError) {
				 RequestDispatcher rd = context.getRequestDispatcher(failedPage);
				 rd.forward(request, response);
				 return;
			 }
			 if(action.getSuccessedView()==null){
				RequestDispatcher rd = context.getRequestDispatcher(defPageName);
				rd.forward(request, response);
				return;
			 }
			 String forwardPath=action.getSuccessedView();
			 if(!StringUtil.isEmpty(request.getQueryString())){
					if(forwardPath.lastIndexOf("?") >0){
						forwardPath=forwardPath+"&"+request.getQueryString();
					}else{
						forwardPath=forwardPath+"?"+request.getQueryString();
					}
			 }
			 RequestDispatcher rd = context.getRequestDispatcher(forwardPath);
			 rd.forward(request, response);
			 return;
		 }catch(RuntimeException ex){
			 throw ex;
		 }catch(Exception ex){
			 throw new FrameWorkException(ex.getMessage(),ex);
		 }
	}
	
	/**
	 * Exposes the cycle's current errors, possibly an empty array, under the same attribute that
	 * the views read. RequestCycle.breakRequest reaches this method.
	 */
	public void breakProcess(IRequestCycle requestcycle)
			throws FrameWorkException {
		String[] errors = requestcycle.getErrors();
		requestcycle.setAttribute("ERROR-OR-INFO", errors);
	}

	/**
	 * Builds at most one model object from the request fields of the controller named by
	 * $FORMNAME. It returns null when there is no form name, no controller, no fields in the
	 * extra-model case, or a failure. Otherwise it returns a one-element array whose status is
	 * always STATUS_NEWSAVED.
	 */
	public IModelData[] createModelData(IRequestCycle cycle,
								    ApplicationContext appContext) {
		String name = (String) cycle.getParameter("$FORMNAME");
		int status = IModelData.STATUS_NEWSAVED;
		if (!StringUtil.isEmpty(name)) {
			WebControllerService service = WebControllerService
					.getInstance(appContext);
			IWebController controller = service.getController(name);
			 
			if (controller != null) {
				String[] fields = controller.getModel().getFieldNames();
				// The main model name is an OGNL expression evaluated against the cycle, so it can
				// depend on request values.
				String mainmodel = OGNLParser.parseOGNLExpression(
						controller.getModel().getMetaData().getMainModel(),
						cycle).toString();
				List extra = controller.getModel().getMetaData().getExtraModel();
				// obtain beans name;
				String beanClass = controller.getModel().getBeanClass();
				if (!StringUtil.isEmpty(beanClass)) {
					IModelData data=null;
					try {
						boolean blDataObj=false;
						// With extra models, the bean wraps a ModelDataImpl keyed by raw field
						// names. Otherwise it wraps a new object from the main model's data
						// container, and fields are mapped through getMappedName.
						if ((extra != null && extra.size() > 0)) {
							ModelDataImpl temp = new ModelDataImpl(name, appContext);
							data = (IModelData)EnhancerUtil.retrieve(temp,beanClass);
						} else {
							IModelData obj = DataContainerManager.getInstance(appContext)
									.getDataContainer(mainmodel).create();
					        data = (IModelData)EnhancerUtil.retrieve(obj,beanClass);
					        blDataObj=true;
						}
						if (fields != null && fields.length > 0) {
							String mapped = null;
							for (int i = 0; i < fields.length; i++) {
								mapped=fields[i];
								if(blDataObj){
								    mapped = controller.getModel().getMappedName(fields[i]);
								}
								String value = (String)cycle.getParameter(fields[i]);
								// Fields missing from the request are skipped, so they keep
								// whatever value the new object has by default.
								if (value != null)
									data.setFieldValue(mapped , value);
							}
							// Conversion errors gathered by the enhanced bean while setting values
							// are moved into the cycle's errors, which later sends the request to
							// the failed page.
							ObjectStack errors=((IEnhancer)data).$getErrorStack();
							while(!errors.isEmpty()){
								cycle.addError((String)errors.popup());
							}
							data.setStatus(status);
						} else {
							return null;
						}
						if(data instanceof IEnhancer){
							ObjectStack stack=((IEnhancer)data).$getErrorStack();
							while(!stack.isEmpty()){
								cycle.addError((String) stack.popup());
							}
						}
						return new IModelData[]{data};
					} catch (Throwable t) {
						HtmlProcesser.logger.fatal(
								"Can't create bean instance", t);
						return null;
					}

				} else {
					if (extra != null && extra.size() > 0) {
						ModelDataImpl data = new ModelDataImpl(name, appContext);
						if (fields != null && fields.length > 0) {
							for (int i = 0; i < fields.length; i++) {
								String value = (String) cycle.getParameter(fields[i]);
								if (value != null)
									data.setFieldValue(fields[i], value);
							}
							data.setStatus(status);
							return new IModelData[]{data};
						}
					} else {
						// write entity properties
						try {
							// Without a bean class or extra models, a plain container object is
							// filled through mapped names, and its status is set even when there
							// are no fields.
							IModelData obj = DataContainerManager.getInstance(
									appContext).getDataContainer(mainmodel)
									.create();
							if (fields != null && fields.length > 0) {
								String mapped = null;
								for (int i = 0; i < fields.length; i++) {
									mapped = controller.getModel().getMappedName(fields[i]);
									String value = (String) cycle.getParameter(fields[i]);
									if (value != null)
										obj.setFieldValue(mapped, value);
								}
							}
							obj.setStatus(status);
							if(obj instanceof IEnhancer){
								ObjectStack stack=((IEnhancer)obj).$getErrorStack();
								while(!stack.isEmpty()){
									cycle.addError((String) stack.popup());
								}
							}
							return new IModelData[]{ obj };
						} catch (Exception ex) {
							HtmlProcesser.logger.error(ex);
							return null;
						}
					}
				}
			} else {
			   return null;	
			}
		} else {
			return null;
		}
		return null;
	}
}
