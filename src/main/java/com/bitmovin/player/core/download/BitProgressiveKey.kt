/*
 * Stands for the one track of a progressive source. writeTo emits only the header, version 1 and
 * name "progressive", and the companion's deserializer rebuilds the key without reading any
 * payload.
 */
package com.bitmovin.player.core.download

import java.io.DataInputStream
import java.io.DataOutputStream

/**
 * The one track of a progressive source in a track state file.
 */
internal class BitProgressiveKey : DownloadTrack<Unit> {
    override fun writeTo(dataOutputStream: DataOutputStream) {
        dataOutputStream.writeInt(1)
        dataOutputStream.writeUTF("progressive")
    }

    /**
     * All instances are equal, and the constant hash below agrees with that.
     */
    override fun equals(other: Any?) = other is BitProgressiveKey

    override fun hashCode() = 1

    companion object {
        @JvmField
        val deserializer: DownloadTrack.Deserializer = object : DownloadTrack.Deserializer("progressive", 1) {
            override fun deserialize(dataInputStream: DataInputStream, version: Int): DownloadTrack<*> = BitProgressiveKey()
        }
    }
}
