/*
 * Base JSP body tag for one field inside a component tag. At start it picks a renderer for the
 * field's label and calls beforeRender. At end it finds its parent component through the
 * request-scoped name stack and controller attribute, and adds its field mapping on the
 * controller's first pass. It then fills nullable and maximum-size defaults from the model's field
 * properties and renders. Label text may use ognl: expressions whose braced parts and delimited
 * variable names are resolved before evaluation.
 */
package com.talletia.tao.tag;

import com.talletia.common.variable.Parameter;
import com.talletia.common.variable.Variables;
import com.talletia.tao.Applications;
import com.talletia.tao.FieldProperty;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IOGNLSupport;
import com.talletia.tao.IRender;
import com.talletia.tao.IWebController;
import com.talletia.tao.impl.WebDBControllerImpl;
import com.talletia.tao.impl.WebDBModelImpl;
import com.talletia.tao.util.ASTUtil;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.OGNLRootObj;
import com.talletia.tao.util.OGNLUtil;
import com.talletia.tao.util.ObjectStack;
import com.talletia.tao.util.ReflectUtil;
import com.talletia.tao.util.ResourcePool;
import com.talletia.tao.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * the all fields class must be extended from this class.
 */
public abstract class AbstractFieldTag extends BodyTagSupport implements
		IOGNLSupport {
	protected static final Logger logger = Logger
			.getLogger(AbstractFieldTag.class);

	/**
	 * the field parent name.
	 */
	private String parentName;

	/**
	 * the field name.
	 */
	private String fieldName;

	/**
	 * the mapped field name.
	 */
	private String mappedName;

	/**
	 * whether the field can be edited.
	 */
	private String editable;

	/**
	 * field width
	 */
	private String width;

	/**
	 * field height.
	 */
	private String height;

	/**
	 * field visible.
	 */
	private String visible;

	/**
	 * whether the field is nullable.
	 */
	private String nullable;

	/**
	 * field label
	 */
	private String text;

	/**
	 * the css name for the tag.
	 */
	private String css;

	/**
	 * the field name render name.
	 */
	private String nameRender;
	
	/**
	 * the cell render name.
	 */
	private String cellRender;

	/**
	 * 显示渲染器。
	 */
	protected IRender render;
	/**
	 * 标题渲染器
	 */
	protected IRender fieldNameRender;

	protected String ispk;

	public AbstractFieldTag() {
	}

	/**
	 * 分析含有ognl表达式的对象
	 */
	public String parseSpecialString(String text) throws FrameWorkException {
		// Empty text gives an empty string, and text without the ognl: prefix is returned
		// unchanged. Otherwise braced parts are resolved and the prefix is removed first.
		if (StringUtil.isEmpty(text)) {
			return "";
		}
		if (!text.startsWith("ognl:")) {
			return text;
		}
		text = parseOgnlMethod(text);
		// Each matched token loses its first and last character to give a variable name. A known
		// variable's value is itself evaluated and replaces the whole token in text.
		List matched = ASTUtil.parseRegexFunciton(text);
		IAppContext appContext = Applications.currentApp(pageContext
				.getServletContext());
		Variables variables = (Variables) ResourcePool.getInstance(appContext)
				.getResource(Variables.class);
		boolean blNeedParse = false;
		for (int i = 0; i < matched.size(); i++) {
			String field = (String) matched.get(i);
			Parameter p = variables.getParameter(field.substring(1, field
					.length() - 1));
			if (p == null) {
				blNeedParse = true;
			}
			else {
				String value = parseOGNLExpression(p.getValue()).toString();
				text = StringUtil.replace(text, field, value, false);
			}
		}
		// If any token named no known variable, the text up to and including its last closing
		// parenthesis is evaluated as OGNL and the rest is appended. For fmt(a) units, fmt(a) is
		// evaluated and " units" is kept. Text with no closing parenthesis is returned as is.
		if (blNeedParse) {
			int index = text.lastIndexOf(")");
			if (index < 0)
				return text;
			text = parseOGNLExpression("ognl:" + text.substring(0, index + 1))
					.toString()
					+ text.substring(index + 1);
		}
		return text;
	}

	/**
	 * 分析含有ognl表达式的对象
	 */
	public Object parseOGNLExpression(String expression) {
		// Same rules as the component tag's version: null or a null result gives an empty string,
		// non-ognl text is returned unchanged, and an evaluation error returns the raw expression.
		if (expression == null)
			return "";
		try {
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
				o = expression;
			}
			if (o != null) {
				return o;
			}
			else {
				return "";
			}
		}
		catch (Exception e) {
			logger.fatal("Parsing OGNL expression error:", e);
			return expression;
		}
	}

	public String parseOgnlMethod(String expression) {
		// Each {expr} is evaluated on its own as OGNL and then replaced throughout the text, so
		// ognl:sum({a}) with a evaluating to 5 becomes sum(5) once the prefix is cut. Repeated
		// expressions are evaluated once through the map, and an unclosed { ends the scan.
		if (!StringUtil.isEmpty(expression) && expression.startsWith("ognl:")) {
			int i = expression.indexOf("{");
			int j;
			Map map = new HashMap(5);
			for (; i > -1; i = expression.indexOf("{", j)) {
				j = expression.indexOf("}", i);
				if (j < 0) {
					break;
				}
				if (j > i) {
					String strExp = expression.substring(i + 1, j);
					String value = parseOGNLExpression("ognl:" + strExp)
							.toString();
					map.put(strExp, value);
				}
			}
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = (String) map.get(key);
				expression = StringUtil.replace(expression, "{" + key + "}",
						value, false);
			}
			// Only text that had the ognl: prefix loses its first five characters; other input
			// comes back unchanged.
			expression = expression.substring(5);
		}
		return expression;
	}

	/**
	 * start the field.
	 * 
	 * @throws JspException
	 */
	public int doStartTag() throws JspException {
		try {
			// An empty or default renderer name uses the default label renderer, and "null" uses
			// the null one. Any other value is a class name, constructed with the parsed label
			// text as its only argument.
			if (StringUtil.isEmpty(nameRender)
					|| StringUtil.compare(nameRender, "default")) {
				try {
					fieldNameRender = (IRender) new DefaultFieldNameAreaRender(
							getText(), getFieldName());
				}
				catch (Exception e) {
					throw new JspException(e);
				}
			}
			else if (StringUtil.compare(nameRender, "null")) {
				fieldNameRender = (IRender) new NullFieldNameAreaRender(
						getText());
			}
			else {
				try {
					fieldNameRender = (IRender) ReflectUtil.constructObject(
							nameRender, new Object[]{parseSpecialString(getText())});

				}
				catch (Exception e) {

					throw new JspException(e);
				}
			}
			// render must already be set. A failure here, like any other in this method, is logged
			// and ends the page with SKIP_PAGE.
			render.beforeRender(pageContext.getOut());
			return EVAL_BODY_INCLUDE;
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
			return SKIP_PAGE;
		}
	}

	/**
	 * end the field.
	 * 
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		ObjectStack stack = (ObjectStack) pageContext.getRequest()
				.getAttribute("PARENT-COMPONENT");
		// The top of the stack is the name of the innermost enclosing component, pushed by that
		// component's start tag.
		if (stack != null) {
			setParentName("" + stack.current());
		}
		if (StringUtil.isEmpty(getParentName())) {
			logger.fatal("The parent component can't be null!");
			throw new JspException("The parent component can't be null!");
		}
		if (StringUtil.isEmpty(getFieldName())) {
			logger.fatal("The field name can't be null");
			throw new JspException("The field name can't be null!");
		}

		// A field with no mapped name is rendered directly, without touching the controller or the
		// model.
		if (StringUtil.isEmpty(getMappedName())) {
			try {
				render();
				render.endRender(pageContext.getOut());

				return SKIP_BODY;
			}
			catch (Exception e) {
				logger.fatal(e.getMessage(), e);
				throw new JspException(e.getMessage());
			}
		}

		String editable = (String) pageContext.getRequest().getAttribute(
				"editable");

		// A component marked editable false makes this field non-editable only when the field sets
		// no editable value of its own.
		if ((StringUtil.compareIgnorCase(editable, "false"))
				&& (StringUtil.isEmpty(getEditable()))) {
			setEditable("false");
		}
		IWebController controller = (IWebController) pageContext.getRequest()
				.getAttribute(getParentName());

		// Fields join the model only while the controller is on its first pass; after
		// initialisation ends, the model is left unchanged here.
		if (controller != null && !controller.hasInitial()) {
			try {
				controller.getModel().addField(getFieldName(), getMappedName());
			}
			catch (Exception e) {
				logger.fatal(e.getMessage(), e);
				throw new JspException(e.getMessage());
			}
		}
		// A mapped field is rendered only in this branch, so a missing controller, or one of
		// another type, writes nothing for the field.
		if (controller != null && controller instanceof WebDBControllerImpl) {
			WebDBControllerImpl temp = (WebDBControllerImpl) controller;
			FieldProperty prop = ((WebDBModelImpl) temp.getModel())
					.getFieldProp(getFieldName());
			String maxSize = "";
			String nullable = "";
			// Without a field property both defaults stay empty. With one, e.g. size 20 and not
			// nullable, maxSize is 20 and nullable is false.
			if (prop != null) {
				maxSize = prop.getSize();
				nullable = "" + prop.isNullable();
			}
			// Model values only fill in settings the tag leaves empty, so explicit attributes take
			// precedence.
			if (StringUtil.isEmpty(this.getNullable())) {
				this.setNullable(nullable);
			}
			if (this instanceof TextFieldTag) {
				TextFieldTag textfield = (TextFieldTag) this;
				if (StringUtil.isEmpty(maxSize) == false
						&& StringUtil.isEmpty(textfield.getMaxSize())) {
					textfield.setMaxSize(maxSize);
				}
			}
			else if (this instanceof TextAreaTag) {
				TextAreaTag textarea = (TextAreaTag) this;
				if (StringUtil.isEmpty(maxSize) == false
						&& StringUtil.isEmpty(textarea.getMaxSize())) {
					textarea.setMaxSize(maxSize);
				}
			}

			try {
				render();
				render.endRender(pageContext.getOut());

			}
			catch (Exception e) {
				logger.fatal(e.getMessage(), e);
				throw new JspException(e.getMessage());
			}
		}
		return SKIP_BODY;
	}

	public void render() throws FrameWorkException {
		render.render(pageContext.getOut());
	}

	/**
	 * @return Returns the formid.
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * @param formid
	 *            The formid to set.
	 */
	public void setParentName(String formid) {
		this.parentName = formid;
	}

	/**
	 * @return Returns the fieldName.
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @param fieldName
	 *            The fieldName to set.
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * @return Returns the editable.
	 */
	public String getEditable() {
		return editable;
	}

	/**
	 * @param editable
	 *            The editable to set.
	 */
	public void setEditable(String editable) {
		// Resolved at set time, so doEndTag's call with false stores false unchanged.
		this.editable = this.parseOGNLExpression(editable).toString();
	}

	/**
	 * @return Returns the width.
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            The width to set.
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * @return Returns the height.
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            The height to set.
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * @return Returns the visible.
	 */
	public String getVisible() {
		return visible;
	}

	/**
	 * @param visible
	 *            The visible to set.
	 */
	public void setVisible(String visible) {
		this.visible = this.parseOGNLExpression(visible).toString();
	}

	/**
	 * @param name
	 *            The css to set.
	 * @see com.talletia.tao.IOGNLSupport#setCss(java.lang.String)
	 */
	public void setCss(String name) {
		css = this.parseOGNLExpression(name).toString();
	}

	/**
	 * @see com.talletia.tao.tag.AbstractComponentTag#getCss()
	 */
	public String getCss() {
		return css;
	}

	/**
	 * @param name
	 */
	public void setMappedName(String name) {
		this.mappedName = name;
	}

	public String getMappedName() {
		return mappedName;
	}

	/**
	 * @param nullable
	 */
	public void setNullable(String nullable) {
		this.nullable = nullable;
	}

	/**
	 * @return Returns the nullable.
	 */
	public String getNullable() {
		return nullable;
	}

	/**
	 * @param text
	 *            The text to set.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return Returns the text.
	 */
	public String getText() {
		// Parsed on every call, so each read of the label re-evaluates any expressions against the
		// current request.
		return parseSpecialString(this.text).toString();
	}

	/**
	 * @param name
	 */
	public void setNameRender(String name) {
		nameRender = name;
	}

	/**
	 * @return
	 */
	public String getNameRender() {
		return nameRender;
	}

	/**
	 * @param pk
	 */
	public void setIspk(String pk) {
		ispk = pk;
	}

	/**
	 * @return
	 */
	public String getIspk() {
		return ispk;
	}
	/**
	 * @param render
	 */
	public void setCellRender(String render) {
		cellRender = render;
	}

	/**
	 * @return
	 */
	public String getCellRender() {
		return cellRender;
	}
}
