/*
 * Converts subtitle tracks into cast text MediaTracks. toMediaTracks numbers tracks by list
 * position and builds each one through toMediaTrack. That function copies label, url, language and
 * mapped roles, stores the track's own id in custom data and fills in a content type.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.factory2.DoubleEquality
import com.bitmovin.player.core.tracks.TrackRole
import com.google.android.gms.cast.MediaTrack
import org.json.JSONObject

internal fun SubtitleTrack.toMediaTrack(contentId: Long): MediaTrack =
    MediaTrack.Builder(contentId, MediaTrack.TYPE_TEXT)
        .run {
            setName(label)
            setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
            setContentId(url)
            setLanguage(language)
            setRoles(getRoleNames(this@toMediaTrack))
            // The track's own id, which the receiver reports back with the track.
            setCustomData(JSONObject().put("id", id))

            // With no mime type set, the type is whatever DoubleEquality.deriveMimeTypeFromUrl
            // returns for the url.
            val contentType = mimeType ?: DoubleEquality.deriveMimeTypeFromUrl(url)
            setContentType(contentType)

            build()
        }

private fun getRoleNames(track: SubtitleTrack): List<String> {
    var roles = track.roles
    // A forced track gains the forced subtitle role only when its roles lack it, so the role is
    // never added twice; only the role's value is read below.
    if (track.isForced && roles.none { it.value == TrackRole.ForcedSubtitle.value }) {
        roles =
            roles +
            MediaTrackRole("", TrackRole.ForcedSubtitle.value)
    }

    // Role values with no cast name here are dropped rather than sent.
    return roles.mapNotNull { role ->
        when (role.value) {
            TrackRole.Main.value -> "main"
            TrackRole.Alternate.value -> "alternate"
            TrackRole.Supplementary.value -> "supplementary"
            TrackRole.Commentary.value -> "commentary"
            TrackRole.Dub.value -> "dub"
            TrackRole.Emergency.value -> "emergency"
            TrackRole.Caption.value -> "caption"
            TrackRole.Subtitle.value -> "subtitle"
            TrackRole.Sign.value -> "sign"
            TrackRole.Description.value -> "description"
            TrackRole.ForcedSubtitle.value -> "forced_subtitle"
            else -> null
        }
    }
}

internal fun List<SubtitleTrack>.toMediaTracks(): List<MediaTrack> {
    // The list index becomes the cast track id, so three tracks get ids 0, 1 and 2.
    return mapIndexed { index, track ->
        track.toMediaTrack(index.toLong())
    }
}
