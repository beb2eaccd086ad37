/*
 * Prunes at most one chunk per call by scanning every chunk after the header and taking the first
 * as the candidate. A chunk already seen by an earlier call that has fewer visits replaces the
 * candidate. All chunks are then marked as older, and the candidate is unlinked once more than ten
 * chunks exist.
 */
package com.talletia.tao.cache;

import com.talletia.tao.FrameWorkException;

public class HitsRemoveStrategy implements IChunkRemoveStrategy{
  public void checkAndRemove(ChunkData header)throws FrameWorkException{
    ChunkData tmp = header.next;
    int count=0;
    ChunkData worst = null;
    while(tmp!=null){
      count++;
      if(worst==null)
        worst = tmp;
      else if(tmp.isNew()==false&&worst.getVisitCount()>tmp.getVisitCount()){
          worst = tmp;
      }
      tmp.setOlder();
      tmp = tmp.next;
    }
    if(count>PageTable.MAX_CHUNK_COUNT){
      if(worst!=null){
        tmp = worst.previous;
        tmp.next = worst.next;
        if(worst.next!=null)
          worst.next.previous = tmp;
      }      
    }
  }
}
