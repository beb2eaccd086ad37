/*
 * Loads paged query rows for PageTable from a three-element key. Tag "0" carries DataMetaData and
 * a full SQL string, and tag "1" carries an IDataContainer and a where clause. Any other tag
 * returns null.
 */
package com.talletia.tao.cache;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.DataMetaData;
import com.talletia.tao.ormap.IDataContainer;
import com.talletia.tao.ormap.impl.AbstractDataContainer;
import com.talletia.tao.ormap.util.ORMapUtil;
import com.talletia.tao.util.PageQueryUtil;
import com.talletia.tao.util.VirtualArray;

public class DBDataLoader implements IDataLoader{
  public Object[] loadData(Object key, int startseq, int endseq, DBDAO dao)throws FrameWorkException {
    Object[] keys = (Object[])key;
    if(keys[0].equals("0")){
      DataMetaData metadata = (DataMetaData)keys[1];
      String sql = (String)keys[2];
      // Fetches rows startseq through endseq of the query with PageQueryUtil.
      return PageQueryUtil.pageQuery(sql,startseq,endseq,dao,metadata);
    }else if(keys[0].equals("1")){
      IDataContainer metadata = (IDataContainer)keys[1];
      String wheresql = (String)keys[2];
      return PageQueryUtil.pageQuery(metadata,wheresql,startseq,endseq,dao);
    }
    return null;
  }

  public VirtualArray getLengthAndFirstChunk(Object key,
      DBDAO dao) throws FrameWorkException {
    Object[] keys = (Object[])key;
    String sql = null;
      if(keys[0].equals("0")){
      DataMetaData metadata = (DataMetaData)keys[1];
      sql = (String)keys[2];
      // CHUNK_SIZE (100) sets the size of the first chunk returned alongside the total length.
      return ORMapUtil.virtualQuery(sql,dao,metadata,PageTable.CHUNK_SIZE);
    }else if(keys[0].equals("1")){
      IDataContainer metadata = (IDataContainer)keys[1];
      String wheresql = (String)keys[2];
      // For tag "1" the full SQL is built from the container and the where clause before the query
      // runs.
      sql = ((AbstractDataContainer)metadata).generateFullQuerySql(wheresql,dao);
      return ORMapUtil.virtualQuery(sql,dao,metadata.getMetaData(),PageTable.CHUNK_SIZE);
    }
    return null;
  }

}
