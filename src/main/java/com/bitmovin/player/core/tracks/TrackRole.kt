/*
 * Each constant keeps the exact lower-case string the scheme uses in value.
 */
package com.bitmovin.player.core.tracks

/**
 * The role values of DASH's role scheme (urn:mpeg:dash:role:2011).
 */
internal enum class TrackRole(val value: String) {
    Main("main"),
    Alternate("alternate"),
    Supplementary("supplementary"),
    Commentary("commentary"),
    Dub("dub"),
    Emergency("emergency"),
    Caption("caption"),
    Subtitle("subtitle"),
    Sign("sign"),
    Description("description"),
    /**
     * Its value has a hyphen, unlike the other constants.
     */
    ForcedSubtitle("forced-subtitle"),
}
