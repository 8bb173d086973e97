package com.bitmovin.player.core.hls2

/**
 * The service bundle that [ServiceBundleProvider] builds; nothing calls a member of it.
 */
internal class ServiceBundle
