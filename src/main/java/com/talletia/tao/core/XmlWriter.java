/*
 * Wraps a Writer so its output forms one XML document. The constructor writes the declaration and
 * the ROOT start tag, and write and writeln pass text through. close writes the ROOT end tag and
 * then closes the wrapped writer. It should run once, after all content has been written.
 */
package com.talletia.tao.core;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IWriter;

import java.io.Writer;

public class XmlWriter implements IWriter {
    private Writer _proxy;
    private boolean hasBuffered;
    public static final String XML_HEADER =
            "<?xml version ='1.0' encoding ='UTF-8'?>\n\n";
    public static final String XML_ROOT_START = "<ROOT>";
    public static final String XML_ROOT_END = "</ROOT>";

    public XmlWriter(Writer writer) {
        _proxy = writer;
        // Failures while writing the header are only printed, so the object is still created.
        try {
            write(XML_HEADER);
            write(XML_ROOT_START);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void write(String str) throws FrameWorkException {
        try {
            _proxy.write(str);
            // The constructor's own writes set this flag, so hasBuffer is already true once the
            // header has gone out.
            hasBuffered = true;
        }
        catch (Exception ex){
            throw new FrameWorkException(ex);
        }
    }

    public void writeln(String str) throws FrameWorkException {
        try {
            _proxy.write(str+"\n");
            hasBuffered = true;
        }
        catch (Exception ex){
            throw new FrameWorkException(ex);
        }
    }

    public void close() throws FrameWorkException {
        try {
            write(XML_ROOT_END);
            _proxy.close();
        } catch (Exception ex){
            throw new FrameWorkException(ex);
        }
    }

    public boolean hasBuffer() {
        return hasBuffered;
    }
}
