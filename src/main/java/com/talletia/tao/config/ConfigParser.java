package com.talletia.tao.config;

import com.talletia.tao.FrameWorkException;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.digester.Digester;


public class ConfigParser {

  static  Class actionClass;
  static  Class virtualActionClass;
  static  Class datasourceClass;
  static  Class metaDataClass;
  static  Class fieldClass;
  static  Class keyFieldClass;
  static  Class relatedClass;
  static  Class domainClass;
  static  Class commandClass;
  static  Class moduleClass;
  static  Class sequenceManagerClass;
  static  Class loggerClass;
  static  Class appParaClass;
  static  Class taskClass;
  static  Class taoClass;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  public ConfigParser() {

  }

  public static Tao parser(InputStream in) throws FrameWorkException {
    Digester digester = new Digester();
    digester.setClassLoader(Thread.currentThread().getContextClassLoader());
    digester.setValidating(false);

    digester.addObjectCreate("tao",taoClass == null ?
        taoClass = classForName("com.talletia.tao.config.Tao") : taoClass);
    digester.addSetProperties("tao");

    digester.addObjectCreate("tao/metadata",metaDataClass == null
        ? metaDataClass = classForName("com.talletia.tao.config.MetaData")
        : metaDataClass);
    digester.addSetProperties("tao/metadata");
    digester.addCallMethod("tao/metadata/object","setObject",0);

    digester.addObjectCreate("tao/metadata/field",fieldClass == null
        ? fieldClass = classForName("com.talletia.tao.config.Field")
        : fieldClass
    );
    digester.addSetProperties("tao/metadata/field");
    digester.addSetNext("tao/metadata/field","addFiled",
                        "com.talletia.tao.config.Field");

    digester.addObjectCreate("tao/metadata/related",relatedClass == null ?
                             relatedClass = classForName("com.talletia.tao.config.Related")
                             : relatedClass);
    digester.addSetProperties("tao/metadata/related");
    digester.addSetNext("tao/metadata/related","addRelated",
                        "com.talletia.tao.config.Related");

    digester.addObjectCreate("tao/metadata/key",keyFieldClass == null ?
                             keyFieldClass = classForName("com.talletia.tao.config.KeyField")
                             : keyFieldClass);
    digester.addSetProperties("tao/metadata/key");
    digester.addSetNext("tao/metadata/key","addKey",
                        "com.talletia.tao.config.KeyField");
    digester.addSetNext("tao/metadata","addMetaData",
                        "com.talletia.tao.config.MetaData");

    digester.addObjectCreate("tao/datasource",datasourceClass == null ?
                             datasourceClass = classForName("com.talletia.tao.config.Datasource")
                             : datasourceClass);
    digester.addSetProperties("tao/datasource");
    digester.addCallMethod("tao/datasource/name","setName",0);
    digester.addCallMethod("tao/datasource/object","setObject",0);
    digester.addSetNext("tao/datasource","addDatasource",
                        "com.talletia.tao.config.Datasource");

    digester.addObjectCreate("tao/action",actionClass == null
                             ? actionClass = classForName("com.talletia.tao.config.Action")
                             : actionClass);
    digester.addSetProperties("tao/action");
    digester.addSetNext("tao/action","addAction",
                        "com.talletia.tao.config.Action");

    digester.addObjectCreate("tao/virtualaction",
                             virtualActionClass == null ?
                             virtualActionClass = classForName("com.talletia.tao.config.VirtualAction")
                             : virtualActionClass);
    digester.addSetProperties("tao/virtualaction");
    digester.addSetNext("tao/virtualaction","addVirtualAction",
                        "com.talletia.tao.config.VirtualAction");

    digester.addObjectCreate("tao/domain",domainClass == null ?
                             domainClass = classForName("com.talletia.tao.config.Domain")
                             : domainClass);
    digester.addSetProperties("tao/domain");

    digester.addObjectCreate("tao/domain/command",commandClass == null ?
                             commandClass = classForName("com.talletia.tao.config.Command")
                             : commandClass);
    digester.addSetProperties("tao/domain/command");
    digester.addSetNext("tao/domain/command","addCommand",
                        "com.talletia.tao.config.Command");

    digester.addSetNext("tao/domain","addDomain",
                        "com.talletia.tao.config.Domain");

    digester.addObjectCreate("tao/sequencemanager",
                             sequenceManagerClass==null ?
                             sequenceManagerClass = classForName("com.talletia.tao.config.SequenceManager")
                             : sequenceManagerClass);
    digester.addSetProperties("tao/sequencemanager");
    digester.addCallMethod("tao/sequencemanager/name","setName",0);
    digester.addCallMethod("tao/sequencemanager/class","setClass",0);
    digester.addSetNext("tao/sequencemanager","addSequenceManager",
                       "com.talletia.tao.config.SequenceManager");

    digester.addObjectCreate("tao/module",moduleClass == null ?
                             moduleClass = classForName("com.talletia.tao.config.Module")
                             : moduleClass);
    digester.addSetProperties("tao/module");
    digester.addSetNext("tao/module","setModule","com.talletia.tao.config.Module");

    digester.addObjectCreate("tao/logger",loggerClass == null ?
                             loggerClass = classForName("com.talletia.tao.config.Logger")
                             : loggerClass);
    digester.addSetProperties("tao/logger");
    digester.addSetNext("tao/logger","setLogger","com.talletia.tao.config.Logger");

    digester.addObjectCreate("tao/apppara",appParaClass == null ?
                             appParaClass = classForName("com.talletia.tao.config.AppPara")
                             : appParaClass);
    digester.addSetProperties("tao/apppara");
    digester.addSetNext("tao/apppara","setAppPara","com.talletia.tao.config.AppPara");

    digester.addObjectCreate("tao/task",taskClass==null ? taskClass = classForName("com.talletia.tao.config.Task") : taskClass);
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
    try (FileInputStream fis = new FileInputStream(fileName)) {
      return parser(fis);
    }
    catch(Exception e) {e.printStackTrace();
      throw new FrameWorkException(e);
    }
  }

  public static void main(String args[]) {
    try {
      InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/talletia/tao/application.xml");
      parser(is);
      System.out.print("test");

    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

}
