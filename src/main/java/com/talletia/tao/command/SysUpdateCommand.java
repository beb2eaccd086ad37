/*
 * BaseCommand preset to run the update command.
 */
package com.talletia.tao.command;


public class SysUpdateCommand extends BaseCommand {
  public SysUpdateCommand() {
    setCommand("update");
  }
}
