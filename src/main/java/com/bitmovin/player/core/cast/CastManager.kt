package com.bitmovin.player.core.cast

import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.core.events.EventConsumer
import com.bitmovin.player.event.PrivateCastEvent
import kotlin.reflect.KClass

/**
 * The player's side of a cast session: whether one is active, starting one for the loaded
 * source, and ending it. Its events are the player's CastStarted and CastStopped.
 */
internal interface CastManager {
    val isCastActive: Boolean

    /** The receiver's playback while casting, from its media status. */
    val playerState: PlayerState

    /** The receiver's position in seconds while casting. */
    val currentTime: Double

    fun castVideo()

    fun castStop()

    // While casting, the playback calls go to the receiver; [time] in seconds, [volume] 0 to 100.
    fun play()

    fun pause()

    fun seek(time: Double)

    fun setVolume(volume: Int)

    fun setMuted(muted: Boolean)

    /** [listener] gets the receiver's state each time its media status changes. */
    fun addListener(eventClass: KClass<PrivateCastEvent.PlayerState>, listener: (PrivateCastEvent.PlayerState) -> Unit)

    fun removeListener(listener: (PrivateCastEvent.PlayerState) -> Unit)

    /** As [addListener], for Java-style consumers. */
    fun addEventListener(eventClass: Class<PrivateCastEvent.PlayerState>, listener: EventConsumer<PrivateCastEvent.PlayerState>)

    fun removeEventListener(listener: EventConsumer<PrivateCastEvent.PlayerState>)

    /** Makes the receiver's audio track with this id the active one; null leaves none active. */
    fun setAudio(id: String?)

    /** Makes the receiver's subtitle track with this id the active one; null leaves none active. */
    fun setSubtitle(id: String?)

    fun dispose()
}
