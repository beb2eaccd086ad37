/*
 * Renders a textarea form field for a JSP tag. doStartTag installs a new TextAreaRender before
 * delegating to the parent tag. The renderer writes an optional field-name wrapper around an empty
 * textarea. Its cols come from width (default 300) and its class from css (default input-style1).
 * It is disabled unless visible compares to "true", gets maxlength from maxSize, and is readonly
 * when editable is "false".
 */
package com.talletia.tao.tag;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IRender;
import com.talletia.tao.util.StringUtil;

import java.io.Writer;

import javax.servlet.jsp.JspException;

/**
 * <p>Title: TextAreaTag</p>
 * <p>Description:
 * 唯一标签属性：<br>
 * maxSize:文字域中允许输入字符最大个数<br>
 * </p>
 */
public class TextAreaTag extends AbstractFieldTag{

	private String row="3";
	private String maxSize;

	public int doStartTag() throws JspException {
		// Replaces any earlier renderer on each start, so the renderer in use always belongs to
		// this instance.
		this.render=new TextAreaRender();
		return super.doStartTag();
	}
	/**
	 * @param row The row to set.
	 */
	public void setRow(String row) {
		this.row = row;
	}

	/**
	 * @return Returns the row.
	 */
	public String getRow() {
		return row;
	}
	/**
	 * @param size The maxSize to set.
	 */
	public void setMaxSize(String size) {
		this.maxSize = size;
	}
	/**
	 * @return Returns the maxSize.
	 */
	public String getMaxSize() {
		return maxSize;
	}

	class TextAreaRender implements IRender{
		/** 渲染前的准备工作
		   * @throws FrameWorkException
		   */
		  public void beforeRender(Writer writer) throws FrameWorkException{

		  }

		  /** 渲染方法
		   * @throws FrameWorkException
		   */
		  public void render(Writer writer) throws FrameWorkException{
			  TextAreaTag instance=TextAreaTag.this;
			  String label=instance.getText();
			  try{
				  // Computed once and shared by the field-name renderer and the disabled
				  // attribute.
				  boolean isVisible=StringUtil.compare(instance.getVisible(),"true");

				  if(fieldNameRender!=null){

					  // Only DefaultFieldNameAreaRender receives the visibility flag; any other
					  // renderer is called without it.
					  if (fieldNameRender instanceof DefaultFieldNameAreaRender){
						  ((DefaultFieldNameAreaRender )fieldNameRender).render(writer, isVisible);
					  }else
					  fieldNameRender.render(writer);
				  }
				writer.write("<textarea label='"+label+"' fieldtype='text' nullable='"+instance.getNullable()+"' ");
				writer.write("name='"+instance.getFieldName()+"' ");
				if(!StringUtil.isEmpty(instance.getWidth())){
					writer.write(" cols='"+instance.getWidth()+"' ");
				}else{
					writer.write(" cols='300' ");
				}
				if(!StringUtil.isEmpty(instance.getCss())){
					writer.write(" class='"+instance.getCss()+"' ");
				}else{
					writer.write(" class='input-style1' ");
				}
				if(!isVisible){
					writer.write(" disabled ");
				}
				if(!StringUtil.isEmpty(instance.getMaxSize())){
					writer.write(" maxlength='"+instance.getMaxSize()+"' ");
				}
				if(StringUtil.compare(instance.getEditable(),"false")){
					writer.write(" readonly  editable='false' ");
				}


				// The element is closed right away, so no initial text is written between the
				// tags.
				writer.write(" ></textarea>\n");

				  if(fieldNameRender!=null){
					   fieldNameRender.endRender(writer);
				   }
		   }catch(Exception cause){
				throw new FrameWorkException(cause);
			}
		   }

		  /** 渲染后的清理工作
		   * @throws FrameWorkException
		   */
		  public void endRender(Writer writer) throws FrameWorkException{

		  }
	}
}
