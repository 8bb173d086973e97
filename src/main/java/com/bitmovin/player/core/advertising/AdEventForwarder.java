/*
 * Adapts the IMA ad event listener callback to a static handler. Each ad event is passed, with the
 * ad player and item controller captured at construction, to ImaAdPlayer.Companion.forwardAdEvent.
 */
package com.bitmovin.player.core.advertising;

import com.google.ads.interactivemedia.v3.api.AdEvent;

public final class AdEventForwarder implements AdEvent.AdEventListener {
    public final AdItemController adItemController;
    public final ImaAdPlayer player;

    public AdEventForwarder(ImaAdPlayer imaAdPlayer, AdItemController adItemController) {
        this.player = imaAdPlayer;
        this.adItemController = adItemController;
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        ImaAdPlayer.Companion.forwardAdEvent(this.player, this.adItemController, adEvent);
    }
}
