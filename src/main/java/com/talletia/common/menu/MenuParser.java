package com.talletia.common.menu;

import com.talletia.tao.FrameWorkException;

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
    digester.addObjectCreate("menus", menusClass == null ? (menusClass = classForName("com.talletia.common.menu.Menus")) : menusClass);
    digester.addSetProperties("menus");
    digester.addObjectCreate("menus/menu", menuClass == null ? (menuClass = classForName("com.talletia.tao.config.Menu")) : menuClass);
    digester.addSetProperties("menus/menu");
    digester.addObjectCreate("menus/menu/menuitem", menuItemClass == null ? (menuItemClass = classForName("com.talletia.tao.config.MenuItem")) : menuItemClass);
    digester.addSetProperties("menus/menu/menuitem");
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

  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException classnotfoundexception)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
    }
  }

  static Class menusClass;
  static Class menuClass;
  static Class menuItemClass;
}
