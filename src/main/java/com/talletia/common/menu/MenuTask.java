/*
 * At start-up, loads config/menu.xml through the context class loader and parses it with
 * MenuParser. It registers the resulting Menu array in the application's ResourcePool under the
 * Menu class key, where other code can look it up.
 */
package com.talletia.common.menu;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.InitialTask;
import com.talletia.tao.config.Menu;
import com.talletia.tao.util.ResourcePool;

import java.io.InputStream;

import javax.servlet.ServletContext;

public class MenuTask
    implements InitialTask
{
    public MenuTask()
    {
    }

    public void invokeTask(IAppContext app, ServletContext servletcontext)
        throws FrameWorkException
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream is = loader.getResourceAsStream("config/menu.xml");
        Menus menus = MenuParser.parser(is);
        ResourcePool pool = ResourcePool.getInstance(app);
        pool.registerResource(Menu.class, menus.getMenus());
    }
}
