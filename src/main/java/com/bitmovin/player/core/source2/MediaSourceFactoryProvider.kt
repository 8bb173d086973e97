/*
 * Declares one factory builder per stream format, each taking the same data source chains, so
 * callers pick by format and get a factory wired to that source's loading.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.android.exoplayer2.source.dash.DashMediaSource
import com.bitmovin.android.exoplayer2.source.hls.HlsMediaSource
import com.bitmovin.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.bitmovin.player.core.loader.PlayerProgressiveMediaSource

/**
 * Builds the media source factory of each kind of source over a source's data source chains.
 */
internal interface MediaSourceFactoryProvider {
    /**
     * Progressive files use the player's own factory type; HLS, DASH and SmoothStreaming use the
     * engine's factories.
     */
    fun createProgressiveMediaSourceFactory(dataSourceFactoryHolder: DataSourceFactoryHolder): PlayerProgressiveMediaSource.PlayerProgressiveMediaSourceFactory
    fun createHlsMediaSourceFactory(dataSourceFactoryHolder: DataSourceFactoryHolder): HlsMediaSource.Factory
    fun createDashMediaSourceFactory(dataSourceFactoryHolder: DataSourceFactoryHolder): DashMediaSource.Factory
    fun createSsMediaSourceFactory(dataSourceFactoryHolder: DataSourceFactoryHolder): SsMediaSource.Factory
}
