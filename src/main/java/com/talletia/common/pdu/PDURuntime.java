/*
 * Base for a packet sender: it keeps one PDUItem definition plus either a request cycle or a value
 * map, and resolves each request item's value for a subclass's sendPacket. Values come from the
 * map, a request parameter, an OGNL expression evaluated against the request, response and
 * application, or the item's default. A missing mandatory value raises FrameWorkException.
 */
package com.talletia.common.pdu;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IOGNLSupport;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.OGNLRootObj;
import com.talletia.tao.util.OGNLUtil;
import com.talletia.tao.util.StringUtil;

import java.util.Map;

public abstract class PDURuntime
    implements IOGNLSupport
{
    protected PDURuntime(PDUItem pduitem, IRequestCycle cycle, Map values)
    {
        _item = pduitem;
        _requestcycle = cycle;
        _values = values;
    }

    public abstract Map sendPacket()
        throws FrameWorkException;

    public Object getRequestValue(PDUItem.ItemRequest item)
        throws FrameWorkException
    {
        String binding = item.getBinding();
        Object obj = null;
        // Without a map, the binding alone selects the source; with a map, the item name is tried
        // first. Example: name a, binding b and map {b=7} give 7.
        if(_values == null)
            obj = getRequestValueFromRequestcycle(item);
        else
            obj = _values.get(item.getName());
        // An OGNL binding returns directly, skipping the default and the null check, because the
        // evaluation turns a null result into an empty string.
        if(obj == null && _values != null && !StringUtil.isEmpty(binding))
            if(binding.startsWith("ognl:"))
                return parseOGNLExpression(binding);
            else
                obj = _values.get(binding);
        if(obj == null)
            obj = item.getValue();
        if(obj == null)
            throw new FrameWorkException((new StringBuffer()).append("The mandatory pdu item[").append(item.getName()).append("] can't be null.").toString());
        else
            return obj;
    }

    private Object getRequestValueFromRequestcycle(PDUItem.ItemRequest item)
        throws FrameWorkException
    {
        String binding = item.getBinding();
        if(StringUtil.isEmpty(binding))
            return null;
        if(binding.startsWith("ognl:"))
            return parseOGNLExpression(binding);
        else
            return _requestcycle.getParameter(binding);
    }

    public Object parseOGNLExpression(String express)
    {
        Object value;
        OGNLRootObj root_context = null;
        try
        {
            if(express == null)
                return "";
            value = null;
            if(express != null && express.startsWith("ognl:"))
            {
                root_context = null;
                if(_requestcycle != null)
                    root_context = new OGNLRootObj(_requestcycle.getRequest(), _requestcycle.getResponse(), _requestcycle.getApplication());
                else
                    root_context = new OGNLRootObj(null, null, null);
                // Strips the five-character ognl: prefix; with no request cycle, the root object
                // gets three nulls.
                value = OGNLUtil.getInstance().getValue(express.substring(5), root_context);
            } else
            {
                value = express;
            }
            if(value == null)
                return "";
        }
        catch(Exception e)
        {
            // On any evaluation error, logs the error and returns the raw expression text, prefix
            // included.
            logger.fatal("Parsing OGNL expression error:", e);
            return express;
        }
        return value;
    }

    public static final Logger logger = Logger.getLogger(PDURuntime.class);
    protected PDUItem _item;
    protected IRequestCycle _requestcycle;
    protected Map _values;
}
