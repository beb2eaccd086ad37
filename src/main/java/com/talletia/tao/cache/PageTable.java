/*
 * Caches a query's rows as 100-row chunks in a doubly linked list, sorted by start sequence behind
 * a sentinel header. A negative bound to getData triggers the first load, which sets the total
 * size and caches the first chunk. A non-negative range is aligned to chunk edges and split into
 * one call per chunk. Each chunk comes from the list or from the IDataLoader, and a short page
 * shrinks size.
 */
package com.talletia.tao.cache;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.util.ArrayUtil;
import com.talletia.tao.util.VirtualArray;

import java.io.Serializable;
import java.lang.reflect.Array;

public class PageTable implements Serializable{
  public final static int CHUNK_SIZE=100;
  public final static int MAX_CHUNK_COUNT=10;
  
  /**
   * Component type of every returned array, which is built with Array.newInstance and cast to
   * Object[].
   */
  private Class chunkType;
  private int currentChunkCount;
  private IChunkRemoveStrategy _remover;
  private IDataLoader _loader;
  private Object key;
  public PageTable(Class chunkType,Object key,IChunkRemoveStrategy remover,IDataLoader loader){
    this.chunkType = chunkType;
    this.key = key;
    _remover = remover;
    _loader = loader;
  }
  /**
   * 取数据总记录
   * @return int
   */
  public int getSize() {
    return size;
  }
  /**
   * 加数据.
   * @param o Object[]
   */
  public void addChunk(Object[] o,int startseq,int endseq)throws FrameWorkException{
    if(o==null)
      throw new FrameWorkException("Chunk data can't be empty");
    // Ceiling of length/100: 250 rows give three slices of 100, 100 and 50, and an empty array
    // adds none.
    int addedsize = o.length/CHUNK_SIZE+(o.length%CHUNK_SIZE==0?0:1);
    ChunkData chunk = header;
    // Walks to the last chunk that starts before startseq, so insertion keeps the order. If a
    // chunk already starts at startseq, nothing is added.
    while(chunk!=null){
      if(chunk.next!=null&&chunk.next.getStartseq()<startseq)
        chunk = chunk.next;
      else if(chunk.next!=null&&chunk.next.getStartseq()==startseq)
        return;
      else
        break;
    }
    ChunkData tmp = chunk.next;
    for(int i=0;i<addedsize;i++){
      int length = CHUNK_SIZE;
      if(i==addedsize-1)
        length = o.length-CHUNK_SIZE*i;
      Object dest = Array.newInstance(chunkType,length);
      System.arraycopy(o,i*CHUNK_SIZE,dest,0,length);
      ChunkData added = new ChunkData((Object[])dest,startseq,startseq+CHUNK_SIZE-1);
      chunk.next = added;
      added.next=tmp;
      added.previous = chunk;
      chunk = chunk.next;
      tmp = chunk.next;
    }
    _remover.checkAndRemove(header);
  }
  
