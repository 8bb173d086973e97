package com.bitmovin.player.core.advertising

/**
 * The ads model; a new one per factory call.
 */
internal class AdsModel
