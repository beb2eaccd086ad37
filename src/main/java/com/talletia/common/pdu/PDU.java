/*
 * Holds the parsed packet definitions: items looked up by opcode, type definitions by name, and
 * one shared error table.
 */
package com.talletia.common.pdu;

import com.talletia.tao.FrameWorkException;

import java.util.HashMap;

public class PDU {
  private HashMap _items = new HashMap();
  private HashMap _typedef = new HashMap();
  private PDUErrors errors;

  public void addItem(PDUItem item) {
    // Sets the back-reference before storing, and an item whose opcode already exists replaces the
    // earlier one.
    item.setPDU(this);
    _items.put(item.getOpcode(), item);
  }

  public PDUItem getItem(String opcode) throws FrameWorkException {
    PDUItem item = (PDUItem) _items.get(opcode);
    if (item == null) {
      throw new FrameWorkException("Unknown packet");
    }
    return item;
  }

  public void addTypedef(TypeDef obj) {
    _typedef.put(obj.getName(), obj);
  }

  public TypeDef getTypeDef(String klass) {
    // Returns null for an unknown name, unlike getItem.
    return (TypeDef) _typedef.get(klass);
  }

  public void setErrors(PDUErrors errors) {
    this.errors = errors;
  }

  public PDUErrors getErrors() {
    return errors;
  }

}
