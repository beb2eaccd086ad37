/*
 * Model metadata that can also report the Java type of a named field.
 */
package com.talletia.tao;

public interface IWebCustomModelMetaData extends IWebModelMetaData {
  public Class getFieldType(String name) throws FrameWorkException;
}
