/*
 * Stores a list of TrackRecords in one file through AtomicFile: an int file version, an int count,
 * then each record in order. writeTracks with no records deletes the file, and readTracks on a
 * missing file returns an empty array, so an empty list round-trips.
 */
package com.bitmovin.player.core.download;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import com.bitmovin.android.exoplayer2.util.AtomicFile;
import com.bitmovin.android.exoplayer2.util.Util;

public class TrackStateFile {

  private final File file;
  private final AtomicFile atomicFile;

  public TrackStateFile(File file) {
    this.file = file;
    atomicFile = new AtomicFile(file);
  }

  /**
   * SneakyThrows lets IOExceptions, such as a rejected version or a truncated file, escape even
   * though the method declares none.
   */
  @SneakyThrows
  public TrackRecord[] readTracks(DownloadTrack.Deserializer... deserializers) {
    if (!file.exists()) {
      return new TrackRecord[0];
    }

    InputStream inputStream = null;
    try {
      inputStream = atomicFile.openRead();
      DataInputStream input = new DataInputStream(inputStream);
      int fileVersion = input.readInt();
      // Only versions up to 0 pass, matching the 0 that writeTracks writes; any positive version
      // fails.
      if (fileVersion > 0) {
        throw new IOException("Unsupported track state file version: " + fileVersion);
      }
      int trackCount = input.readInt();
      // The count comes straight from the file and sizes the array before any record is read.
      TrackRecord[] trackRecords = new TrackRecord[trackCount];
      for (int i = 0; i < trackCount; i++) {
        trackRecords[i] = TrackRecord.read(input, deserializers);
      }
      return trackRecords;
    } finally {
      Util.closeQuietly(inputStream);
    }
  }

  public void writeTracks(TrackRecord... trackRecords) throws IOException {
    if (trackRecords.length == 0) {
      atomicFile.delete();
      return;
    }

    DataOutputStream output = null;
    try {
      output = new DataOutputStream(atomicFile.startWrite());
      output.writeInt(0); // version
      output.writeInt(trackRecords.length);
      for (TrackRecord trackRecord : trackRecords) {
        TrackRecord.write(trackRecord, output);
      }
      atomicFile.endWrite(output);
      // the atomic file has closed the stream when finishing the write
      output = null;
    } finally {
      Util.closeQuietly(output);
    }
  }

  public File getFile() {
    return new File(file.getAbsolutePath());
  }
}
