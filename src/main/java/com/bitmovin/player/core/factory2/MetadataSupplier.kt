package com.bitmovin.player.core.factory2

/**
 * Supplies a source's metadata of type T.
 */
internal interface MetadataSupplier<T>
