/*
 * BaseCommand preset to run the create command.
 */
package com.talletia.tao.command;


public class SysCreateCommand extends BaseCommand {
  public SysCreateCommand() {
    setCommand("create");
  }
}
