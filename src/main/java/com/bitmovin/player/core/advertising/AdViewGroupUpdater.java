/*
 * Callback that swaps the view group used as the ad container from an old one to a new one.
 */
package com.bitmovin.player.core.advertising;

import android.view.ViewGroup;

public interface AdViewGroupUpdater {
    void updateAdViewGroup(ViewGroup oldAdContainer, ViewGroup newAdContainer);

    final class Defaults {
        /**
         * Bridge for calling updateAdViewGroup with the old container omitted: bit 0 of mask
         * replaces it with null. A non-null obj throws, since super calls with default arguments
         * are rejected.
         */
        public static void updateAdViewGroup$default(AdViewGroupUpdater adViewGroupUpdater, ViewGroup oldAdContainer, ViewGroup newAdContainer, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: adViewGroupUpdate");
            }
            if ((mask & 1) != 0) {
                oldAdContainer = null;
            }
            adViewGroupUpdater.updateAdViewGroup(oldAdContainer, newAdContainer);
        }
    }
}
