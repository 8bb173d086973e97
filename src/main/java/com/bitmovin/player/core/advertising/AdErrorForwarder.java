/*
 * Adapts the IMA ad error listener callback to a static handler. Each error event is passed,
 * together with the ad player and item controller stored at construction, to
 * ImaAdPlayer.Companion.forwardAdError.
 */
package com.bitmovin.player.core.advertising;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;

public final class AdErrorForwarder implements AdErrorEvent.AdErrorListener {
    public final AdItemController adItemController;
    public final ImaAdPlayer player;

    public AdErrorForwarder(ImaAdPlayer imaAdPlayer, AdItemController adItemController) {
        this.player = imaAdPlayer;
        this.adItemController = adItemController;
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        ImaAdPlayer.Companion.forwardAdError(this.player, this.adItemController, adErrorEvent);
    }
}
