package com.talletia.tao.cache;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.util.VirtualArray;

public interface IDataLoader {
  
  /**
   * 加载指定范围的数据区域
   * @param key Object
   * @param startseq int
   * @param endseq int
   * @param dao DBDAO
   * @throws FrameWorkException
   * @return Object[]
   */
  public Object[] loadData(Object key,int startseq,int endseq,DBDAO dao)throws FrameWorkException;
  
  /**
   * Returns the total row count together with the data of the first chunk.
   */
  public VirtualArray getLengthAndFirstChunk(Object key,DBDAO dao)throws FrameWorkException;
}
