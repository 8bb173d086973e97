package com.bitmovin.player.core.advertising;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

/**
 * Holds the sink that content progress requests are relayed to.
 */
public final class ContentProgressRelay implements ContentProgressProvider {
    public final AdsEventSink controller;

    public ContentProgressRelay(AdsEventSink adsEventSink) {
        this.controller = adsEventSink;
    }
}
