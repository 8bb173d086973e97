/*
 * Turns decoded stream metadata into player or source metadata events, choosing the converter and
 * the type label by the kind of metadata. Both public functions share one private helper and
 * differ only in the event class they build.
 */
package com.bitmovin.player.core.metadata2

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.core.media.MetadataConverter
import com.bitmovin.android.exoplayer2.metadata.emsg.EventMessage
import com.bitmovin.android.exoplayer2.metadata.id3.Id3Frame

/**
 * Only the first entry decides the branch, so the whole metadata goes through the ID3 converter if
 * it starts with an Id3Frame and through the EMSG converter if it starts with an EventMessage; any
 * other first entry yields null.
 */
private fun com.bitmovin.android.exoplayer2.metadata.Metadata.toMetadataPair(timestamp: Double): Pair<Metadata, String>? = when (get(0)) {
    is Id3Frame -> MetadataConverter.convertId3Metadata(this, timestamp) to "ID3"

    is EventMessage -> MetadataConverter.convertEventMessages(this, timestamp) to "EMSG"

    else -> null
}

/**
 * Returns null whenever the helper does, so callers get no event for unsupported metadata kinds.
 */
internal fun com.bitmovin.android.exoplayer2.metadata.Metadata.toPlayerMetadataEvent(timestamp: Double): PlayerEvent.Metadata? = toMetadataPair(timestamp)?.let {
    PlayerEvent.Metadata(metadata = it.first, type = it.second)
}

internal fun com.bitmovin.android.exoplayer2.metadata.Metadata.toSourceMetadataEvent(timestamp: Double): SourceEvent.MetadataParsed? = toMetadataPair(timestamp)?.let {
    SourceEvent.MetadataParsed(metadata = it.first, type = it.second)
}
