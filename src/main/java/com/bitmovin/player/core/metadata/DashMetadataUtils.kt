/*
 * Adapters between the library's DASH manifest and timeline types and the player's metadata types,
 * used when DASH events are turned into metadata.
 */
package com.bitmovin.player.core.metadata

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest
import com.bitmovin.android.exoplayer2.source.dash.manifest.Period
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.emsg.EventMessage

internal val Metadata.eventMessages: List<EventMessage>
    get() = (0 until length()).map { index -> get(index) as EventMessage }

internal val DashManifest.periods: List<Period>
    get() = (0 until periodCount).map { getPeriod(it) }

internal val com.bitmovin.android.exoplayer2.metadata.emsg.EventMessage.toEventMessage: EventMessage
    get() = EventMessage(
        schemeIdUri,
        value,
        durationMs.takeIf { it != C.TIME_UNSET },
        id,
        messageData,
    )

internal val Timeline.Window.dashManifest: DashManifest?
    get() = manifest as? DashManifest
