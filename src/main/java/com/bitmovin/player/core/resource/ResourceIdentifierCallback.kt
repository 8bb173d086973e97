package com.bitmovin.player.core.resource

import com.bitmovin.android.exoplayer2.upstream.DataSpec
import com.bitmovin.player.api.offline.ResourceIdentifierCallback

/**
 * The callback as a cache key function of ExoPlayer's requests, keyed by the requested URL.
 */
internal fun ResourceIdentifierCallback.mapCallback(): (DataSpec) -> String =
    { dataSpec -> createResourceIdentifier(dataSpec.uri.toString()) }
