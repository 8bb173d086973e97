package com.bitmovin.player.core.advertising

/**
 * The ads model that [ModelProvider] builds; nothing calls a member of it.
 */
internal class AdsModel
