/*
 * Collects Menu objects in the order they are added and returns them as a new array, which is
 * empty if there are none.
 */
package com.talletia.common.menu;

import com.talletia.tao.config.Menu;

import java.util.ArrayList;

public class Menus
{
  public Menus()
  {
    _menus = new ArrayList();
  }

  public void addMenu(Menu menu)
  {
    _menus.add(menu);
  }

  public Menu[] getMenus()
  {
    return (Menu[])_menus.toArray(new Menu[0]);
  }

  private ArrayList _menus;
}
