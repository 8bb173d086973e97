/*
 * Dagger factory for AdsModel. The factory is a lazily created singleton held in InstanceHolder,
 * yet each get or createModel call builds a new AdsModel.
 */
package com.bitmovin.player.core.advertising;

import dagger.internal.Factory;

public final class ModelProvider implements Factory<AdsModel> {
    @Override
    public AdsModel get() {
        return createModel();
    }

    public static ModelProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static AdsModel createModel() {
        return new AdsModel();
    }

    private static final class InstanceHolder {
        private static final ModelProvider INSTANCE = new ModelProvider();
    }
}
