/*
 * Shared base: subclasses must set file and atomicFile before delete is called.
 */
package com.bitmovin.player.core.download;

import com.bitmovin.android.exoplayer2.util.AtomicFile;

import java.io.File;

public abstract class StateFile {

  AtomicFile atomicFile;
  File file;

  public void delete() {
    atomicFile.delete();
  }

}
