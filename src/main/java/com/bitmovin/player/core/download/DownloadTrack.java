package com.bitmovin.player.core.download;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A downloaded track as it is kept in a track state file: writeTo emits the int version and UTF
 * name first, then the payload, which the Deserializer of that name and version reads back.
 */
public interface DownloadTrack<T> {

  void writeTo(DataOutputStream dataOutputStream) throws IOException;

  abstract class Deserializer {
    public final String name;
    public final int version;

    public Deserializer(String name, int version) {
      this.name = name;
      this.version = version;
    }

    public abstract DownloadTrack deserialize(DataInputStream dataInputStream, int version) throws IOException;
  }
}
