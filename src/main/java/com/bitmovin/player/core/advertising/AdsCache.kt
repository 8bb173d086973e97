package com.bitmovin.player.core.advertising

/**
 * Caches what an ads facade has loaded.
 */
internal interface AdsCache
