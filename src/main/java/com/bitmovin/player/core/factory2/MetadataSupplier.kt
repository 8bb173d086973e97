package com.bitmovin.player.core.factory2

/**
 * The metadata supplier that an HLS [com.bitmovin.player.core.hls2.PlayerSource] is built with;
 * nothing calls a member of it.
 */
internal interface MetadataSupplier<T>
