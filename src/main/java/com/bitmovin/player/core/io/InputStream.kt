package com.bitmovin.player.core.io

import java.io.InputStream

/**
 * Reads the stream to its end.
 */
internal fun InputStream.readFully(): ByteArray = readBytes()
