/*
 * Pairs an ad item controller with the time in milliseconds, from System.currentTimeMillis, at
 * which the entry was created; both are set once in the constructor.
 */
package com.bitmovin.player.core.advertising;

class AdItemEntry {
    private AdItemController adItem;
    private long createdAt;

    AdItemEntry(AdItemController adItem) {
        this.adItem = adItem;
        this.createdAt = System.currentTimeMillis();
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public AdItemController getAdItem() {
        return this.adItem;
    }
}
