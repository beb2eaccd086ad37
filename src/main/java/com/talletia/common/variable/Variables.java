/*
 * Collects what VariableParser builds: class aliases go straight to the shared OGNLUtil instance,
 * and parameters are kept by name for lookup.
 */
package com.talletia.common.variable;

import com.talletia.tao.util.OGNLUtil;

import java.util.HashMap;

public class Variables {
  private HashMap _parameters = new HashMap();

  public void addClassalias(Classalias alias) {
    OGNLUtil.getInstance().addClassAlias(alias.getAlias(), alias.getName());
  }

  public void addParameter(Parameter p) {
    // A later parameter with the same name replaces the earlier one, and getParameter returns null
    // for unknown names.
    _parameters.put(p.getName(), p);
  }
  public Parameter getParameter(String name){
    return (Parameter)_parameters.get(name);
  }
}
