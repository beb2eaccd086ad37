/*
 * Implements IRender with begin, render and end steps that each do nothing, so a field name area
 * using it writes no output.
 */
package com.talletia.tao.tag;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRender;

import java.io.Writer;

// Field name area render that writes nothing
public class NullFieldNameAreaRender implements IRender{
	
	private String  name;
	public NullFieldNameAreaRender(String filedName){
		name=filedName;		
	}
	public void beforeRender(Writer writer) throws FrameWorkException {
	}

	public void render(Writer writer) throws FrameWorkException {
	}

	public void endRender(Writer writer) throws FrameWorkException {
	}

}
