/*
 * Renders a JSP form field as an HTML input element whose attributes and inline script handlers
 * depend on the field type. doStartTag installs a TextFieldRender as the tag's renderer and then
 * hands control to AbstractFieldTag. That renderer reads this tag's attributes through the outer
 * instance's getters. It writes the optional label area, then the input element, then the label
 * area's closing markup, and rethrows any failure while writing as FrameWorkException.
 */
package com.talletia.tao.tag;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRender;
import com.talletia.tao.util.StringUtil;

import java.io.Writer;

import javax.servlet.jsp.JspException;

public class TextFieldTag extends AbstractFieldTag
{
    /**
     * Selects the rendering branch. "date", "time", "float", "int", "number", "mail", "text" and
     * "password" each have their own markup, and any other value, including null, yields an input
     * with no type attribute.
     */
    private String type = null;
    private String minSize;
    private String maxSize;
    private String datasource;

    public int doStartTag() throws JspException
    {
        // The renderer is created here, before the superclass start logic runs, so each start of
        // the tag gets a renderer bound to this instance.
        this.render = new TextFieldRender();

        return super.doStartTag();
    }

    public void setType(String aType)
    {
        this.type = aType;
    }

    public String getType()
    {
        return type;
    }

    public void setDatasource(String ds)
    {
        this.datasource = ds;
    }

    public String getDatasource()
    {
        return datasource;
    }

    public void setMinSize(String aMinSize)
    {
        // Stores the string form of whatever parseOGNLExpression returns for the attribute, so the
        // attribute may be an expression rather than a literal.
        this.minSize = parseOGNLExpression(aMinSize).toString();
    }

    public String getMinSize()
    {
        return minSize;
    }

    public void setMaxSize(String aMaxSize)
    {
        this.maxSize = parseOGNLExpression(aMaxSize).toString();
    }

    public String getMaxSize()
    {
        return maxSize;
    }

