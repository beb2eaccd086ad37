/*
 * Holds one PDU item: an opcode string, a multi string and a link back to a PDU. It also keeps
 * request and response field definitions, appended in call order and read back as typed arrays,
 * and errors kept in a PDUErrors instance the item owns and looked up by code.
 */
package com.talletia.common.pdu;

import java.util.ArrayList;
import java.util.List;

public class PDUItem {
  private String opcode;
  private String multi;
  private PDU pdu;
  private List _requests = new ArrayList();
  private List _responses = new ArrayList();
  private PDUErrors _errors = new PDUErrors();

  public void setOpcode(String opcode) {
    this.opcode = opcode;
  }

  public String getOpcode() {
    return opcode;
  }

  public void setMulti(String multi) {
    this.multi = multi;
  }

  public String getMulti() {
    return multi;
  }

  public void setPDU(PDU pdu) {
    this.pdu = pdu;
  }

  public PDU getPDU() {
    return pdu;
  }

  public void addRequest(ItemRequest request) {
    _requests.add(request);
  }

  public ItemRequest[] getRequests() {
    // toArray fills a new array sized to the list, so changing the result leaves the item's list
    // alone. An empty list gives a zero-length array, not null.
    return (ItemRequest[]) _requests.toArray(new ItemRequest[_requests.size()]);
  }

  public void addResponse(ItemResponse response) {
    _responses.add(response);
  }

  public ItemResponse[] getResponses() {
    return (ItemResponse[]) _responses.toArray(new ItemResponse[_responses.size()]);
  }

  public void addError(PDUErrors.Error error) {
    _errors.addError(error);
  }

  public PDUErrors.Error getError(String code) {
    return _errors.getError(code);
  }

  public static class ItemResponse extends TypeDef {
  }

  /**
   * Extending ItemResponse gives a request the name, type and length from TypeDef as well as its
   * own binding and value.
   */
  public static class ItemRequest extends ItemResponse {
    private String binding;
    private String value;

    public void setBinding(String binding) {
      this.binding = binding;
    }

    public String getBinding() {
      return binding;
    }

    public void setValue(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }
}
