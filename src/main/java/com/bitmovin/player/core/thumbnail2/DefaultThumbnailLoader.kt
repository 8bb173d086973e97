/*
 * Loads thumbnail bytes from a network URL, an app asset or a local file, running on the IO
 * dispatcher that the scope provider supplies. The URL form picks the stream source, and the
 * opened stream is read fully into a Success and then closed. Empty URLs, unrecognised schemes and
 * IO errors all become a Failure carrying a ThumbnailLoadingFailed warning. Cancellation is caught
 * as well and turned into a Failure with its own message, so the caller receives a result instead
 * of an exception.
 */
package com.bitmovin.player.core.thumbnail2

import android.content.res.AssetManager
import android.net.Uri
import android.webkit.URLUtil
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.factory2.UrlFactory
import kotlinx.coroutines.withContext
import com.bitmovin.android.exoplayer2.util.Util
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.CancellationException

internal class DefaultThumbnailLoader(
    private val assetManager: AssetManager,
    private val scopeProvider: ScopeProvider,
) : ThumbnailLoader {
    override suspend fun load(url: String): ThumbnailLoadResult = withContext(scopeProvider.dispatchers.io) {
        // An empty URL returns the failure result without any IO attempt.
        if (url.isEmpty()) {
            return@withContext failureResult
        }

        return@withContext try {
            when {
                // Network URLs open a connection that gives up connecting after 10 seconds.
                URLUtil.isNetworkUrl(url) -> runCancellable {
                    UrlFactory.createUrl(url).openConnection().apply {
                        connectTimeout = 10_000
                    }.inputStream
                }

                // Asset URLs drop the android_asset prefix because the asset manager expects a
                // path relative to the assets folder.
                URLUtil.isAssetUrl(url) -> runCancellable {
                    assetManager.open(url.removePrefix("file:///android_asset/"))
                }

                else -> {
                    val uri = Uri.parse(url)
                    // Any URI that is neither network, asset nor local file throws here, and the
                    // catch below turns that into the generic failure result.
                    if (!Util.isLocalFileUri(uri)) {
                        throw IOException("Unable to categorize uri scheme")
                    }
                    runCancellable { FileInputStream(uri.path) }
                }
            }.use { stream ->
                ThumbnailLoadResult.Success(stream.readBytes())
            }
        } catch (e: IOException) {
            logger().error("Could not load thumbnail track", e)
            failureResult
        } catch (e: CancellationException) {
            // Kotlin coroutine cancellation uses this same exception type on the JVM, so it lands
            // here and ends as a Failure with a cancellation message.
            logger().warn("Thumbnails download has been cancelled", e)
            ThumbnailLoadResult.Failure(
                warning = SourceEvent.Warning(
                    code = SourceWarningCode.ThumbnailLoadingFailed,
                    message = "Thumbnails download has been cancelled",
                ),
            )
        }
    }

    /**
     * A getter, so each access builds a new Failure object.
     */
    private val failureResult
        get() = ThumbnailLoadResult.Failure(
            warning = SourceEvent.Warning(
                code = SourceWarningCode.ThumbnailLoadingFailed,
                message = "Could not load thumbnail track",
            ),
        )
}
