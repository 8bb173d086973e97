package com.bitmovin.player.core.advertising

/**
 * The ads cache that an [AdsFacade] is built with; nothing calls a member of it.
 */
internal interface AdsCache
