/*
 * Configuration for one domain: a class name, a context name and the commands declared inside it,
 * kept in parse order.
 */
package com.talletia.tao.config;

import java.util.ArrayList;


public class Domain {

  private String className;
  private String _context;

  public void setClassName(String clas) {
    className = clas;
  }

  public String getClassName() {
    return className;
  }

  public void setContext(String context) {
    _context = context;
  }

  public String getContext() {
    return _context;
  }

  private ArrayList _commands = new ArrayList();
  public void addCommand(Command c) {
    _commands.add(c);
  }
  /**
   * Returns a new array on each call, empty when no commands were added, so callers cannot change
   * the stored list.
   */
  public Command[] getCommand() {
    return (Command[])_commands.toArray(new Command[0]);
  }

}
