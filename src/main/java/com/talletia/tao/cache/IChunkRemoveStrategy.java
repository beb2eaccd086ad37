/*
 * Pruning hook that receives the list header after each chunk insertion.
 */
package com.talletia.tao.cache;

import com.talletia.tao.FrameWorkException;

public interface IChunkRemoveStrategy {
  public void checkAndRemove(ChunkData header)throws FrameWorkException;
}
