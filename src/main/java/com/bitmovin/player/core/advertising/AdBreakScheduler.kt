package com.bitmovin.player.core.advertising

/**
 * The ad break scheduler that an [AdsController] is built with; nothing calls a member of it.
 */
internal interface AdBreakScheduler
