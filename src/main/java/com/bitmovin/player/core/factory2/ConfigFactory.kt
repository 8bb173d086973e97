package com.bitmovin.player.core.factory2

/**
 * Makes the configuration that the player's store keeps.
 */
internal interface ConfigFactory
