package com.bitmovin.player.core.offlineoptions

import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.api.offline.options.ThumbnailOfflineOptionEntry
import com.bitmovin.player.core.download.DownloadTrack
import java.io.DataInputStream
import java.io.DataOutputStream

/**
 * The thumbnail option of a content, kept in its track state file by id.
 */
internal class ThumbnailDownloadOption(
    id: String,
    state: OfflineOptionEntryState = OfflineOptionEntryState.NotDownloaded,
) : ThumbnailOfflineOptionEntry(id, state), DownloadTrack<String> {
    override fun writeTo(dataOutputStream: DataOutputStream) {
        dataOutputStream.writeInt(1)
        dataOutputStream.writeUTF("thumbnail")
        dataOutputStream.writeUTF(id)
    }

    companion object {
        @JvmField
        val deserializer: DownloadTrack.Deserializer = object : DownloadTrack.Deserializer("thumbnail", 1) {
            override fun deserialize(dataInputStream: DataInputStream, version: Int): DownloadTrack<*> =
                ThumbnailDownloadOption(dataInputStream.readUTF())
        }
    }
}
