/*
 * BaseCommand preset to run the delete command.
 */
package com.talletia.tao.command;


public class SysDeleteCommand extends BaseCommand {
  public SysDeleteCommand() {
    setCommand("delete");
  }
}
