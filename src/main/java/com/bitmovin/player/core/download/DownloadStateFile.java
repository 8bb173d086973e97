/*
 * Persists one DownloadState in a file through AtomicFile, written with writeUTF as the enum
 * constant's name. readState reads it back. It returns Resumable when the file is missing or an
 * IOException occurs, and Suspended when the stored name matches no constant.
 */
package com.bitmovin.player.core.download;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.bitmovin.android.exoplayer2.util.AtomicFile;
import com.bitmovin.android.exoplayer2.util.Util;

public class DownloadStateFile extends StateFile {

  public DownloadStateFile(File downloadStateFile) {
    file = downloadStateFile;
    atomicFile = new AtomicFile(file);
  }

  public void writeState(DownloadState downloadState) throws IOException {
    DataOutputStream outputStream = null;
    try {
      outputStream = new DataOutputStream(atomicFile.startWrite());
      // Because the name is stored rather than the ordinal, reordering constants does not change
      // what is read back. Renaming a constant sends older files down the Suspended path in
      // readState.
      outputStream.writeUTF(downloadState.name());
      atomicFile.endWrite(outputStream);
      // the atomic file has closed the stream when finishing the write
      outputStream = null;
    } finally {
      Util.closeQuietly(outputStream);
    }
  }

  public DownloadState readState() {
    DownloadState downloadState = DownloadState.Resumable;
    if (!file.exists()) {
      return downloadState;
    }

    InputStream is = null;
    try {
      is = atomicFile.openRead();
      is = new DataInputStream(is);
      downloadState = DownloadState.valueOf(((DataInputStream) is).readUTF());
    } catch (IOException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException ex) {
      // An unknown stored name is overwritten with Suspended so that later reads agree. Suspended
      // is returned even if that rewrite fails.
      try {
        downloadState = DownloadState.Suspended;
        writeState(downloadState);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        downloadState = DownloadState.Suspended;
      }
    } finally {
      Util.closeQuietly(is);
    }

    return downloadState;
  }

}
