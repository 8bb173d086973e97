/*
 * Orders ad item controllers by their resolved time at a given playback time, with nulls placed
 * first.
 */
package com.bitmovin.player.core.advertising;

import java.util.Comparator;

class AdItemTimeComparator implements Comparator<AdItemController> {
    private double time;

    public AdItemTimeComparator(double time) {
        this.time = time;
    }

    @Override
    public int compare(AdItemController left, AdItemController right) {
        if (left == null && right == null) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        // Takes the difference in seconds, scales it to milliseconds and truncates it: 10.0
        // against 10.0004 gives -0.4, which becomes 0, so items less than a millisecond apart
        // compare as equal. Each call also updates both controllers' cached lastTime.
        return (int) ((left.resolveTimeOrZero(this.time) - right.resolveTimeOrZero(this.time)) * 1000.0d);
    }

    public void setTime(double time) {
        this.time = time;
    }

    public double getTime() {
        return this.time;
    }
}
