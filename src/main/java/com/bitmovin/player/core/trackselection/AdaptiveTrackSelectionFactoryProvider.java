/*
 * Gives Dagger a CustomAdaptiveTrackSelection.Factory through one shared provider object, and each
 * get call builds a fresh factory.
 */
package com.bitmovin.player.core.trackselection;

public final class AdaptiveTrackSelectionFactoryProvider implements dagger.internal.Factory<CustomAdaptiveTrackSelection.Factory> {

    /**
     * The holder delays creating the shared instance until getInstance first touches it, and JVM
     * class initialization runs that creation once.
     */
    private static final class InstanceHolder {
        private static final AdaptiveTrackSelectionFactoryProvider instance = new AdaptiveTrackSelectionFactoryProvider();
    }

    public static AdaptiveTrackSelectionFactoryProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public CustomAdaptiveTrackSelection.Factory get() {
        return createFactory();
    }

    public static CustomAdaptiveTrackSelection.Factory createFactory() {
        return new CustomAdaptiveTrackSelection.Factory();
    }
}
