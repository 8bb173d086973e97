/*
 * Persists a single int counter in a file through AtomicFile. writeCount stores it as one
 * big-endian int, and readCount reads it back, returning 0 when the file is absent or cannot be
 * read.
 */
package com.bitmovin.player.core.download;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.bitmovin.android.exoplayer2.util.AtomicFile;
import com.bitmovin.android.exoplayer2.util.Util;

public class CounterStateFile extends StateFile {

  public CounterStateFile(File suspendCountFile) {
    file = suspendCountFile;
    atomicFile = new AtomicFile(file);
  }

  public void writeCount(int count) throws IOException {
    // Zero is stored by deleting the file, since readCount already returns 0 for a missing file.
    if (count == 0) {
      delete();
      return;
    }

    DataOutputStream outputStream = null;
    try {
      outputStream = new DataOutputStream(atomicFile.startWrite());
      outputStream.writeInt(count);
      atomicFile.endWrite(outputStream);
      // the atomic file has closed the stream when finishing the write
      outputStream = null;
    } finally {
      Util.closeQuietly(outputStream);
    }
  }

  public int readCount() {
    int count = 0;
    if (!file.exists()) {
      return 0;
    }

    InputStream is = null;
    try {
      is = atomicFile.openRead();
      is = new DataInputStream(is);
      count = ((DataInputStream) is).readInt();
    } catch (IOException e) {
      // Any IOException, including a file shorter than four bytes, leaves count at 0.
      e.printStackTrace();
    } finally {
      Util.closeQuietly(is);
    }

    return count;
  }

}
