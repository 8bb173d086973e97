package com.bitmovin.player.core.streamkey;

import com.bitmovin.android.exoplayer2.offline.StreamKey;
import com.bitmovin.player.core.download.DownloadTrack;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DashStreamKey extends StreamKey implements DownloadTrack<StreamKey> {
    /**
     * Reads only the four ints. The version int and the name written first by writeTo must already
     * be consumed. Version 0 data has no track type and gets -1.
     */
    public static Deserializer dashDeserializer = new Deserializer("dash", 1) {

        @Override // com.bitmovin.player.core.download.DownloadTrack.Deserializer
        public DownloadTrack deserialize(DataInputStream dataInputStream, int version) throws IOException {
            // the track type is only present from version 1 on
            return new DashStreamKey(dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt(), version > 0 ? dataInputStream.readInt() : -1);
        }
    };
    private final int trackType;

    public DashStreamKey(int periodIndex, int groupIndex, int streamIndex, int trackType) {
        super(periodIndex, groupIndex, streamIndex);
        this.trackType = trackType;
    }

    @Override // com.bitmovin.player.core.download.DownloadTrack
    public void writeTo(DataOutputStream dataOutputStream) throws IOException {
        // The layout is: int 1, UTF "dash", periodIndex, groupIndex, streamIndex, trackType.
        // Reads must follow this same order.
        dataOutputStream.writeInt(1);
        dataOutputStream.writeUTF("dash");
        dataOutputStream.writeInt(this.periodIndex);
        dataOutputStream.writeInt(this.groupIndex);
        dataOutputStream.writeInt(this.streamIndex);
        dataOutputStream.writeInt(this.trackType);
    }
}
