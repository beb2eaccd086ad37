/*
 * Renders a time field as a hidden input plus an inline script that creates a client-side timer
 * widget bound to that input. doStartTag installs a TimerFieldRender before the superclass start
 * logic runs. The renderer writes the optional label area, the hidden input and the script, then
 * closes the label area, wrapping any failure in FrameWorkException.
 */
package com.talletia.tao.tag;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRender;
import com.talletia.tao.util.StringUtil;

import java.io.Writer;

import javax.servlet.jsp.JspException;

public class TimerFieldTag extends AbstractFieldTag
{
    /**
     * Initial time. When non-empty, it is passed to the widget's setTime after script escaping.
     */
    private String value;

    public int doStartTag() throws JspException
    {
        this.render = new TimerFieldRender();

        return super.doStartTag();
    }

    public void setValue(String aValue)
    {
        this.value = aValue;
    }

    public String getValue()
    {
        return value;
    }

    class TimerFieldRender implements IRender
    {
        public void beforeRender(Writer writer) throws FrameWorkException
        {
        }

        public void render(Writer out) throws FrameWorkException
        {
            try
            {

                // The field is enabled only when visible compares equal to "true"; a disabled
                // field still gets its script.
                boolean isEnable = StringUtil.compare(getVisible(), "true");

                if(fieldNameRender!=null)
                {
                    if(fieldNameRender instanceof DefaultFieldNameAreaRender )
                    {
                        ((DefaultFieldNameAreaRender )fieldNameRender).render(out, isEnable);
                    }
                    else
                    {
                        fieldNameRender.render(out);
                    }
                }

                out.write("<input  fieldtype='time' ");
                out.write(new StringBuffer().append("name='").append(getFieldName()).append("' ")
                        .toString());

                if (!isEnable)
                {
                    out.write(" disabled ");
                }

                out.write("type='hidden' >");
                out.write("<script language='JavaScript' >");

                // Defaults to 90 when no width attribute is set.
                String width = "90";

                if (!StringUtil.isEmpty(getWidth()))
                {
                    width = getWidth();
                }

                // Any editable value other than "false", including none, passes true to the
                // widget.
                String editable = "true";

                if (StringUtil.compare(getEditable(), "false"))
                {
                    editable = "false";
                }

                // Declares a script variable named after the field, so the field name must be
                // usable as a script identifier. For field "start" in parent "f1" with the default
                // width and editability, this writes var start
                // =TimerManager.get('f1','start','start_p',90,true);
                out.write(new StringBuffer().append(" var ").append(getFieldName()).append(
                        " =TimerManager.get('").append(getParentName()).append("','").append(
                        getFieldName()).append("','").append(getFieldName()).append("_p',").append(
                        width).append(",").append(editable).append(");").toString());

                // setTime is called on the variable just declared, so this must follow the
                // declaration.
                if (!StringUtil.isEmpty(getValue()))
                {
                    out.write(new StringBuffer().append(getFieldName()).append(".setTime('").append(
                            AbstractComponentTag.escapeScript(getValue())).append("');").toString());
                }

                out.write("</script>");

                if (fieldNameRender != null)
                {
                    fieldNameRender.endRender(out);
                }

            }
            catch (Exception ex)
            {
                throw new FrameWorkException(ex);
            }
        }

        public void endRender(Writer writer) throws FrameWorkException
        {
        }

    }

}
