/*
 * Dagger factory with no dependencies. Its single instance is held lazily in InstanceHolder, and
 * get() builds a new ServiceBundle on each call.
 */
package com.bitmovin.player.core.hls2;

public final class ServiceBundleProvider implements dagger.internal.Factory<ServiceBundle> {
    private static final class InstanceHolder {
        private static final ServiceBundleProvider INSTANCE = new ServiceBundleProvider();
    }

    public static ServiceBundleProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public ServiceBundle get() {
        return createInstance();
    }

    public static ServiceBundle createInstance() {
        return new ServiceBundle();
    }
}
