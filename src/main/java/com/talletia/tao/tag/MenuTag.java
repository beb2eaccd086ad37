/*
 * Renders a named menu when the tag ends. doEndTag finds the first configured Menu whose name
 * matches the name attribute, checks its visible setting, and passes it to an IMenuRender loaded
 * by class name. The renderer is called in a fixed order: beforeRender, then render with only the
 * items whose own visible setting is not "false", then endRender, all writing to the page output.
 * Both visibility checks go through parseOGNLExpression. It evaluates values prefixed with "ognl:"
 * against the current request, response and servlet context, and returns other text unchanged.
 */
package com.talletia.tao.tag;

import com.talletia.tao.Applications;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IMenuRender;
import com.talletia.tao.IOGNLSupport;
import com.talletia.tao.TAOContainer;
import com.talletia.tao.config.Menu;
import com.talletia.tao.config.MenuItem;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.OGNLRootObj;
import com.talletia.tao.util.OGNLUtil;
import com.talletia.tao.util.ResourcePool;
import com.talletia.tao.util.StringUtil;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class MenuTag  extends BodyTagSupport implements IOGNLSupport{
	protected static final Logger logger = Logger.getLogger(MenuTag.class);

	/**
	 * 菜单的ID
	 */
	private String name;

	/**
	 * 在这里指向具体代表渲染的IMenuRender实现类
	 */
	private String render;

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	public void setRender(String render){
		this.render = render;
	}

	public String getRender(){
		return this.render;
	}

	public int doEndTag() throws JspException{
		try {
			IAppContext appContext = Applications.currentApp(pageContext.getServletContext());
			Menu[] menus = (Menu [])ResourcePool.getInstance(appContext).getResource(Menu.class);
			// A null or empty menu list writes nothing.
			if (menus == null || menus.length <= 0) return super.doEndTag();
			for(int i=0; i<menus.length; i++) {
				// Only the first match is rendered, because the break below ends the search. A
				// visible value of null resolves to an empty string, which never equals "false",
				// so such a menu is shown.
				if (StringUtil.compare(menus[i].getName(), name)) {
					//checking the visibilty attribute
					if (StringUtil.compare(parseOGNLExpression(menus[i].getVisible()).toString(), "false")) return super.doEndTag();

					// The default class name is stored back into the render field, so this tag
					// instance keeps that value for later calls.
					if (StringUtil.isEmpty(render)) render = "com.talletia.tao.tag.DefaultMenuRender";//using the default render
					IMenuRender rend = (IMenuRender)TAOContainer.create(render, false);
					rend.beforeRender(pageContext.getOut(), menus[i]);
					MenuItem []items = menus[i].getMenuItems();
					//检查visible属性，把不符合条件的去掉
					ArrayList list = new ArrayList();
					// A null or empty item array passes an empty array to render, and beforeRender
					// and endRender still run around it.
					if (items !=null && items.length>0){
						for(int j =0;j<items .length;j++){
							if (!StringUtil.compare(parseOGNLExpression(items[j].getVisible()).toString(), "false"))list.add(items[j]);
						}
					}
					rend.render(pageContext.getOut(), (MenuItem [])list.toArray(new MenuItem[0]));
					rend.endRender(pageContext.getOut(), menus[i]);
					break;
				}
			}
		}
		catch(Throwable t) {
			logger.error(t.getMessage(), t);
			// The JspException carries only the message text; the full stack trace reaches only
			// the log.
			throw(new JspException(t.getMessage()));
		}
		return super.doEndTag();
	}


    /**
     * 判断并解析OGNL表达式，如果不是OGNL表达式表直接返回
     * @param expression
     * @return Object
     */
    public Object parseOGNLExpression(String expression){
        try{
        	// A null expression becomes an empty string, so callers can call toString on the
        	// result.
        	if(expression==null) return "";
            Object o = null;
            if(expression!=null && expression.startsWith("ognl:")){
                OGNLRootObj obj = new OGNLRootObj(
                            (HttpServletRequest)this.pageContext.getRequest(),
                            (HttpServletResponse)this.pageContext.getResponse(),
                            this.pageContext.getServletContext());
                // substring(5) strips the five-character "ognl:" prefix. For example, "ognl:flag"
                // evaluates "flag" against the request-based root object.
                o = OGNLUtil.getInstance().getValue(expression.substring(5), obj);
            }else{
                o = expression;
            }
            // A null OGNL result is also turned into an empty string.
            if(o !=null ) return o;
            else return "";
        }catch(Exception e){
            // After an evaluation error the raw expression is returned, with its prefix still
            // attached.
            logger.fatal("Parsing OGNL expression error:", e);
        }
        return expression;
    }
    
}
