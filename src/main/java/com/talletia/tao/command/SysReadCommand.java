/*
 * BaseCommand preset to run the read command.
 */
package com.talletia.tao.command;


public class SysReadCommand extends BaseCommand {
  public SysReadCommand() {
    setCommand("read");
  }
}
