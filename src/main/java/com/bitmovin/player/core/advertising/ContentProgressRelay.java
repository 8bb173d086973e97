/*
 * Answers IMA content progress queries by returning whatever VideoProgressUpdate the AdsEventSink
 * given at construction reports, so the sink serves as the ContentProgressProvider.
 */
package com.bitmovin.player.core.advertising;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

public final class ContentProgressRelay implements ContentProgressProvider {
    public final AdsEventSink sink;

    public ContentProgressRelay(AdsEventSink adsEventSink) {
        this.sink = adsEventSink;
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        return this.sink.getContentProgress();
    }
}
