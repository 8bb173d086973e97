package com.bitmovin.player.core.advertising

/**
 * The ad source resolver that an [AdsController] is built with; nothing calls a member of it.
 */
internal interface AdSourceResolver
