package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.source.SourceConfig
import com.google.ads.interactivemedia.v3.api.Ad as ImaAd

/** The player's view of an ad IMA plays. */
internal object AdTagMetadataFactory {
    /** [onWarning] hears what could not be taken over from the IMA ad. */
    fun create(ad: ImaAd, sourceConfig: SourceConfig?, onWarning: (String) -> Unit): Ad {
        if (ad.duration < 0) onWarning("The duration of the IMA ad ${ad.adId} is unknown.")
        return AdImpl(
            duration = ad.duration.coerceAtLeast(0.0),
            id = ad.adId,
            clickThroughUrl = null,
            isLinear = ad.isLinear,
        )
    }
}
