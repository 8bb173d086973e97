package com.bitmovin.player.api.metadata.scte

import com.bitmovin.player.api.metadata.Metadata

/** One attribute of an HLS SCTE tag; [value] null for an attribute without '='. */
class ScteMessage(val key: String, val value: String?) : Metadata.Entry
