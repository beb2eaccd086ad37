/*
 * Turns a tao XML configuration document into an object tree rooted at Tao, using Commons Digester
 * rules. Each element path creates its config bean, copies the element's attributes onto matching
 * setters, and on closing hands the bean to its parent through an add or set method. A few values
 * come from child element text instead of attributes. The file-name overload opens a stream and
 * delegates to the stream version, and main parses a bundled classpath resource as a smoke run.
 */
package com.talletia.tao.config;

import com.talletia.tao.FrameWorkException;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.digester.Digester;


public class ConfigParser {

  public ConfigParser() {

  }

  public static Tao parser(InputStream in) throws FrameWorkException {
    Digester digester = new Digester();
    // The context class loader is used so the config classes resolve the same way in container or
    // standalone use.
    digester.setClassLoader(Thread.currentThread().getContextClassLoader());
    digester.setValidating(false);

    // The root Tao is created first and stays at the bottom of the stack, which is why parse
    // returns it.
    digester.addObjectCreate("tao",Tao.class);
    digester.addSetProperties("tao");

    digester.addObjectCreate("tao/metadata",MetaData.class);
    digester.addSetProperties("tao/metadata");
    // With zero parameters, the object element's body text is passed to setObject, which runs it
    // through XmlHelper.parseXML.
    digester.addCallMethod("tao/metadata/object","setObject",0);

    digester.addObjectCreate("tao/metadata/field",Field.class);
    digester.addSetProperties("tao/metadata/field");
    // Every field, related and key element is attached to the enclosing MetaData only when it
    // ends, so the lists keep document order.
    digester.addSetNext("tao/metadata/field","addFiled",
                        "com.talletia.tao.config.Field");

    digester.addObjectCreate("tao/metadata/related",Related.class);
    digester.addSetProperties("tao/metadata/related");
    digester.addSetNext("tao/metadata/related","addRelated",
                        "com.talletia.tao.config.Related");

    digester.addObjectCreate("tao/metadata/key",KeyField.class);
    digester.addSetProperties("tao/metadata/key");
    digester.addSetNext("tao/metadata/key","addKey",
                        "com.talletia.tao.config.KeyField");
    // The MetaData is added to Tao after its children have been attached.
    digester.addSetNext("tao/metadata","addMetaData",
                        "com.talletia.tao.config.MetaData");

    digester.addObjectCreate("tao/datasource",Datasource.class);
    digester.addSetProperties("tao/datasource");
    // A datasource name and object can also be given as child element text. That text is applied
    // when the child ends, after the attributes, so it overrides an attribute of the same name.
    digester.addCallMethod("tao/datasource/name","setName",0);
    digester.addCallMethod("tao/datasource/object","setObject",0);
    digester.addSetNext("tao/datasource","addDatasource",
                        "com.talletia.tao.config.Datasource");

    digester.addObjectCreate("tao/action",Action.class);
    digester.addSetProperties("tao/action");
    digester.addSetNext("tao/action","addAction",
                        "com.talletia.tao.config.Action");

    digester.addObjectCreate("tao/virtualaction",
                             VirtualAction.class);
    digester.addSetProperties("tao/virtualaction");
    digester.addSetNext("tao/virtualaction","addVirtualAction",
                        "com.talletia.tao.config.VirtualAction");

    digester.addObjectCreate("tao/domain",Domain.class);
    digester.addSetProperties("tao/domain");

    // Commands nest under a domain. Each becomes a config Command and is added to the enclosing
    // Domain before that Domain is added to Tao.
    digester.addObjectCreate("tao/domain/command",Command.class);
    digester.addSetProperties("tao/domain/command");
    digester.addSetNext("tao/domain/command","addCommand",
                        "com.talletia.tao.config.Command");

    digester.addSetNext("tao/domain","addDomain",
                        "com.talletia.tao.config.Domain");

    digester.addObjectCreate("tao/sequencemanager",
                             SequenceManager.class);
    digester.addSetProperties("tao/sequencemanager");
    // The sequence manager takes its name and class from child element text.
    digester.addCallMethod("tao/sequencemanager/name","setName",0);
    digester.addCallMethod("tao/sequencemanager/class","setClass",0);
    digester.addSetNext("tao/sequencemanager","addSequenceManager",
                       "com.talletia.tao.config.SequenceManager");

    digester.addObjectCreate("tao/module",Module.class);
    digester.addSetProperties("tao/module");
    // Module, logger and apppara use setters rather than adders, so if an element repeats, the
    // last one parsed replaces the earlier ones.
    digester.addSetNext("tao/module","setModule","com.talletia.tao.config.Module");

    digester.addObjectCreate("tao/logger",Logger.class);
    digester.addSetProperties("tao/logger");
    digester.addSetNext("tao/logger","setLogger","com.talletia.tao.config.Logger");

    digester.addObjectCreate("tao/apppara",AppPara.class);
    digester.addSetProperties("tao/apppara");
    digester.addSetNext("tao/apppara","setAppPara","com.talletia.tao.config.AppPara");

    digester.addObjectCreate("tao/task",Task.class);
    digester.addSetProperties("tao/task");
    digester.addSetNext("tao/task","addTask","com.talletia.tao.config.Task");

    try{
      com.talletia.tao.config.Tao tao = (com.talletia.tao.config.Tao)digester.parse(in);
      return tao;
    }
    catch(Exception e) {
      throw new FrameWorkException(e);
    }
  }

  public static Tao parser(String fileName) throws FrameWorkException {
    // try-with-resources closes the file stream whether the parse succeeds or throws.
    try (FileInputStream fis = new FileInputStream(fileName)) {
      return parser(fis);
    }
    catch(Exception e) {e.printStackTrace();
      throw new FrameWorkException(e);
    }
  }

  public static void main(String args[]) {
    try {
      // Loads the configuration from the classpath rather than the file system.
      InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/talletia/tao/application.xml");
      parser(is);
      System.out.print("test");

    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
