/*
 * Dagger factory for the bandwidth estimator. The factory object itself is a lazily created
 * singleton, while every get call builds a new estimator.
 */
package com.bitmovin.player.core.datasource;

public final class BandwidthEstimatorProvider implements dagger.internal.Factory<BandwidthEstimator> {
    public static BandwidthEstimatorProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static BandwidthEstimator create() {
        return new BandwidthEstimator();
    }

    @Override
    public BandwidthEstimator get() {
        return create();
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final BandwidthEstimatorProvider INSTANCE = new BandwidthEstimatorProvider();
    }
}
