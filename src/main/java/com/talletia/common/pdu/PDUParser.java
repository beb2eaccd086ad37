/*
 * Turns the packet-definition XML into a PDU with Commons Digester. Under the root pdu element,
 * typedef elements become TypeDefs, and each pduitem becomes a PDUItem holding its request,
 * response and error item children. A top-level errors block becomes the shared PDUErrors.
 * Attributes are copied onto same-named bean properties, and each child is attached to the object
 * beneath it on the stack when its end tag closes.
 */
package com.talletia.common.pdu;

import com.talletia.tao.FrameWorkException;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.digester.Digester;

public class PDUParser {
  public PDUParser() {
  }

  public static PDU parser(InputStream in) throws FrameWorkException {
    Digester digester = new Digester();
    digester.setClassLoader(Thread.currentThread().getContextClassLoader());
    digester.setValidating(false);
    // This object is created first, so it stays at the bottom of the stack and is what parse
    // returns.
    digester.addObjectCreate("pdu", PDU.class);
    digester.addSetProperties("pdu");
    digester.addObjectCreate("pdu/typedef", TypeDef.class);
    digester.addSetProperties("pdu/typedef");
    digester.addSetNext("pdu/typedef", "addTypedef", "com.talletia.common.pdu.TypeDef");
    digester.addObjectCreate("pdu/pduitem", PDUItem.class);
    digester.addSetProperties("pdu/pduitem");
    // Only the item elements inside request and response carry rules; the wrapper elements
    // themselves create nothing.
    digester.addObjectCreate("pdu/pduitem/request/item", PDUItem.ItemRequest.class);
    digester.addSetProperties("pdu/pduitem/request/item");
    // Nested classes are named with a dollar sign, the binary name that class loading needs for
    // the parameter type.
    digester.addSetNext("pdu/pduitem/request/item", "addRequest", "com.talletia.common.pdu.PDUItem$ItemRequest");
    digester.addObjectCreate("pdu/pduitem/response/item", PDUItem.ItemResponse.class);
    digester.addSetProperties("pdu/pduitem/response/item");
    digester.addSetNext("pdu/pduitem/response/item", "addResponse", "com.talletia.common.pdu.PDUItem$ItemResponse" );
    // Here the parent on the stack is the PDUItem, so per-item errors go to PDUItem.addError
    // rather than to the shared table.
    digester.addObjectCreate("pdu/pduitem/errors/item", PDUErrors.Error.class);
    digester.addSetProperties("pdu/pduitem/errors/item");
    digester.addSetNext("pdu/pduitem/errors/item", "addError", "com.talletia.common.pdu.PDUErrors$Error" );
    digester.addSetNext("pdu/pduitem", "addItem", "com.talletia.common.pdu.PDUItem");
    digester.addObjectCreate("pdu/errors", PDUErrors.class);
    digester.addSetProperties("pdu/errors");
    digester.addObjectCreate("pdu/errors/item", PDUErrors.Error.class);
    digester.addSetProperties("pdu/errors/item");
    digester.addSetNext("pdu/errors/item", "addError", "com.talletia.common.pdu.PDUErrors$Error");
    digester.addSetNext("pdu/errors", "setErrors", "com.talletia.common.pdu.PDUErrors");
    try {
      return (PDU) digester.parse(in);
    } catch (Exception exception) {
      throw new FrameWorkException(exception);
    }
  }

  public static PDU parser(String fileName) throws FrameWorkException {
    PDU app = null;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(fileName);
      app = parser(fis);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameWorkException(ex);
    }
    return app;
  }

  public static void main(String[] args) {
    try {
      InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/talletia/common/pdu/pdu.xml");
      parser(is);
      System.out.print("test");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
