/*
 * The kinds of ad tag an AdTag names: VAST or Unknown.
 */
package com.bitmovin.player.api.advertising

enum class AdTagType {
    Vast,
    Unknown,
}
