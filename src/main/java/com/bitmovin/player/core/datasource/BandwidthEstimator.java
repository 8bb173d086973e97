/*
 * Extends the library's bandwidth meter so that its current bitrate estimate and its sliding
 * window weight can be changed from outside after construction.
 */
package com.bitmovin.player.core.datasource;

import com.bitmovin.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.bitmovin.android.exoplayer2.upstream.SlidingPercentile;

import java.lang.reflect.Field;

public class BandwidthEstimator extends DefaultBandwidthMeter {
    public BandwidthEstimator() {
        // The builder only supplies default settings; the private constructor passes its fields on
        // unchanged to the parent.
        this(new DefaultBandwidthMeter.Builder(null));
    }

    private BandwidthEstimator(DefaultBandwidthMeter.Builder builder) {
        super(builder.context, builder.initialBitrateEstimates, builder.slidingWindowMaxWeight, builder.clock, builder.resetOnNetworkTypeChange);
    }

    /**
     * Replaces the inherited estimate field directly, under this object's lock.
     */
    public synchronized void setBitrateEstimate(long bitrateEstimate) {
        this.bitrateEstimate = bitrateEstimate;
    }

    /**
     * Changes the weight limit of the inherited sliding percentile through reflection. A failed
     * lookup or write surfaces as an IllegalStateException.
     */
    public synchronized void setSlidingWindowMaxWeight(int maxWeight) {
        setMaxWeight(slidingPercentile, maxWeight);
    }

    // SlidingPercentile's maxWeight is final in ExoPlayer 2.19.1, which has no setter for it
    private static void setMaxWeight(SlidingPercentile slidingPercentile, int maxWeight) {
        try {
            Field field = SlidingPercentile.class.getField("maxWeight");
            // setAccessible lets the write pass the field's access modifiers.
            field.setAccessible(true);
            field.setInt(slidingPercentile, maxWeight);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
