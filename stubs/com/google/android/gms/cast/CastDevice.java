// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast;

/** The receiver device a session connects to. */
public class CastDevice {
    private final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
