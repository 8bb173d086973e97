/*
 * Serializes one track together with an int state, and reads it back by choosing a deserializer
 * from the track block's name and version. read and write are static and work on streams the
 * caller owns, which are never closed here. write flushes its wrapper but leaves closing to the
 * caller.
 */
package com.bitmovin.player.core.download;

import com.bitmovin.android.exoplayer2.offline.DownloadException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TrackRecord {
  private DownloadTrack track;

  private int state;

  public TrackRecord(DownloadTrack track, int state) {
    this.track = track;
    this.state = state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public int getState() {
    return this.state;
  }

  public DownloadTrack getTrack() {
    return this.track;
  }

  /**
   * Layout: int record version, int download state, a boolean only in version 0, then the track block.
   * write always emits version 1, so it never writes the boolean.
   */
  public static TrackRecord read(InputStream input, DownloadTrack.Deserializer... deserializers) throws IOException {
    DataInputStream dataInputStream = new DataInputStream(input);
    final int recordVersion = dataInputStream.readInt();
    final int state = dataInputStream.readInt();
    if (recordVersion == 0) {
      // version 0 records carry an extra boolean flag, which is skipped
      dataInputStream.readBoolean();
    }

    DownloadTrack track = readTrack(dataInputStream, deserializers);

    return new TrackRecord(track, state);
  }

  public static final DownloadTrack readTrack(DataInputStream input, DownloadTrack.Deserializer... deserializers)
      throws IOException {
    // The track block starts with its own version and name, separate from the record version that
    // read consumes.
    int version = input.readInt();
    String name = input.readUTF();
    for (DownloadTrack.Deserializer deserializer : deserializers) {
      // The first deserializer, in argument order, whose name matches and whose version is at
      // least the stored one wins. For example, a block stored at version 2 is accepted by a
      // version 3 deserializer but not by a version 1 one.
      if (name.equals(deserializer.name) && deserializer.version >= version) {
        return deserializer.deserialize(input, version);
      }
    }
    // No match, including an empty deserializer list, ends in DownloadException.
    throw new DownloadException("No deserializer found for:" + name + ", " + version);
  }

  public static void write(TrackRecord track, OutputStream output) throws IOException {
    final DataOutputStream dataOutputStream = new DataOutputStream(output);
    // Version
    dataOutputStream.writeInt(1);
    dataOutputStream.writeInt(track.state);
    track.track.writeTo(dataOutputStream);
    dataOutputStream.flush();
  }
}