    /**
     * Replaces the five markup-special characters with entities, so a value placed inside a quoted
     * attribute is written as text rather than ending the quote. For example, "5'>" becomes
     * "5&#39;&gt;". The argument must be non-null because its length is read first. Here it is
     * applied only to the min and max size values.
     */
    private static String escapeMarkup(String s)
    {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * beforeRender and endRender write nothing; all output comes from render.
     */
    class TextFieldRender implements IRender
    {
        public void beforeRender(Writer out) throws FrameWorkException
        {
        }

        public void render(Writer out) throws FrameWorkException
        {
            String fieldType = getType();
            String label = getText();

            try
            {

                // The field counts as enabled only when the visible attribute compares equal to
                // "true". Otherwise the input gets the disabled attribute and the default label
                // area is told so as well.
                boolean isEnable = StringUtil.compare(getVisible(), "true");

                // The label area is optional. The default implementation receives the enabled flag
                // through its two-argument render; other implementations get the plain render.
                if (fieldNameRender != null)
                {
                    if (fieldNameRender instanceof DefaultFieldNameAreaRender)
                    {
                        ((DefaultFieldNameAreaRender) fieldNameRender).render(out, isEnable);
                    }
                    else
                    {
                        fieldNameRender.render(out);
                    }
                }

                out.write(new StringBuffer().append("<input label='").append(label)
                        .append("' fieldtype='").append(fieldType).append("' nullable='")
                        .append(getNullable()).append("' ").toString());
                out
                        .write(new StringBuffer().append(" name='").append(getFieldName()).append(
                                "' ").toString());

                // With no width attribute a fixed width of 150 is written, so a width attribute is
                // always present.
                if (!StringUtil.isEmpty(getWidth()))
                {
                    out.write(new StringBuffer().append(" width='").append(getWidth()).append("' ")
                            .toString());
                }
                else
                {
                    out.write(" width='150' ");
                }

                if (!StringUtil.isEmpty(getCss()))
                {
                    out.write(new StringBuffer().append(" class='").append(getCss()).append("' ")
                            .toString());
                }

                if (!isEnable)
                {
                    out.write(" disabled ");
                }

                // Date and time fields are read-only text boxes of at most 10 characters, and on
                // click they pass the field name, unquoted, to the page's OpenDate script. The min
                // size, max size and editable attributes are ignored in this branch.
                if (StringUtil.compare(fieldType, "date") || StringUtil.compare(fieldType, "time"))
                {
                    out.write(" type='text'  ");
                    out.write(" maxlength='10' onmouseover=\"this.style.cursor='hand'\" readonly editable='false' ");
                    out.write(new StringBuffer().append(" onclick=\"OpenDate(").append(
                            getFieldName()).append(");\">\n").toString());

                }
                else if (StringUtil.compare(fieldType, "float")
                        || StringUtil.compare(fieldType, "int")
                        || StringUtil.compare(fieldType, "number")
                        || StringUtil.compare(fieldType, "mail")
                        || StringUtil.compare(fieldType, "text"))
                {
                    // Numeric, mail and plain text fields share the size and read-only attributes
                    // below. The type-specific handler written last also closes the element, so
                    // any extra attribute must be written before it.
                    out.write(" type='text' ");

                    if (!StringUtil.isEmpty(getMinSize()))
                    {
                        out.write(new StringBuffer().append(" minlength='").append(escapeMarkup(getMinSize()))
                                .append("' ").toString());
                    }

                    if (!StringUtil.isEmpty(getMaxSize()))
                    {
                        out.write(new StringBuffer().append(" maxlength='").append(escapeMarkup(getMaxSize()))
                                .append("' ").toString());
                    }

                    // Only an editable value equal to "false" makes the field read-only with a
                    // grey background; an unset or any other value leaves it editable.
                    if (StringUtil.compare(getEditable(), "false"))
                    {
                        out.write(" readonly  editable='false' style='background:#CCCCCC'");
                    }

                    if (StringUtil.compare(fieldType, "float"))
                    {
                        out.write(" onkeypress='checkKey(3)'>\n");
                    }
                    else if (StringUtil.compare(fieldType, "int"))
                    {
                        out.write(" onkeypress='checkKey(4)'>\n");
                    }
                    else if (StringUtil.compare(fieldType, "number"))
                    {
                        out.write(" onkeypress='checkKey(2)'>\n");
                    }
                    else if (StringUtil.compare(fieldType, "mail"))
                    {
                        // Mail fields check their value when focus leaves, passing the field name
                        // as a quoted string.
                        out.write(new StringBuffer().append(" onblur=\"checkEmail('").append(
                                getFieldName()).append("')\">\n").toString());
                    }
                    else
                    {
                        out.write(" >\n");
                    }

                }
                else if (StringUtil.compare(fieldType, "password"))
                {
                    // Password fields take the same size and read-only attributes as text fields,
                    // but they get no key handler and no grey background.
                    out.write(" type='password' ");

                    if (!StringUtil.isEmpty(getMinSize()))
                    {
                        out.write(new StringBuffer().append(" minlength='").append(escapeMarkup(getMinSize()))
                                .append("' ").toString());
                    }

                    if (!StringUtil.isEmpty(getMaxSize()))
                    {
                        out.write(new StringBuffer().append(" maxlength='").append(escapeMarkup(getMaxSize()))
                                .append("' ").toString());
                    }

                    if (StringUtil.compare(getEditable(), "false"))
                    {
                        out.write(" readonly editable='false' ");
                    }

                    out.write(" >\n");
                }
                else
                {
                    // Unknown or null types still close the element, leaving an input with no type
                    // attribute.
                    out.write(" >\n");
                }

                // Closes the label area that was opened before the input, so the label markup
                // surrounds the field.
                if (fieldNameRender != null)
                {
                    fieldNameRender.endRender(out);
                }

            }
            catch (Exception ex)
            {
                // Wraps any failure, including I/O errors from the writer, so callers see only
                // FrameWorkException.
                throw new FrameWorkException(ex);
            }

        }

        public void endRender(Writer out) throws FrameWorkException
        {
        }

    }
}
