/*
 * Base JSP body tag for a data component. It checks its name and model, pushes its name onto a
 * request-scoped stack and publishes its controller under that name so nested field tags can find
 * it. It then drives rendering through beforeRender, render and endRender. On the controller's
 * first pass it ends initialisation and registers the controller with WebControllerService. Data
 * comes either from the controller or from a request attribute, and attribute values prefixed with
 * ognl: are evaluated against the current request, response and servlet context.
 */
package com.talletia.tao.tag;

import com.talletia.tao.Applications;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IModelData;
import com.talletia.tao.IOGNLSupport;
import com.talletia.tao.IRender;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.IWebController;
import com.talletia.tao.constant.SystemConfig;
import com.talletia.tao.core.RequestCycle;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.OGNLRootObj;
import com.talletia.tao.util.OGNLUtil;
import com.talletia.tao.util.ObjectStack;
import com.talletia.tao.util.StringUtil;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * the all tags class must extend from this class.
 */
public abstract class AbstractComponentTag extends BodyTagSupport implements IOGNLSupport {
	protected static final Logger logger = Logger.getLogger(AbstractComponentTag.class);

	/**
	 * the component name .
	 */
	private String name;

	/**
	 * the css style for component.
	 */
	private String css;

	/**
	 * a expression to judge if edit the component.
	 */
	private String editable;

	/**
	 * which contol the component share with.
	 */
	private String shareControl;

	private String model;

	/**
	 * the model relation.
	 */
	private String relation;

	/**
	 * a query expression.
	 */
	private String condition;

	/**
	 * if render the view for first load.
	 */
	private String initial = "false";

	private String bean;

	/**
	 * the dynamic fields of talbe,split by ","
	 */
	private String dynamic;

	protected IRender render;

	protected IWebController controller;

	public AbstractComponentTag() {
	}
	public void setPageContext(PageContext context) {
		super.setPageContext(context);
	}

	/**
	 * 分析含有ognl表达式的对象
	 */
	public Object parseOGNLExpression(String expression) {
		// Null input and a null evaluation result both give an empty string, and text without the
		// ognl: prefix is returned as is. For ognl:user.name the five-character prefix is cut and
		// user.name is evaluated. On any evaluation error the raw expression, prefix included, is
		// returned.
		try {
			//增加兼容非空异常
			//无有效表达式时返回空字符串
			if(expression==null)
				return "";
			Object o = null;
			if (expression != null && expression.startsWith("ognl:")) {
				OGNLRootObj obj = new OGNLRootObj(
						(HttpServletRequest) pageContext.getRequest(),
						(HttpServletResponse) pageContext.getResponse(),
						pageContext.getServletContext());
				o = OGNLUtil.getInstance().getValue(expression.substring(5),
						obj);
			}
			else {
	            o=expression;
			}
			if(o != null){
				return o;
			}
			else{
				return "";
			}
		}
		catch (Exception e) {
			logger.fatal("Parsing OGNL expression error:", e);
			return expression;
		}
	}

	/**
	 * start to tag.
	 * 
	 * @exception JspException
	 */
	public int doStartTag() throws JspException {
		if (StringUtil.isEmpty(getName())) {
			logger.error("The component name can't be null!");
			throw new JspException("The component name can't be null!");
		}

		if (StringUtil.isEmpty(getModel())) {
			logger.error("The model name can't be null!");
			throw new JspException("The model name can't be null!");
		}
		
		// controller must already be set here. Before its first initialisation ends, startInitial
		// opens the pass in which nested fields add themselves to the model.
		if (!controller.hasInitial()) {

			this.controller.startInitial();

		}

		/*
		 * 将已经过去的对象压入到PARENT-ObjectStack成员中。这样以后的组件可以获得包含它的组件名称。
		 */
		ObjectStack stack = (ObjectStack) pageContext.getRequest()
				.getAttribute("PARENT-COMPONENT");
		// The stack is created once per request and shared by all components on the page, so
		// nested components stack their names.
		if (stack == null) {
			stack = new ObjectStack(String.class);
			pageContext.getRequest().setAttribute("PARENT-COMPONENT", stack);
		}
		try {
			stack.push(getName());

			// Field tags look the controller up by this attribute name. An editable value of
			// false, in any case, is also published so that fields with no editable setting of
			// their own become non-editable.
			pageContext.getRequest().setAttribute(getName(), controller);
			if (StringUtil.compareIgnorCase(getEditable(), "false")) {
				pageContext.getRequest().setAttribute("editable", "false");
			}
			render.beforeRender(pageContext.getOut());
			// EVAL_BODY_INCLUDE lets nested field tags run inside this component; any failure here
			// stops the page with SKIP_PAGE.
			return EVAL_BODY_INCLUDE;
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
			return SKIP_PAGE;
		}
	}

