/*
 * Root of the parsed configuration. Single-valued parts such as module, logger and application
 * parameters are replaced on each set. Repeated parts such as actions, virtual actions,
 * datasources, metadata, sequence managers, tasks and domains are appended in parse order. Each
 * array getter returns a fresh copy, empty when nothing was added.
 */
package com.talletia.tao.config;

import java.util.ArrayList;
import java.util.LinkedList;


public class Tao {

  /**
   * Module, logger and appPara stay null until ConfigParser meets the matching element.
   */
  private Module _module;
  public void setModule(Module m){
    _module = m;
  }

  public Module getModule() {
    return _module;
  }

  private Logger log;
  public void setLogger(Logger l) {
    log = l;
  }

  public Logger getLogger() {
    return log;
  }

  private ArrayList actions = new ArrayList();
  private ArrayList ds = new ArrayList();
  private ArrayList metadatas = new ArrayList();
  private ArrayList sqs = new ArrayList();
  private ArrayList vactions = new ArrayList();
  /**
   * Tasks are kept in a LinkedList, while the other collections are ArrayLists; both keep
   * insertion order.
   */
  private LinkedList tasks = new LinkedList();


  public Tao() {
  }

  /**
   * This list holds Domain objects, despite its name, and is read through getDomains.
   */
  private ArrayList _commands = new ArrayList();

  public void addDomain(Domain c) {
    _commands.add(c);
  }

  public Domain[] getDomains() {
    return (Domain[])_commands.toArray(new Domain[0]);
  }

  public void addAction(Action a) {
    actions.add(a);
  }

  public Action[] getActions() {
    return (Action[])actions.toArray(new Action[0]);
  }

  public void addVirtualAction(VirtualAction va) {
    vactions.add(va);
  }

  public VirtualAction[] getVirtualActions() {
    return (VirtualAction[])vactions.toArray(new VirtualAction[0]);
  }

  public void addDatasource(Datasource d) {
    ds.add(d);
  }

  public Datasource[] getDatasource() {
    return (Datasource[])ds.toArray(new Datasource[0]);
  }

  public void addTask(Task aTask) {
    tasks.add(aTask);
  }

  public Task[] getTask() {
     return (Task[])tasks.toArray(new Task[0]);
  }

  public void addMetaData(MetaData md) {
    metadatas.add(md);
  }

  public MetaData[] getMetaData() {
    return (MetaData[])metadatas.toArray(new MetaData[0]);
  }

  public void addSequenceManager(SequenceManager sm) {
    sqs.add(sm);
  }

  public SequenceManager[] getSequenceManager() {
    return (SequenceManager[])sqs.toArray(new SequenceManager[0]);
  }
  private AppPara appPara;
  /**
   * Replaces any earlier value.
   */
  public void setAppPara(AppPara appPara){
    this.appPara = appPara;
  }

  public AppPara getAppPara(){
    return this.appPara;
  }
}
