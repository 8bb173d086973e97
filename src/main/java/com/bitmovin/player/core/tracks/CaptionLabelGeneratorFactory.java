/*
 * Creates a new CaptionLabelGenerator on every get() or create() call, while getInstance() always
 * returns the same factory object.
 */
package com.bitmovin.player.core.tracks;

import dagger.internal.Factory;

/**
 * Supplies CaptionLabelGenerator instances. The provider itself is a lazily
 * created singleton.
 */
public final class CaptionLabelGeneratorFactory implements Factory<CaptionLabelGenerator> {
    /**
     * The JVM runs this holder's static initializer once, on first access from getInstance(),
     * which is what defers creating INSTANCE.
     */
    private static final class InstanceHolder {
        private static final CaptionLabelGeneratorFactory INSTANCE = new CaptionLabelGeneratorFactory();

        private InstanceHolder() {
        }
    }

    public static CaptionLabelGeneratorFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public CaptionLabelGenerator get() {
        return create();
    }

    public static CaptionLabelGenerator create() {
        return new CaptionLabelGenerator();
    }
}
