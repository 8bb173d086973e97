package com.bitmovin.player.core.metadata2

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.core.media.MetadataConverter
import u3.EventMessage
import x3.Id3Frame

/**
 * Only the first entry decides the type label and converter. Any kind other than ID3 frames or
 * event messages yields null, so no event is built.
 */
private fun s3.Metadata.toMetadataPair(timestamp: Double): Pair<Metadata, String>? = when (get(0)) {
    is Id3Frame -> MetadataConverter.convertId3Metadata(this, timestamp) to "ID3"

    is EventMessage -> MetadataConverter.convertEventMessages(this, timestamp) to "EMSG"

    else -> null
}

internal fun s3.Metadata.toPlayerMetadataEvent(timestamp: Double): PlayerEvent.Metadata? = toMetadataPair(timestamp)?.let {
    PlayerEvent.Metadata(metadata = it.first, type = it.second)
}

internal fun s3.Metadata.toSourceMetadataEvent(timestamp: Double): SourceEvent.MetadataParsed? = toMetadataPair(timestamp)?.let {
    SourceEvent.MetadataParsed(metadata = it.first, type = it.second)
}