  private Object firstChunkLock=new Object();
  private Object loadLock=new Object();
  /**
   * 取数据块,不能修改返回的对象.
   * @param startseq int
   * @param endseq int
   * @param dao DBDAO
   * @return Object[]
   */
  public synchronized Object[] getData(int startseq,int endseq,DBDAO dao)throws FrameWorkException{
      if(startseq<0||endseq<0){
        // Once size is known, the first chunk is served from the list in an array of the full
        // size. Entries past the first chunk are therefore null, so size 250 gives 250 slots with
        // 100 filled.
        if(size>0){ //可以判断,只有这个值大于0的情况下才能返回此表的值.
          Object dest = Array.newInstance(chunkType,size);
          Object[] objs = header.next==null?null:header.next.getChunkData();
          System.arraycopy(objs,0,dest,0,objs==null?0:objs.length);
          return (Object[])dest;
        }
        synchronized(firstChunkLock){ //第一次取
          VirtualArray array = _loader.getLengthAndFirstChunk(key,dao);
          size = array.length();
          // Drops the whole cached list before the freshly loaded first chunk is cached from
          // sequence 0.
          if(header.next!=null)
            header.next.previous=null;
          header.next = null;
          addChunk(array.getData(),0,CHUNK_SIZE-1); //第一次取的chunk会记起来.
          Object dest = Array.newInstance(chunkType,size);
          System.arraycopy(array.getData(),0,dest,0,array.getData()==null?0:array.getData().length);
          return (Object[])dest;
        }
      }else{   // begin > =0 && end >=0 
        // Reversed bounds are swapped, so (250, 120) becomes (120, 250).
        if(startseq>endseq)
          return getData(endseq,startseq,dao);
        // Aligns to chunk edges. Start 120 gives chunkStart 100, end 250 gives 250+(100-50)-1 =
        // 299, and chunkCount = 200/100 = 2.
        int chunkStart = startseq-startseq%CHUNK_SIZE;
        int chunkEnd = endseq+((CHUNK_SIZE-endseq%CHUNK_SIZE)-1);
        int chunkCount = ((chunkEnd-chunkStart+1)/CHUNK_SIZE);
        if(chunkCount>1){ //如果是跨几块的话，就逐块调用getData。
          Object[] tmp = null;
          for(int i=0;i<chunkCount;i++){
            // Each aligned chunk is fetched by a single-chunk call, first 100-199 and then
            // 200-299. The monitor is reentrant, so the recursion does not block.
            Object[] o = getData(i*CHUNK_SIZE+chunkStart,(i+1)*CHUNK_SIZE+chunkStart-1,dao);
            tmp = ArrayUtil.merge(tmp,o,chunkType);
            // A missing or short chunk marks the end of the data.
            if(o==null||o.length<CHUNK_SIZE){
              if(tmp==null||tmp.length<=0){
                  return null;
              }else{
                break;
              }
            }
          }
          // Trims to the request: offset 20 and 200 merged rows give min(180, 131) = 131 rows.
          int offset = startseq%CHUNK_SIZE;
          int min = ((tmp.length-offset)<(endseq-startseq+1)?(tmp.length-offset):(endseq-startseq+1));
          if(min<=0)
            return null;
          Object dest = Array.newInstance(chunkType,min);
          System.arraycopy(tmp,offset,dest,0,min);
          return (Object[])dest;
          
        }else{
          // The header's start of -1 sorts before every chunk, and the scan stops at the first
          // start past chunkStart.
          ChunkData chunk = header;
          ChunkData start = null;
          while(chunk!=null){
            if(chunk.getStartseq()<chunkStart){
              chunk = chunk.next;
            }else if(chunk.getStartseq()==chunkStart){
              start = chunk;
              break;
            }else
              break;
          }
          if(start==null)
          synchronized(loadLock){ //没能取到.用loader取.
              // The list is scanned again inside the lock before loading.
              chunk = header;
              start = null;
              while(chunk!=null){
                  if(chunk.getStartseq()<chunkStart){
                    chunk = chunk.next;
                  }else if(chunk.getStartseq()==chunkStart){
                    start = chunk;
                    break;
                  }else
                    break;
                }
                if(start==null){
                  Object[] obj = _loader.loadData(key,chunkStart,chunkEnd,dao);
                  // If there are no rows from chunkStart on, size drops to chunkStart when it was
                  // larger.
                  if(obj==null){
                    size = size>chunkStart?chunkStart:size;
                    return null;
                  }
                  else if(obj.length<(chunkEnd-chunkStart+1)){
                    // A short page caps size at the last row returned, so 50 rows at 200 cap it at
                    // 250.
                    size=size>(chunkStart+obj.length)?(chunkStart+obj.length):size;
                  }
                  addChunk(obj,chunkStart,chunkEnd);
                  // Keeps the rows after the offset, capped at the request length. With 50 rows,
                  // start 230 gives 20 rows, while start 260 gives -10 and so returns null.
                  int min = (obj.length-startseq%CHUNK_SIZE);
                  if(min<=0)
                    return null;
                  min = min<(endseq-startseq+1)?min:(endseq-startseq+1);
                  Object dest = Array.newInstance(chunkType,min);
                  System.arraycopy(obj,startseq%CHUNK_SIZE,dest,0,min);
                  return (Object[])dest;
                }else{ //取到了
                  Object[] obj = start.getChunkData();
                  int min = (obj.length-startseq%CHUNK_SIZE);
                  if(min<=0)
                    return null;
                  min = min<(endseq-startseq+1)?min:(endseq-startseq+1);
                  Object dest = Array.newInstance(chunkType,min);
                  System.arraycopy(obj,startseq%CHUNK_SIZE,dest,0,min);
                  return (Object[])dest;
                }
          }else{
            Object[] obj = start.getChunkData();
            int min = (obj.length-startseq%CHUNK_SIZE);
            if(min<=0)
              return null;
            min = min<(endseq-startseq+1)?min:(endseq-startseq+1);
            Object dest = Array.newInstance(chunkType,min);
            System.arraycopy(obj,startseq%CHUNK_SIZE,dest,0,min);
            return (Object[])dest;
          }
        }
      }
    }
  private int size;
  /**
   * Sentinel with start -1 that holds no data. The remover never unlinks it because its scan
   * begins at header.next.
   */
  private final ChunkData header=new ChunkData(null,-1,-1);
}
