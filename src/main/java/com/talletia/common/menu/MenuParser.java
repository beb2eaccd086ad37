/*
 * Builds a Menus object from menu XML with Commons Digester: each menu element becomes a Menu and
 * each nested menuitem a MenuItem, with attributes copied onto same-named properties. The stream
 * overload parses, and the file-name overload opens the file and delegates to it.
 */
package com.talletia.common.menu;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.config.Menu;
import com.talletia.tao.config.MenuItem;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.digester.Digester;

public class MenuParser
{
  public MenuParser()
  {
  }

  public static Menus parser(InputStream in) throws FrameWorkException
  {
    Digester digester = new Digester();
    digester.setClassLoader(Thread.currentThread().getContextClassLoader());
    digester.setValidating(false);
    // This object is created first, so parse returns this Menus as the root.
    digester.addObjectCreate("menus", Menus.class);
    digester.addSetProperties("menus");
    digester.addObjectCreate("menus/menu", Menu.class);
    digester.addSetProperties("menus/menu");
    digester.addObjectCreate("menus/menu/menuitem", MenuItem.class);
    digester.addSetProperties("menus/menu/menuitem");
    // Set-next rules fire at the end tag, passing each finished item to its Menu and each Menu to
    // Menus.
    digester.addSetNext("menus/menu/menuitem", "addMenuItem", "com.talletia.tao.config.MenuItem");
    digester.addSetNext("menus/menu", "addMenu", "com.talletia.tao.config.Menu");
    try
    {
      return (Menus) digester.parse(in);
    }
    catch (Exception exception)
    {
      throw new FrameWorkException(exception);
    }
  }

  public static Menus parser(String fileName) throws FrameWorkException
  {
    Menus app = null;
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream(fileName);
      app = parser(fis);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      // Wraps every failure in a new FrameWorkException, including a FrameWorkException from the
      // stream overload.
      throw new FrameWorkException(ex);
    }
    return app;
  }

  public static void main(String[] args)
  {
    try
    {
      parser("D:/work/tao/myclasses/com/talletia/common/menu/menu.xml");
      System.out.print("test");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
