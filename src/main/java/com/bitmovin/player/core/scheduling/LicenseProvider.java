package com.bitmovin.player.core.scheduling;

/**
 * Tells whether the player's licence currently allows downloads to run.
 */
public interface LicenseProvider {
    boolean isLicenseValid();
}
