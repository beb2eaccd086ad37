/*
 * Writes a WML field's label text exactly as given, followed by a line break; beforeRender and
 * endRender write nothing.
 */
package com.talletia.tao.tag.wml;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRender;

import java.io.Writer;

/*
 * (non-Javadoc)
 * 
 * @see com.talletia.tao.IRender
 */
public class WMLFieldNameAreaRender implements IRender
{
    private String name;

    public WMLFieldNameAreaRender(String filedName)
    {
        this.name = filedName;
    }

    public void beforeRender(Writer out) throws FrameWorkException
    {

    }

    public void endRender(Writer out) throws FrameWorkException
    {

    }

    public void render(Writer out) throws FrameWorkException
    {
        try
        {
            // A null label makes the writer throw, and that is rethrown as FrameWorkException.
            out.write(name);
            out.write("<br/>");
        }
        catch (Exception e)
        {
            throw new FrameWorkException(e);
        }
    }

}
