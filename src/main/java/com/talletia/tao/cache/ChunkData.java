/*
 * Node of PageTable's doubly linked chunk list, holding the rows for one sequence range. It also
 * keeps the visit statistics HitsRemoveStrategy uses to choose a chunk to drop.
 */
package com.talletia.tao.cache;

public class ChunkData {
  private Object[] chunk;
  public ChunkData next;
  public ChunkData previous;
  private long visit;
  private long lastVisitedTime;
  private int startseq;
  private int endseq;
  private boolean isNew=true;
  public ChunkData(Object[] o,int start,int end){
    chunk = o;
    startseq=start;
    endseq = end;
    lastVisitedTime = System.currentTimeMillis();
  }
  public void setOlder(){
    isNew=false;
  }
  public boolean isNew(){
    return isNew;
  }
  public Object[] getChunkData(){
    // Each read counts as a visit for eviction.
    visit++;
    lastVisitedTime = System.currentTimeMillis();
    return chunk;
  }
  public long getVisitCount(){
    return visit;
  }
  public long getLastVisitedTime(){
    return lastVisitedTime;
  }
  public int getStartseq(){
    return startseq;
  }
  public int getEndseq(){
    return endseq;
  }
}
