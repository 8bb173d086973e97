package com.bitmovin.player.core.streamkey;

import com.bitmovin.android.exoplayer2.offline.StreamKey;
import com.bitmovin.player.core.download.DownloadTrack;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SmoothStreamKey extends StreamKey implements DownloadTrack<StreamKey> {
    /**
     * Reads only the three ints. The version int and the name written first by writeTo must
     * already be consumed. Version 0 data has no track type and gets -1.
     */
    public static Deserializer smoothDeserializer = new Deserializer("smooth", 1) {

        @Override // com.bitmovin.player.core.download.DownloadTrack.Deserializer
        public DownloadTrack deserialize(DataInputStream dataInputStream, int version) throws IOException {
            // the track type is only present from version 1 on
            return new SmoothStreamKey(dataInputStream.readInt(), dataInputStream.readInt(), version > 0 ? dataInputStream.readInt() : -1);
        }
    };
    private final int trackType;

    public SmoothStreamKey(int groupIndex, int streamIndex, int trackType) {
        super(groupIndex, streamIndex);
        this.trackType = trackType;
    }

    @Override // com.bitmovin.player.core.download.DownloadTrack
    public void writeTo(DataOutputStream dataOutputStream) throws IOException {
        // The layout is: int 1, UTF "smooth", groupIndex, streamIndex, trackType. Reads must
        // follow this same order.
        dataOutputStream.writeInt(1);
        dataOutputStream.writeUTF("smooth");
        dataOutputStream.writeInt(this.groupIndex);
        dataOutputStream.writeInt(this.streamIndex);
        dataOutputStream.writeInt(this.trackType);
    }
}
