/*
 * Relays each AdsManagerLoadedEvent from the IMA AdsLoader unchanged to the AdsEventSink given at
 * construction, letting the sink act as an AdsLoadedListener without implementing it.
 */
package com.bitmovin.player.core.advertising;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;

public final class AdsLoadedRelay implements AdsLoader.AdsLoadedListener {
    public final AdsEventSink sink;

    public AdsLoadedRelay(AdsEventSink adsEventSink) {
        this.sink = adsEventSink;
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        this.sink.onAdsManagerLoaded(adsManagerLoadedEvent);
    }
}
