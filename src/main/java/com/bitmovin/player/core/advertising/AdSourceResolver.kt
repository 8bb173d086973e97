package com.bitmovin.player.core.advertising

/**
 * Resolves the ad sources of an ads controller.
 */
internal interface AdSourceResolver
