/*
 * Relays each IMA ad error event unchanged to the AdsEventSink given at construction, so the sink
 * can be registered wherever an AdErrorListener is required.
 */
package com.bitmovin.player.core.advertising;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;

public final class AdErrorRelay implements AdErrorEvent.AdErrorListener {
    public final AdsEventSink sink;

    public AdErrorRelay(AdsEventSink adsEventSink) {
        this.sink = adsEventSink;
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        this.sink.onAdError(adErrorEvent);
    }
}
