/*
 * Hands the base tracker one Router as its only data source factory. The Router's variants flag is
 * raised just while createBundles runs. Data sources created during bundle creation come from the
 * variant factory, and every other data source comes from the manifest factory. The flag is a
 * plain field that is read on each createDataSource call.
 */
package com.bitmovin.player.core.playlist

import android.net.Uri
import com.bitmovin.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.bitmovin.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker
import com.bitmovin.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy

/**
 * A playlist tracker that loads the playlist it starts from through [manifestDataSourceFactory] and
 * every media playlist after it (the variants) through [variantDataSourceFactory].
 */
internal class CustomHlsPlaylistTracker private constructor(
    private val router: Router,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    playlistParserFactory: HlsPlaylistParserFactory,
) : DefaultHlsPlaylistTracker(router, loadErrorHandlingPolicy, playlistParserFactory) {

    /**
     * The public constructor builds the Router, so the private constructor can both keep it and
     * hand it to the base class.
     */
    constructor(
        manifestDataSourceFactory: HlsDataSourceFactory,
        variantDataSourceFactory: HlsDataSourceFactory,
        loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
        playlistParserFactory: HlsPlaylistParserFactory,
    ) : this(Router(manifestDataSourceFactory, variantDataSourceFactory), loadErrorHandlingPolicy, playlistParserFactory)

    /**
     * The media playlists' bundles take their data sources when they are created, here.
     */
    override fun createBundles(urls: List<Uri>) {
        router.variants = true
        try {
            super.createBundles(urls)
        } finally {
            router.variants = false
        }
    }

    private class Router(
        private val manifestDataSourceFactory: HlsDataSourceFactory,
        private val variantDataSourceFactory: HlsDataSourceFactory,
    ) : HlsDataSourceFactory {
        var variants = false

        /**
         * The factory is chosen per call from the flag's value at that moment.
         */
        override fun createDataSource(dataType: Int): DataSource =
            (if (variants) variantDataSourceFactory else manifestDataSourceFactory).createDataSource(dataType)
    }
}
