/*
 * Writes a menu to a Writer in three stages: an opening step for the Menu, a step for its MenuItem
 * array, and a closing step for the Menu.
 */
package com.talletia.tao;

import com.talletia.tao.config.Menu;
import com.talletia.tao.config.MenuItem;

import java.io.Writer;

public interface IMenuRender {

  void beforeRender(Writer out, Menu menu) throws
          FrameWorkException;

  void render(Writer out, MenuItem[] items) throws
          FrameWorkException;

  void endRender(Writer out, Menu menu) throws
          FrameWorkException;
}
