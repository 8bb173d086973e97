package com.bitmovin.player.core.datasource;

import com.bitmovin.android.exoplayer2.upstream.q_2;

public class BandwidthEstimator extends q_2 {
    public BandwidthEstimator() {
        super(new q_2.b_2(null));
    }

    public synchronized void setBitrateEstimate(long bitrateEstimate) {
        this.bitrateEstimate = bitrateEstimate;
    }

    public synchronized void addSample(int bitrate) {
        slidingPercentile.j(bitrate);
    }
}
