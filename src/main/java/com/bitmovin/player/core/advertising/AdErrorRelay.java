package com.bitmovin.player.core.advertising;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;

/**
 * Holds the sink that IMA ad error callbacks are relayed to.
 */
public final class AdErrorRelay implements AdErrorEvent.AdErrorListener {
    public final AdsEventSink controller;

    public AdErrorRelay(AdsEventSink adsEventSink) {
        this.controller = adsEventSink;
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        this.controller.onAdError(adErrorEvent);
    }
}
