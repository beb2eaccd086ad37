/*
 * Picks the label renderer for a WML field from the nameRender attribute, replacing any earlier
 * fieldNameRender each time render runs, then hands rendering to AbstractFieldTag.
 */
package com.talletia.tao.tag.wml;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRender;
import com.talletia.tao.tag.AbstractFieldTag;
import com.talletia.tao.tag.NullFieldNameAreaRender;
import com.talletia.tao.util.ReflectUtil;
import com.talletia.tao.util.StringUtil;

public abstract class AbstractWMLField extends AbstractFieldTag
{
    public void render() throws FrameWorkException
    {
        if (StringUtil.isEmpty(this.getNameRender())
                || StringUtil.compare(this.getNameRender(), "default"))
        {
            fieldNameRender = new WMLFieldNameAreaRender(getText());
        }
        else if (StringUtil.compare(this.getNameRender(), "null"))
        {
            fieldNameRender = new NullFieldNameAreaRender(getText());
        }
        else
        {
            // 定制的FIELDRENDER
            try
            {
                // Any other value is treated as a class name and constructed with the label text
                // as its only argument. A class that cannot be found, cannot be built or is not an
                // IRender surfaces as FrameWorkException.
                fieldNameRender = (IRender) ReflectUtil.constructObject(this.getNameRender(),
                        new Object[] { getText() });
            }
            catch (Exception ex)
            {
                throw new FrameWorkException(ex);
            }
        }
        
        super.render();
    }
}
