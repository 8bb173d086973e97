package com.bitmovin.player.core.thumbnail2

import kotlinx.coroutines.runInterruptible
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.InputStream

/**
 * Loads a thumbnail file (a WebVTT track, a manifest or an image) by its URL.
 */
internal interface ThumbnailLoader {
    suspend fun load(url: String): ThumbnailLoadResult
}

private val thumbnailLogger = LoggerFactory.getLogger(DefaultThumbnailLoader::class.java)

internal fun logger(): Logger = thumbnailLogger

/**
 * Opens a blocking stream in a way that cancelling the coroutine interrupts.
 */
internal suspend fun runCancellable(open: () -> InputStream): InputStream = runInterruptible { open() }
