package com.bitmovin.player.core.datasource

import com.bitmovin.android.exoplayer2.upstream.DataSource

/**
 * Responsible for reading all bytes from this DataSource.
 * @return The [ByteArray] containing all the read bytes.
 */
internal fun DataSource.readAllBytes(): ByteArray {
    var buffer = ByteArray(CHUNK_SIZE_IN_BYTES)
    var overallBytesRead = 0
    while (true) {
        val bytesRead = this.read(buffer, overallBytesRead, buffer.size - overallBytesRead)
        if (bytesRead == -1) break
        if (bytesRead == 0) break
        overallBytesRead += bytesRead
        // Grows by one chunk once full: after 2048 bytes the buffer becomes 4096 long.
        buffer = buffer.maybeGrow(overallBytesRead)
    }
    // Drops the unused tail, so the result holds exactly the bytes read.
    return buffer.copyOfRange(0, overallBytesRead)
}

/**
 * Method responsible for reading up to [length] many bytes from this DataSource.
 *
 * @return The [ByteArray] of size [length] containing the read bytes.
 */
internal fun DataSource.readBytes(length: Int): ByteArray {
    // If the source ends early the tail stays zero, so the result is always length bytes long.
    val buffer = ByteArray(length)
    var offset = 0
    while (offset < buffer.size) {
        val bytesRead = this.read(buffer, offset, buffer.size - offset)
        if (bytesRead == -1) break
        offset += bytesRead
    }
    return buffer
}

/**
 * Grows the [ByteArray] by one chunk once it is completely filled.
 */
private fun ByteArray.maybeGrow(bytesRead: Int): ByteArray = when (bytesRead) {
    this.size -> java.util.Arrays.copyOfRange(this, 0, this.size + CHUNK_SIZE_IN_BYTES)
    else -> this
}

internal fun Long.toIntChecked(onOverflow: () -> Int): Int {
    // Values outside Int range return onOverflow's result instead of a truncated toInt.
    return if (this in Int.MIN_VALUE..Int.MAX_VALUE) this.toInt() else onOverflow()
}

internal fun Map<String, List<String>>.flattenHeaders(): Map<String, String> {
    // Repeated header values join with commas: ["a", "b"] becomes "a,b".
    return this.mapValues { entry -> entry.value.joinToString(separator = ",") }
}

private const val CHUNK_SIZE_IN_BYTES = 2048
