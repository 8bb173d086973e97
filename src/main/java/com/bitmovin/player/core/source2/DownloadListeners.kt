/*
 * Connects the transfer-end callback of MetricsHttpDataSource to the event emitter, reporting each
 * finished transfer as a SourceEvent.DownloadFinished.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.datasource.LoadInfo
import com.bitmovin.player.core.datasource.MetricsHttpDataSource
import com.bitmovin.player.core.events.EventEmitter
import com.bitmovin.player.core.factory2.toSeconds

internal fun createDownloadListener(eventEmitter: EventEmitter): MetricsHttpDataSource.TransferEndListener {
    return MetricsHttpDataSource.TransferEndListener { dataSource, loadInfo ->
        eventEmitter.emitDownloadFinished(dataSource, loadInfo)
    }
}

private fun EventEmitter.emitDownloadFinished(dataSource: MetricsHttpDataSource, loadInfo: LoadInfo) {
    // The redirect is reported only when it differs from the requested URL. If both are the same,
    // the value is null.
    val redirectedUrl = loadInfo.redirectUrl.takeUnless { it == loadInfo.url }
    // The duration in milliseconds is converted with toSeconds before it goes into the event.
    val downloadTime = loadInfo.durationMs.toSeconds()

    emit(
        SourceEvent.DownloadFinished(
            loadInfo.requestType,
            loadInfo.url,
            redirectedUrl,
            downloadTime,
            loadInfo.responseCode,
            loadInfo.bytesLoaded,
            loadInfo.isCompleted,
        ),
    )
}