	/**
	 * 到了标记的最后。
	 * @return BodyTagSupport.SKIP_BODY
	 * @exception JspException
	 */
	public int doEndTag() throws JspException {
		try {

			/* 首先弹出它从PARENT-COMPONENT中分配的属性 */
			ObjectStack stack = (ObjectStack) pageContext.getRequest()
					.getAttribute("PARENT-COMPONENT");
			if (stack != null) {
				// Popping first restores the enclosing component's name for any fields that follow
				// this tag.
				stack.popup();
			}

			render.render(pageContext.getOut());
			// This runs only on the first pass. Registration throws if the name is already
			// registered, and that failure is ignored so the page still renders.
			if (!controller.hasInitial()) {

				this.controller.setInitialEnd();

				try {
					IAppContext appContext = Applications
							.currentApp(pageContext.getServletContext());
					WebControllerService.getInstance(appContext)
							.registerController(getName(), controller);
				}
				catch (Exception e) {
				}
			}

			// When initial is true, data is loaded through the controller for this request.
			// Otherwise data, if any, is read from the request attribute named $ plus the
			// component name, e.g. $grid.
			if (StringUtil.compare(getInitial(), "true")) {
				IRequestCycle cycle = new RequestCycle(
						(HttpServletRequest) pageContext.getRequest(),
						(HttpServletResponse) pageContext.getResponse());
				initData(controller.initData(cycle), pageContext.getOut());
			}
			else {
				Object obj = pageContext.getRequest().getAttribute(
						"$" + getName());
				if (obj != null) {

					IModelData[] data = (IModelData[]) obj;
					initData(data, pageContext.getOut());

				}
			}

			render.endRender(pageContext.getOut());

			// Messages are shown only when the request holds a non-empty array under the
			// configured message attribute.
			String[] msg = (String[]) pageContext.getRequest()
					.getAttribute(SystemConfig.getMessageName());
			if (msg != null && msg.length > 0) {
				showMessage(msg, pageContext.getOut());
			}
			return SKIP_BODY;
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
			return SKIP_PAGE;
		}
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		// This needs pageContext to be set first, which the JSP container does before calling
		// attribute setters. A $sequence parameter is appended, so name grid with $sequence=2
		// becomes grid2; an empty or absent parameter leaves the name unchanged.
		String seq ="";
		
		if (StringUtil.isEmpty(pageContext.getRequest().getParameter("$sequence"))){
			seq="";
		}
		else{
			seq=pageContext.getRequest().getParameter("$sequence");
		}		
		this.name = name+seq;
	}

	/**
	 * @param name The css to set.
	 * @see com.talletia.tao.IOGNLSupport#setCss(java.lang.String)
	 */
	public void setCss(String name) {
		// Evaluated at set time, so the stored css is already the resolved value.
		css = this.parseOGNLExpression(name).toString();
	}

	/**
	 * @see com.talletia.tao.tag.AbstractComponentTag#getCss()
	 */
	public String getCss() {
		return css;
	}

	public void setModel(String modelName) {
		model = modelName;
	}

	public String getModel() {
		return model;
	}

	public void setRelation(String modelRelation) {
		relation = modelRelation;
	}

	public String getRelation() {
		return relation;
	}

	/**
	 * @param edit
	 */
	public void setEditable(String edit) {

		editable = this.parseOGNLExpression(edit).toString();

	}

	public String getEditable() {
		return editable;
	}

	/**
	 * @param control
	 */
	public void setShareControl(String control) {
		shareControl = control;
	}

	/**
	 * @return
	 */
	public String getShareControl() {
		return shareControl;
	}

	/**
	 * @param cond
	 */
	public void setCondition(String cond) {
		condition = cond;
	}

	/**
	 * @return
	 */
	public String getCondition() {
		return condition;
	}

	/**
	 * @param dynamic
	 */
	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}

	/**
	 * @return
	 */
	public String getDynamic() {
		return dynamic;
	}

	/**
	 * @param str The initial to set.
	 */
	public void setInitial(String str) {

		initial = this.parseOGNLExpression(str).toString();
	
	}

	/**
	 * @return Returns the initial.
	 */
	public String getInitial() {
		return initial;
	}

	/**
	 * @param bean The bean to set.
	 */
	public void setBean(String bean) {
		this.bean = bean;
	}

	/**
	 * @return Returns the bean.
	 */
	public String getBean() {
		return bean;
	}

	/**
	 * @param msg
	 * @param pageWriter
	 */
	public void showMessage(String[] msg, Writer pageWriter)
			throws FrameWorkException {
		try {
			// Emits a script that joins all messages with newline escapes and passes them to a
			// page function named showMessage. msg must have at least one element.
			pageWriter.write("<SCRIPT  LANGUAGE='JavaScript' >\n");
			pageWriter.write(" var message='" + escapeScript(msg[0]) + "';\n");
			for (int i = 1; i < msg.length; i++) {
				pageWriter.write(" message+='\\n" + escapeScript(msg[i]) + "';\n");

			}
			pageWriter.write(" showMessage(message);\n");
			pageWriter.write("</SCRIPT >\n");

		}
		catch (Exception e) {
			throw new FrameWorkException(e);
		}

	}

	/**
	 * 转义写入JavaScript单引号字符串中的文本
	 */
	static String escapeScript(String str) {
		if (str == null) {
			return null;
		}
		// Backslashes are doubled first so that the backslashes added by later replacements are
		// not doubled again. For example, It's becomes It\'s, and < becomes \x3c so the text
		// cannot close the script element.
		return str.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r")
				.replace("\n", "\\n").replace("<", "\\x3c");
	}

	/**
	 * @param data
	 * @param writer
	 */
	public abstract void initData(IModelData[] data, Writer writer)
			throws FrameWorkException;

}
