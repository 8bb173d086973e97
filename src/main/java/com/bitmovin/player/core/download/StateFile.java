package com.bitmovin.player.core.download;

import java.io.File;

/**
 * Subclasses must assign both fields in their constructor, because delete() dereferences
 * atomicFile.
 */
public abstract class StateFile {

  p4.b_2 atomicFile;
  File file;

  public void delete() {
    atomicFile.a();
  }

}
