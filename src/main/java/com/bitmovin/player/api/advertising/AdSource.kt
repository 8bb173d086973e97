package com.bitmovin.player.api.advertising

/** An ad source: [tag] is the URL of the ad tag (IMA) or of the media file (progressive). */
data class AdSource(val type: AdSourceType, val tag: String)
